package com.velmefen.baby.user.ui.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.common.data.BabyInfoDO;
import com.velmefen.baby.user.R;
import com.velmefen.baby.user.UserTestEnv;
import com.velmefen.baby.user.manager.BabyInfoManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * J13: a relative joins a baby's family: the invite code, the secret question (the baby's
 * birthday; a wrong one is refused) and the identity they take, which the server binds to them;
 * the baby becomes their current baby, as a followed one.
 */
@RunWith(RobolectricTestRunner.class)
public class JoinFamilyTest {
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
    public void joinsWithInviteCodeAnswerAndIdentity() throws Exception {
        Map<String, Object> mother = env.serverAccount(env.newPhone(), "mother1", "米粒妈");
        Map<String, Object> baby = env.serverBaby(mother, "米粒", "2015-03-08", 2);
        String code = String.valueOf(700000 + env.server.store().nextId() % 100000);
        Map<String, Object> invite = new LinkedHashMap<String, Object>();
        invite.put("baby_sn", baby.get("baby_sn"));
        invite.put("invite_code", code);
        invite.put("token", "inv-" + code);
        env.server.store().table("invite_codes").add(invite);
        final Map<String, Object> father = env.serverAccount(env.newPhone(), "father1", "米粒爸");
        env.signIn(father);

        final VerifyInviteCodeActivity codeScreen = Robolectric.buildActivity(VerifyInviteCodeActivity.class,
                new Intent(env.app, VerifyInviteCodeActivity.class)).setup().get();
        ((EditText) codeScreen.findViewById(R.id.et_invite_code)).setText(code);
        codeScreen.findViewById(R.id.tv_verify).performClick();
        final Intent[] next = new Intent[1];
        UserTestEnv.await(() -> (next[0] = shadowOf(codeScreen).getNextStartedActivity()) != null);
        assertEquals(code, next[0].getStringExtra("code"));

        final VerifyInviteQuestionActivity question = Robolectric.buildActivity(VerifyInviteQuestionActivity.class,
                next[0]).setup().get();
        TextView answer = (TextView) question.findViewById(R.id.tv_birthday);
        answer.setText("2015-03-09");
        question.submitAnswer();
        UserTestEnv.await(() -> question.getString(R.string.toast_answer_wrong).equals(ShadowToast.getTextOfLatestToast()));
        answer.setText("2015-03-08");
        question.submitAnswer();
        UserTestEnv.await(() -> (next[0] = shadowOf(question).getNextStartedActivity()) != null);
        assertEquals(ChooseIdentityActivity.class.getName(), next[0].getComponent().getClassName());

        ChooseIdentityActivity choose = Robolectric.buildActivity(ChooseIdentityActivity.class, next[0]).setup().get();
        ListView identities = (ListView) choose.findViewById(R.id.lv_relationship);
        // 爸爸, 奶奶, 爷爷, 外公, 外婆 and "其他"
        assertEquals(6, identities.getAdapter().getCount());
        identities.performItemClick(null, 0, 0);
        choose.findViewById(R.id.tv_submit).performClick();
        final BabyInfoManager babies = BabyApplication.getObjectGraph().get(BabyInfoManager.class);
        UserTestEnv.await(() -> babies.getBabyInfo() != null && baby.get("baby_sn").equals(babies.getBabyInfo().getBaby_sn()));
        BabyInfoDO joined = babies.getBabyInfo();
        assertEquals(0, joined.getIs_own());
        assertEquals("米粒", joined.getNickname());
        Map<String, Object> fatherIdentity = identity(baby.get("baby_sn"), 1);
        assertEquals(father.get("user_id"), fatherIdentity.get("user_id"));
        assertEquals(1, fatherIdentity.get("is_bind"));
    }

    private Map<String, Object> identity(Object babySn, int id) {
        List<Map<String, Object>> all = env.server.store().table("baby_identities");
        synchronized (all) {
            for (Map<String, Object> identity : all) {
                if (babySn.equals(identity.get("baby_sn")) && Integer.valueOf(id).equals(identity.get("identity_id"))) {
                    return identity;
                }
            }
        }
        return null;
    }
}
