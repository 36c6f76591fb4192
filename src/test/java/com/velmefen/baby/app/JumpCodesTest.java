/*
 * Checks that every jump code opens the screen it names, along two paths. A banner click goes
 * through CommunityEventDispatcher.handleBannerItemClick and is judged by the activities it leaves
 * started on the application. A push goes through MsgJumpDispatcher.getJumpIntent and is judged by
 * the intent that call returns. sharedCodes gives the table both paths share, and each test adds
 * the codes only its own path has. setUp starts the local server and opens a resolver on the app's
 * provider, which signIn and the push test use to store an account or a baby.
 */
package com.velmefen.baby.app;

import static com.velmefen.baby.StartTestEnv.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.velmefen.baby.MainActivity;
import com.velmefen.baby.common.app.Constant;
import com.velmefen.baby.common.data.AccountDO;
import com.velmefen.baby.common.data.BabyInfoDO;
import com.velmefen.baby.found.found.ui.FoundHistoryActivity;
import com.velmefen.baby.found.found.ui.HAWActivity;
import com.velmefen.baby.found.found.ui.VaccineActivity;
import com.velmefen.baby.found.found.ui.VaccineDetailAcitivity;
import com.velmefen.baby.ui.main.timeaxis.babyinfo.BabyInformationActivity;
import com.velmefen.baby.ui.main.timeaxis.babyinfo.FriendInviteActivity;
import com.velmefen.baby.ui.main.timeaxis.babyinfo.FriendManageActivity;
import com.velmefen.baby.ui.main.timeaxis.babyinfo.TimeAxisBabyInfoActivity;
import com.velmefen.baby.ui.main.timeaxis.moment.TimeMomentActivity;
import com.velmefen.baby.ui.main.timeaxis.moment.detail.TimeAxisDetailActivity;
import com.velmefen.baby.user.ui.login.LoginActivity;
import com.velmefen.baby.user.ui.my.FeedBackActivity;
import com.velmefen.baby.user.ui.my.myprofile.BindingActivity;
import com.velmefen.baby.user.ui.my.myprofile.ContactWayActivity;
import com.velmefen.baby.user.ui.my.myprofile.MyProfileActivity;
import com.velmefen.baby.user.ui.my.setting.CommonSettingActivity;
import com.velmefen.baby.user.ui.my.setting.NotifySettingActivity;
import com.velmefen.baby.user.ui.my.setting.SetActivity;
import com.velmefen.baby.user.ui.my.ucoin.UCoinActivity;
import com.velmefen.baby.user.ui.my.ucoin.UCoinDetailActivity;
import com.velmefen.seeyou.message.app.MsgJumpDispatcher;
import com.velmefen.seeyou.message.data.MsgModel;
import com.velmefen.seeyou.message.ui.MyMsgActivity;
import com.velmefen.seeyou.ui.activity.community.block.CommunityBlockActivity;
import com.velmefen.seeyou.ui.activity.community.event.CommunityEventDispatcher;
import com.velmefen.seeyou.ui.activity.community.mytopic.MyTopicFragmentActivity;
import com.velmefen.seeyou.ui.activity.community.search.search_result.SearchResultActivity;
import com.velmefen.seeyou.ui.activity.community.special_topic.SpecialTopicActivity;
import com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity;
import com.oblatia.framework.biz.ui.webview.WebViewActivity;
import com.oblatia.framework.ui.model.CommunityBannerModel;
import com.oblatia.sdk.common.database.BaseContentResolver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import localserver.LocalServer;

/**
 * Every jump code the app knows opens the screen it names: the banners' codes (through the
 * community's dispatcher to GlobalJumpManager) and the pushes' codes (through the message module's
 * dispatcher to MsgJumpListener).
 */
@RunWith(RobolectricTestRunner.class)
public class JumpCodesTest {

    /** the codes both know and the screen each opens */
    private static Map<Integer, Class<?>> sharedCodes() {
        // A LinkedHashMap keeps the order of insertion, so codes are checked in ascending order
        // and a failure names the first failing code. Each call builds a new map, so the entries
        // one test adds never reach another test. Several codes share a screen: 5014, 5015, 5018
        // and 5019 all expect HAWActivity. The table therefore checks only the class opened, not
        // which tab or extra it gets.
        Map<Integer, Class<?>> codes = new LinkedHashMap<Integer, Class<?>>();
        codes.put(5000, MyMsgActivity.class);
        codes.put(5002, WebViewActivity.class);
        codes.put(5004, TimeMomentActivity.class);
        codes.put(5005, TimeAxisDetailActivity.class);
        codes.put(5006, TimeAxisBabyInfoActivity.class);
        codes.put(5008, MainActivity.class);
        codes.put(5009, TopicDetailActivity.class);
        codes.put(5010, CommunityBlockActivity.class);
        codes.put(5012, SearchResultActivity.class);
        codes.put(5013, MainActivity.class);
        codes.put(5014, HAWActivity.class);
        codes.put(5015, HAWActivity.class);
        codes.put(5016, FoundHistoryActivity.class);
        codes.put(5017, FoundHistoryActivity.class);
        codes.put(5018, HAWActivity.class);
        codes.put(5019, HAWActivity.class);
        codes.put(5020, VaccineActivity.class);
        codes.put(5021, VaccineDetailAcitivity.class);
        codes.put(5022, MyProfileActivity.class);
        codes.put(5023, BabyInformationActivity.class);
        codes.put(5024, FriendInviteActivity.class);
        codes.put(5025, MyTopicFragmentActivity.class);
        codes.put(5026, MyTopicFragmentActivity.class);
        codes.put(5027, FeedBackActivity.class);
        codes.put(5028, SetActivity.class);
        codes.put(5029, NotifySettingActivity.class);
        codes.put(5030, CommonSettingActivity.class);
        codes.put(5031, UCoinActivity.class);
        codes.put(5032, UCoinDetailActivity.class);
        codes.put(5033, UCoinDetailActivity.class);
        codes.put(5034, UCoinDetailActivity.class);
        codes.put(5035, UCoinActivity.class);
        codes.put(5036, BindingActivity.class);
        codes.put(5038, ContactWayActivity.class);
        return codes;
    }

    /**
     * The resolver writes rows to the app's provider under Constant.packageName, where the
     * dispatchers' code reads them.
     */
    private BaseContentResolver dao;

    @Before
    public void setUp() {
        // The server is started before each test body, as the other tests here do, so code reached
        // by a jump finds it running.
        LocalServer.start();
        dao = new BaseContentResolver(app(), Constant.packageName);
    }

    /**
     * Stores a signed-in account for user 915. Without it, the signed-out test shows that codes
     * 5000, 5022 and 5025 start LoginActivity instead of their own screens.
     */
    private void signIn() {
        AccountDO account = new AccountDO();
        account.setUserId(915L);
        account.setAuthToken("tok-915");
        account.setType(0);
        dao.insertOrUpdate(account);
    }

    /** the screens started since the last call (components, or the action of a browser intent) */
    private static List<String> started() {
        // Idling the main looper first runs any start calls a click posted, so they are in the
        // queue before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> started = new ArrayList<String>();
        Intent intent;
        // getNextStartedActivity takes each intent off the queue and gives null once it is empty.
        // A call therefore returns only what started since the previous call.
        while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
            // An intent with no component is recorded by its action, which is how the browser
            // intent of code 5001 shows up as ACTION_VIEW.
            started.add(intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction());
        }
        return started;
    }

    /**
     * Every field a code might read is filled, so each banner code finds its topic, forum, keyword
     * or address. The address here has no scheme; the test below uses one with https.
     */
    private static void clickBanner(Activity activity, int type) {
        CommunityBannerModel banner = new CommunityBannerModel();
        banner.type = type;
        banner.id = 11;
        banner.topic_id = 12;
        banner.forum_id = 13;
        banner.keyword = "辅食";
        banner.attr_text = "辅食";
        banner.url = "web.example/page";
        CommunityEventDispatcher.getInstance().handleBannerItemClick(activity, banner, "", null);
    }

    @Test
    public void everyBannerCodeOpensItsScreen() {
        signIn();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Map<Integer, Class<?>> codes = sharedCodes();
        // Codes 5003 and 5011 open the same screens on both paths but are added per test. Code 70
        // and code 4242 are only in the banner table, and 4242 is expected to open MainActivity.
        codes.put(5003, MainActivity.class);
        codes.put(5011, SearchResultActivity.class);
        codes.put(70, SpecialTopicActivity.class);
        codes.put(4242, MainActivity.class);
        for (Map.Entry<Integer, Class<?>> code : codes.entrySet()) {
            // Draining first discards anything a previous click left behind, so the next check
            // sees only this click's screens.
            started();
            clickBanner(activity, code.getKey());
            // contains rather than equals, because a click may start more than one screen.
            assertTrue("code " + code.getKey(), started().contains(code.getValue().getName()));
        }
        // Code 5001 starts a single browser intent with no component, so the list must be exactly
        // [ACTION_VIEW].
        clickBanner(activity, 5001);
        assertEquals(Arrays.asList(Intent.ACTION_VIEW), started());
        // As banners, 5007 and 5037 start nothing. As a push, 5037 opens MainActivity, so the two
        // tables differ on it.
        for (int none : new int[]{5007, 5037}) {
            clickBanner(activity, none);
            assertTrue("code " + none, started().isEmpty());
        }
    }

    /**
     * With an https address, code 5001 carries it as the data of its view intent and code 5002 as
     * the "url" extra. Both keep it unchanged.
     */
    @Test
    public void aBannersSecureAddressOpensAsItIs() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> opened = new ArrayList<String>();
        for (int code : new int[]{5001, 5002}) {
            CommunityBannerModel banner = new CommunityBannerModel();
            banner.type = code;
            banner.url = "https://web.example/page";
            CommunityEventDispatcher.getInstance().handleBannerItemClick(activity, banner, "", null);
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(app()).getNextStartedActivity();
            // Only one intent is read per click, and no draining is done because this test starts
            // nothing else.
            opened.add(code == 5001 ? intent.getDataString() : intent.getStringExtra("url"));
        }
        assertEquals(Arrays.asList("https://web.example/page", "https://web.example/page"), opened);
    }

    /**
     * An own baby (is_own 1, status 0) for user 915 is stored before any push intent is built.
     */
    @Test
    public void everyPushCodeOpensItsScreen() {
        BabyInfoDO own = new BabyInfoDO();
        own.setUserId(915L);
        own.setBaby_sn("sn-own");
        own.setNickname("米米");
        own.setIs_own(1);
        own.setStatus(0);
        dao.insertOrUpdate(own);
        Map<Integer, Class<?>> codes = sharedCodes();
        codes.put(5003, MainActivity.class);
        codes.put(5011, SearchResultActivity.class);
        // Code 5037 opens MainActivity and code 5039 opens FriendManageActivity on the push path
        // only.
        codes.put(5037, MainActivity.class);
        codes.put(5039, FriendManageActivity.class);
        for (Map.Entry<Integer, Class<?>> code : codes.entrySet()) {
            MsgModel message = new MsgModel();
            message.push_type = code.getKey();
            // message.message is used without being set here, so MsgModel gives it a nested object
            // of its own.
            message.message.url = "http://web.example/page";
            message.message.attr_text = "辅食";
            Intent intent = MsgJumpDispatcher.getInstance().getJumpIntent(app(), message);
            assertEquals("push " + code.getKey(), code.getValue().getName(), intent.getComponent().getClassName());
        }
        MsgModel photos = new MsgModel();
        photos.push_type = 5003;
        // Code 5003 opens MainActivity on the tab "/photos", passed under MainActivity.TAB_KEY.
        assertEquals("/photos", MsgJumpDispatcher.getInstance().getJumpIntent(app(), photos)
                .getStringExtra(MainActivity.TAB_KEY));
        MsgModel none = new MsgModel();
        none.push_type = 5007;
        // For code 5007 the push dispatcher builds no intent and returns null.
        assertNull(MsgJumpDispatcher.getInstance().getJumpIntent(app(), none));
    }

    /**
     * No account is stored, so each user-only code starts LoginActivity alone, and the toast shown
     * last is the login prompt.
     */
    @Test
    public void signedOutTheUsersOwnPagesAskForTheLoginFirst() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (int code : new int[]{5000, 5022, 5025}) {
            started();
            clickBanner(activity, code);
            assertEquals("code " + code, Arrays.asList(LoginActivity.class.getName()), started());
        }
        // Only the latest toast is read. One toast text for all three codes is enough to check.
        assertEquals(app().getString(com.velmefen.baby.R.string.login_if_youwant_something),
                ShadowToast.getTextOfLatestToast());
    }
}
