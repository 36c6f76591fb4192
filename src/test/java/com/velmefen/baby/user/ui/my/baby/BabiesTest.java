/*
 * Runs the baby screens of a signed-in account under Robolectric against the test environment's
 * local server. Each test creates server accounts and babies, copies chosen babies into the local
 * database with localBaby, builds the activities directly, then checks both the server's stored
 * maps and the local state. In these calls localBaby's last argument is 1 for a baby of the user's
 * own and 0 for a followed one. setUp and tearDown start and finish a separate environment around
 * each test.
 */
package com.velmefen.baby.user.ui.my.baby;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.common.data.BabyInfoDO;
import com.velmefen.baby.ui.main.quickset.QuickSetActivity;
import com.velmefen.baby.user.R;
import com.velmefen.baby.user.UserTestEnv;
import com.velmefen.baby.user.manager.BabyInfoManager;
import com.oblatia.sdk.common.database.sqlite.Selector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A new account's blank baby is set up through the quick set-up screen; the baby management
 * page lists the user's own and followed babies, and a followed baby is unfollowed.
 */
@RunWith(RobolectricTestRunner.class)
public class BabiesTest {
    /**
     * Started anew in setUp; it gives the tests the server store, the app context and the local
     * database (env.dao).
     */
    private UserTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = UserTestEnv.start();
    }

    @After
    public void tearDown() throws Exception {
        env.finish();
    }

    @Test
    public void quickSetListsAndUnfollow() throws Exception {
        Map<String, Object> user = env.serverAccount(env.newPhone(), "mother1", "豆豆妈");
        long userId = ((Number) user.get("user_id")).longValue();
        // A blank baby (empty nickname and birthday, gender 0) for the quick set-up to fill; the
        // returned map is the server's own record, so later asserts on it see what the screen
        // saved.
        final Map<String, Object> own = env.serverBaby(user, "", "", 0);
        env.signIn(user);
        env.localBaby(userId, (String) own.get("baby_sn"), "", "", 0, 1);

        // Built straight from an intent with is_from_register set, unlike the guest flow, which
        // reaches the quick set-up through a uri.
        Intent quick = new Intent(env.app, QuickSetActivity.class);
        quick.putExtra("is_from_register", true);
        final QuickSetActivity set = Robolectric.buildActivity(QuickSetActivity.class, quick).setup().get();
        ((EditText) set.findViewById(R.id.et_baby_nickname)).setText("豆豆");
        ((EditText) set.findViewById(R.id.tv_birthday)).setText("2016-06-01");
        ((EditText) set.findViewById(R.id.tv_gender)).setText("男");
        set.findViewById(R.id.tv_finish).performClick();
        // The screen closes itself once saving is done, so the server record is only read after
        // that.
        UserTestEnv.await(set::isFinishing);
        assertEquals("豆豆", own.get("nickname"));
        assertEquals("2016-06-01", own.get("birthday"));
        // The typed gender "男" is stored as 1.
        assertEquals(1, own.get("gender"));
        // The manager's current baby now carries the new nickname too, so the set-up updated the
        // local side as well as the server.
        BabyInfoManager babies = BabyApplication.getObjectGraph().get(BabyInfoManager.class);
        assertEquals("豆豆", babies.getBabyInfo().getNickname());

        // the user also follows a cousin, as the cousin's father
        Map<String, Object> aunt = env.serverAccount(env.newPhone(), "aunt1", "表姐");
        Map<String, Object> cousin = env.serverBaby(aunt, "小表妹", "2017-01-02", 2);
        // A hand-made binding row that makes the user follow the cousin's baby; the map stays
        // referenced so its is_bind can be checked after unfollowing.
        Map<String, Object> identity = new LinkedHashMap<String, Object>();
        identity.put("baby_sn", cousin.get("baby_sn"));
        identity.put("identity_id", 1);
        identity.put("identity_name", "爸爸");
        identity.put("user_id", user.get("user_id"));
        identity.put("nickname", "豆豆妈");
        identity.put("is_bind", 1);
        identity.put("power", 1);
        env.server.store().table("baby_identities").add(identity);
        BabyInfoDO followed = env.localBaby(userId, (String) cousin.get("baby_sn"), "小表妹", "2017-01-02", 2, 0);

        BabyManagementActivity management = Robolectric.buildActivity(BabyManagementActivity.class,
                new Intent(env.app, BabyManagementActivity.class)).setup().get();
        // The user's own baby and the followed cousin land in separate lists, one each.
        assertEquals(1, ((ListView) management.findViewById(R.id.lv_my_baby)).getAdapter().getCount());
        assertEquals(1, ((ListView) management.findViewById(R.id.lv_my_follow_baby)).getAdapter().getCount());

        // The followed baby is made current first, because the follow page is built with a bare
        // intent that names no baby.
        babies.updateBabyInfo(followed, 0);
        final BabyFollowActivity follow = Robolectric.buildActivity(BabyFollowActivity.class,
                new Intent(env.app, BabyFollowActivity.class)).setup().get();
        follow.findViewById(R.id.btn_unfollow).performClick();
        // Unfollowing asks for confirmation; the OK button of the newest dialog gives it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        UserTestEnv.await(follow::isFinishing);
        assertEquals(0, identity.get("is_bind"));
        // Polls the local database until no row has the cousin's baby_sn; the query may give
        // either null or an empty list, and both count as gone.
        UserTestEnv.await(() -> {
            List<BabyInfoDO> left = env.dao.query(BabyInfoDO.class,
                    Selector.from(BabyInfoDO.class).where("baby_sn", "=", cousin.get("baby_sn")));
            return left == null || left.isEmpty();
        });
    }

    @Test
    public void aTappedFollowedBabyOpensItsOwnPage() throws Exception {
        Map<String, Object> user = env.serverAccount(env.newPhone(), "mother2", "果果妈");
        long userId = ((Number) user.get("user_id")).longValue();
        Map<String, Object> own = env.serverBaby(user, "果果", "2016-06-01", 1);
        env.signIn(user);
        Map<String, Object> cousin = env.serverBaby(env.serverAccount(env.newPhone(), "aunt2", "表姐"),
                "小表妹", "2017-01-02", 2);
        env.localBaby(userId, (String) cousin.get("baby_sn"), "小表妹", "2017-01-02", 2, 0);
        BabyInfoDO ours = env.localBaby(userId, (String) own.get("baby_sn"), "果果", "2016-06-01", 1, 1);
        // The user's own baby is made current, so the follow page showing "小表妹" can only come from
        // the tapped row.
        UserTestEnv.get(BabyInfoManager.class).updateBabyInfo(ours, 0);

        BabyManagementActivity management = Robolectric.buildActivity(BabyManagementActivity.class,
                new Intent(env.app, BabyManagementActivity.class)).setup().get();
        ListView followed = (ListView) management.findViewById(R.id.lv_my_follow_baby);
        // The row view is built through the adapter, outside the list, and the click on its
        // rl_baby starts the follow page; the shadow records that intent for the next line.
        followed.getAdapter().getView(0, null, followed).findViewById(R.id.rl_baby).performClick();
        BabyFollowActivity follow = Robolectric.buildActivity(BabyFollowActivity.class,
                shadowOf(management).getNextStartedActivity()).setup().get();
        assertEquals("小表妹", ((TextView) follow.findViewById(R.id.tv_name)).getText().toString());
    }
}
