package com.velmefen.baby.user.ui.login;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;

import com.velmefen.baby.common.data.IdentityDO;
import com.velmefen.baby.ui.main.timeaxis.babyinfo.FriendInviteController;
import com.velmefen.baby.ui.main.timeaxis.babyinfo.FriendManageActivity;
import com.velmefen.baby.user.R;
import com.velmefen.baby.user.UserTestEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Which identities a relative may take: taken ones are not offered, "其他" takes a name of at least
 * one Chinese character's width and becomes a new identity on the server; the family page shows only
 * the five standard identities.
 */
@RunWith(RobolectricTestRunner.class)
public class IdentityRulesTest {
    private UserTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = UserTestEnv.start();
    }

    @After
    public void tearDown() throws Exception {
        env.finish();
    }

    private static IdentityDO identity(String babySn, int id, String name, int bound) {
        IdentityDO identity = new IdentityDO();
        identity.baby_sn = babySn;
        identity.identity_id = id;
        identity.identity_name = name;
        identity.is_bind = bound;
        return identity;
    }

    @Test
    public void takenIdentitiesAreNotOfferedAndOtherNamesANewOne() throws Exception {
        Map<String, Object> mother = env.serverAccount(env.newPhone(), "mother1", "米粒妈");
        final Map<String, Object> baby = env.serverBaby(mother, "米粒", "2015-03-08", 2);
        final Map<String, Object> uncle = env.serverAccount(env.newPhone(), "uncle12", "米粒舅");
        env.signIn(uncle);
        String sn = (String) baby.get("baby_sn");
        ArrayList<IdentityDO> offered = new ArrayList<IdentityDO>(Arrays.asList(identity(sn, 1, "爸爸", 0),
                identity(sn, 2, "奶奶", 0), identity(sn, 3, "爷爷", 1), identity(sn, 4, "外公", 0), identity(sn, 5, "外婆", 0)));
        Bundle bundle = new Bundle();
        bundle.putSerializable("identity_list", offered);
        Intent intent = new Intent(env.app, ChooseIdentityActivity.class);
        intent.putExtra("bundle", bundle);
        ChooseIdentityActivity choose = Robolectric.buildActivity(ChooseIdentityActivity.class, intent).setup().get();
        ListView rows = (ListView) choose.findViewById(R.id.lv_relationship);
        assertEquals(5, rows.getAdapter().getCount());

        rows.performItemClick(null, 4, 4);
        EditText name = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_content);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals(choose.getString(R.string.toast_identity_empty), ShadowToast.getTextOfLatestToast());
        name.setText("a");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals(choose.getString(R.string.toast_identity_less_than_a_han), ShadowToast.getTextOfLatestToast());
        name.setText("舅舅");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        UserTestEnv.await(choose::isFinishing);
        Map<String, Object> taken = null;
        for (Map<String, Object> kept : env.server.store().table("baby_identities")) {
            if (sn.equals(kept.get("baby_sn")) && "舅舅".equals(kept.get("identity_name"))) {
                taken = kept;
            }
        }
        assertEquals(uncle.get("user_id"), taken.get("user_id"));
        assertEquals(6, taken.get("identity_id"));
    }

    @Test
    public void familyPageShowsTheFiveStandardIdentities() throws Exception {
        FriendInviteController controller = UserTestEnv.injected(
                Robolectric.buildActivity(FriendManageActivity.class).setup().get(), "friendInviteController");
        List<IdentityDO> shown = controller.filterIdentities(Arrays.asList(
                identity("sn", 0, "妈妈", 1), identity("sn", 1, "爸爸", 0), identity("sn", 5, "外婆", 0),
                identity("sn", 6, "舅舅", 1)));
        assertEquals(2, shown.size());
        assertEquals("爸爸", shown.get(0).identity_name);
        assertEquals("外婆", shown.get(1).identity_name);
    }
}
