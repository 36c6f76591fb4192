/*
 * Plays a two-account family flow end to end against the local server, switching the signed-in
 * user from mother to father on the same device. Each screen is reached by a click on the previous
 * one and then built from the intent awaitStarted returns. Dialogs are driven through
 * ShadowDialog, and the SMS share is checked through the list of posted shares. Server state is
 * read back from the store's short link and identity tables, so what the screens show is tied to
 * what the server kept. The identity row fetched once later shows is_bind changed, so it reflects
 * the store's current value.
 */
package com.velmefen.baby.user.ui.login;

import static com.velmefen.baby.StartTestEnv.app;
import static com.velmefen.baby.StartTestEnv.await;
import static com.velmefen.baby.StartTestEnv.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velmefen.baby.MainActivity;
import com.velmefen.baby.StartTestEnv;
import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.common.data.BabyInfoDO;
import com.velmefen.baby.ui.main.timeaxis.babyinfo.FriendInviteActivity;
import com.velmefen.baby.user.R;
import com.velmefen.baby.user.UserTestEnv;
import com.velmefen.baby.user.manager.BabyInfoManager;
import com.velmefen.baby.user.ui.my.baby.BabyFollowActivity;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.ui.widgets.wheel.WheelView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.BaseShareContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A family, from the mine tab. The mother invites by SMS, with the baby's invite code and a
 * short link the server made. The father joins with that code, answers the secret question
 * (the baby's birthday, from the picker), is welcomed to the baby's family and takes an identity
 * of his own ("其他": a name of at least one Chinese character's width). The baby is then his
 * followed baby; the mine tab's baby row opens it, and unfollowing reaches the server and the
 * device and closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class JoinFamilyTest {

    /**
     * Builds the screen from the intent the last click started, since Robolectric records starts
     * without creating the activity.
     */
    private static <T extends Activity> T open(Class<T> screen) throws Exception {
        return Robolectric.buildActivity(screen, awaitStarted(screen)).setup().get();
    }

    /**
     * A fresh MainActivity on /mine each time, so the tab shows whichever account is signed in at
     * that moment.
     */
    private static MainActivity mineTab() {
        return Robolectric.buildActivity(MainActivity.class, MainActivity.createIntent(app(), "/mine")).setup().get();
    }

    @Test
    public void theMotherInvitesTheFatherJoinsAndLaterUnfollows() throws Exception {
        UserTestEnv env = UserTestEnv.start();
        // The birthday is exactly a year before today, the date the picker later reaches by
        // stepping its wheel back one.
        Calendar yearAgo = Calendar.getInstance();
        yearAgo.add(Calendar.YEAR, -1);
        // Locale.US keeps the formatted date in ASCII digits whatever the default locale is.
        String birthday = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(yearAgo.getTime());
        Map<String, Object> mother = StartTestEnv.newServerAccount("米粒妈");
        final Map<String, Object> baby = env.serverBaby(mother, "米粒", birthday, 2);
        final String sn = (String) baby.get("baby_sn");
        // The mother is signed in, and her baby is mirrored on the device under the server's
        // serial, so both sides name the same baby.
        env.localBaby(StartTestEnv.signIn(mother).getUserId(), sn, "米粒", birthday, 2, 1);

        mineTab().findViewById(R.id.my_rl_invite).performClick();
        final FriendInviteActivity invite = open(FriendInviteActivity.class);
        final TextView code = (TextView) invite.findViewById(R.id.tvInviteCode);
        // Waits for both the code on screen and the short link in the store, since the share text
        // needs both. Settling tasks and idling the main looper then let pending work finish
        // before the share.
        await(() -> code.getText().length() > 4 && shortLink(env, sn) != null);
        StartTestEnv.settleTasks();
        shadowOf(Looper.getMainLooper()).idle();
        invite.findViewById(R.id.btn_invite_family).performClick();
        // The share dialog's SMS entry is found by its ShareType tag.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(ShareType.SMS).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<UMSocialService.Share> shares = UMSocialService.getPostedShares();
        // The last posted share is the one this click made.
        UMSocialService.Share sms = shares.get(shares.size() - 1);
        assertEquals(SHARE_MEDIA.SMS, sms.platform);
        // Non-digits are stripped from the shown text, leaving the bare code to compare and to
        // type on the father's side.
        String inviteCode = code.getText().toString().replaceAll("\\D", "");
        // The message must hold the code and the short link separated by a single space.
        assertTrue(((BaseShareContent) sms.media).getShareContent().contains("邀请码:" + inviteCode + " " + shortLink(env, sn)));

        final Map<String, Object> father = StartTestEnv.newServerAccount("米粒爸");
        StartTestEnv.signIn(father);
        mineTab().findViewById(R.id.my_rl_invite_code).performClick();
        VerifyInviteCodeActivity codeScreen = open(VerifyInviteCodeActivity.class);
        ((EditText) codeScreen.findViewById(R.id.et_invite_code)).setText(inviteCode);
        codeScreen.findViewById(R.id.tv_verify).performClick();
        // the question's birthday picker opens on today; a year back is the baby's birthday
        open(VerifyInviteQuestionActivity.class);
        // The picker opened by the question screen is the latest dialog.
        Dialog picker = ShadowDialog.getLatestDialog();
        WheelView years = (WheelView) picker.findViewById(R.id.pop_wv_day);
        // One step back from the wheel's current item gives the birthday set earlier. Confirming
        // then answers the question.
        years.setCurrentItem(years.getCurrentItem() - 1);
        picker.findViewById(R.id.reminder_yes).performClick();

        ChooseIdentityActivity choose = open(ChooseIdentityActivity.class);
        assertEquals("欢迎加入米粒的家庭", ((TextView) choose.findViewById(R.id.tv_welcome)).getText().toString());
        ListView identities = (ListView) choose.findViewById(R.id.lv_relationship);
        // 爸爸, 奶奶, 爷爷, 外公, 外婆 and "其他"
        assertEquals(6, identities.getAdapter().getCount());
        // Position 5 is the last item, the custom identity, which opens a name dialog.
        identities.performItemClick(null, 5, 5);
        EditText name = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_content);
        // A single Latin letter is refused as narrower than one Chinese character. The same field
        // is then retyped with a valid name.
        name.setText("a");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals(choose.getString(R.string.toast_identity_less_than_a_han), ShadowToast.getTextOfLatestToast());
        name.setText("舅舅");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        final BabyInfoManager babies = BabyApplication.getObjectGraph().get(BabyInfoManager.class);
        // the row of the baby as the father follows it (the mother's, kept on this device, has the
        // same serial)
        await(() -> babies.getBabyInfo() != null && sn.equals(babies.getBabyInfo().getBaby_sn())
                && "舅舅".equals(babies.getBabyInfo().getIdentity_name()));
        // The father's row of the baby reports is_own 0.
        assertEquals(0, babies.getBabyInfo().getIs_own());
        // The server's identity row ties the name to the father's user id and is marked bound with
        // is_bind 1.
        final Map<String, Object> identity = identity(env, sn, "舅舅");
        assertEquals(father.get("user_id"), identity.get("user_id"));
        assertEquals(1, identity.get("is_bind"));

        mineTab().findViewById(R.id.my_rl_baby).performClick();
        final BabyFollowActivity follow = open(BabyFollowActivity.class);
        assertEquals("米粒", ((TextView) follow.findViewById(R.id.tv_name)).getText().toString());
        follow.findViewById(R.id.btn_unfollow).performClick();
        // This is the confirm button of the unfollow dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        await(follow::isFinishing);
        // The map fetched earlier now shows is_bind 0, so the server changed the identity row in
        // place.
        assertEquals(0, identity.get("is_bind"));
        // On the device the current baby either goes away or becomes another one; both count as
        // unfollowed.
        await(() -> {
            BabyInfoDO current = babies.getBabyInfo();
            return current == null || !sn.equals(current.getBaby_sn());
        });
    }

    /** the short link the server made for the baby's invite page */
    private static String shortLink(UserTestEnv env, String babySn) {
        // Matches a long URL that ends with the baby serial as its query. Null means no link has
        // been made yet, which is what the invite step polls on.
        for (Map<String, Object> shortUrl : env.server.store().table("short_urls")) {
            if (String.valueOf(shortUrl.get("url_long")).endsWith("?baby_sn=" + babySn)) {
                return (String) shortUrl.get("url_short");
            }
        }
        return null;
    }

    /**
     * Finds the identity row by baby serial and identity name, and returns null when none matches.
     * babySn is an Object, so equals compares it with whatever the store holds.
     */
    private static Map<String, Object> identity(UserTestEnv env, Object babySn, String name) {
        for (Map<String, Object> identity : env.server.store().table("baby_identities")) {
            if (babySn.equals(identity.get("baby_sn")) && name.equals(identity.get("identity_name"))) {
                return identity;
            }
        }
        return null;
    }
}
