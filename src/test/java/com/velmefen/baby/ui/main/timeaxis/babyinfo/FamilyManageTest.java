/*
 * Plays a mother managing her baby's family through the real screens and the invite controller,
 * against the local server. Controller results arrive as events on the event bus. A Listener
 * collects these events into a shared list, and next() hands them out in the order they arrived.
 * The test loads the family and adds an identity. It then binds a father directly in the server's
 * identity table, raises his permission on the manage page, and removes him, checking the server
 * rows after each step.
 */
package com.velmefen.baby.ui.main.timeaxis.babyinfo;

import static com.velmefen.baby.StartTestEnv.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.TextView;

import com.velmefen.baby.StartTestEnv;
import com.velmefen.baby.common.data.IdentityDO;
import com.velmefen.baby.user.R;
import com.velmefen.baby.user.UserTestEnv;
import com.oblatia.framework.ui.widgets.wheel.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * The baby's mother sees the family's identities and the invite code, adds an identity of her
 * own, lets a relative who joined upload photos, and removes them from the family.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyManageTest {
    private UserTestEnv env;
    /**
     * This list is filled on the event bus's delivery thread and drained by the test thread, so
     * every access holds its lock.
     */
    private final List<Object> events = new ArrayList<Object>();

    public class Listener {
        public void onEvent(FriendInviteController.FriendInviteEven event) {
            synchronized (events) {
                events.add(event);
            }
        }
    }

    @Before
    public void setUp() throws Exception {
        env = UserTestEnv.start();
        // The listener is registered before any request is made, so no family event can arrive
        // unseen.
        EventBus.getDefault().register(new Listener());
    }

    @After
    public void tearDown() throws Exception {
        env.finish();
    }

    /**
     * Waits until an event is queued, then removes the oldest one, so successive calls return
     * events in the order they were posted.
     */
    private FriendInviteController.FriendInviteEven next() throws Exception {
        UserTestEnv.await(() -> {
            synchronized (events) {
                return !events.isEmpty();
            }
        });
        synchronized (events) {
            return (FriendInviteController.FriendInviteEven) events.remove(0);
        }
    }

    /**
     * Native graphics mode makes Robolectric really render the dialog, so its pixels can be read
     * below.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void motherInvitesChangesPermissionAndRemovesARelative() throws Exception {
        Map<String, Object> mother = env.serverAccount(env.newPhone(), "mother1", "米粒妈");
        Map<String, Object> baby = env.serverBaby(mother, "米粒", "2015-03-08", 2);
        env.signIn(mother);
        env.localBaby(((Number) mother.get("user_id")).longValue(), (String) baby.get("baby_sn"), "米粒", "2015-03-08", 2, 1);
        FriendInviteController controller = UserTestEnv.injected(
                Robolectric.buildActivity(FriendManageActivity.class).setup().get(), "friendInviteController");

        // The first request loads the family. The test expects five identities with 爸爸 first, and
        // a non-empty invite code.
        controller.requestFriendInvite(0, FriendInviteActivity.identityTypeFirst);
        FriendInviteController.FriendInviteEven family = next();
        assertEquals(5, family.identities.size());
        assertEquals("爸爸", family.identities.get(0).getIdentity_name());
        assertTrue(family.model.invite_code.length() > 0);

        controller.postNewIdentity("舅舅");
        IdentityDO added = next().identity;
        assertEquals("舅舅", added.getIdentity_name());
        // The new identity gets id 6, the next one after the five already there.
        assertEquals(6, added.getIdentity_id());

        // the father joined as 爸爸
        Map<String, Object> father = env.serverAccount(env.newPhone(), "father1", "米粒爸");
        Map<String, Object> fatherIdentity = null;
        // Looks for the server's identity row number 1 for this baby. If no row matches,
        // fatherIdentity stays null and the next line throws.
        for (Map<String, Object> identity : env.server.store().table("baby_identities")) {
            if (baby.get("baby_sn").equals(identity.get("baby_sn")) && Integer.valueOf(1).equals(identity.get("identity_id"))) {
                fatherIdentity = identity;
            }
        }
        // The father is bound to that row by writing straight into the server data, with no app
        // screen involved.
        fatherIdentity.put("user_id", father.get("user_id"));
        fatherIdentity.put("nickname", "米粒爸");
        fatherIdentity.put("is_bind", 1);

        FriendManageActivity manage = Robolectric.buildActivity(FriendManageActivity.class,
                FriendManageActivity.buildIntent(env.app, 1)).setup().get();
        final TextView permission = (TextView) manage.findViewById(R.id.tv_permission);
        // The bound relative first shows 浏览照片. The label fills in after the page loads its data,
        // so the test waits for it.
        UserTestEnv.await(() -> "浏览照片".equals(permission.getText().toString()));
        tap(manage.getWindow().getDecorView(), "权限");
        // the picker draws on a white ground, not see-through over the dimmed screen
        Bitmap sheet = StartTestEnv.drawnDialog();
        // Pixels just inside the top and bottom corners must be opaque white.
        assertEquals(Color.WHITE, sheet.getPixel(1, 1));
        assertEquals(Color.WHITE, sheet.getPixel(1, sheet.getHeight() - 2));
        ((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.pop_wv)).setCurrentItem(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btnOk).performClick();
        // Wheel item 1 is 上传照片. At this point the change shows only on the page.
        assertEquals("上传照片", permission.getText().toString());
        manage.onBackPressed();
        final Map<String, Object> watched = fatherIdentity;
        // Leaving the page sends the permission. The server row's power becomes the Integer 2,
        // compared as a boxed value because the map holds Objects.
        UserTestEnv.await(() -> Integer.valueOf(2).equals(watched.get("power")));

        final FriendManageActivity remove = Robolectric.buildActivity(FriendManageActivity.class,
                FriendManageActivity.buildIntent(env.app, 1)).setup().get();
        // A new page first shows the permission read back from the server, before removal starts.
        UserTestEnv.await(() -> "上传照片".equals(((TextView) remove.findViewById(R.id.tv_permission)).getText().toString()));
        tap(remove.getWindow().getDecorView(), "删除亲友");
        // Confirming removal unbinds the server row: is_bind and user_id both go back to 0.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        UserTestEnv.await(remove::isFinishing);
        assertEquals(0, watched.get("is_bind"));
        assertEquals(0, watched.get("user_id"));
    }
}
