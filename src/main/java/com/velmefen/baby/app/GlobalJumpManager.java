/*
 * Turns a GlobalJumpModel into navigation to one of the app's screens. getJumpIntent removes a
 * 5000 offset from the model's type and maps the result to one of three outcomes: it returns an
 * Intent for the caller to start, it starts an activity itself and returns null, or it returns
 * null and does nothing. Login-gated cases check the injected accountManager and send logged-out
 * users to the login screen. Cases 11 and 12 fall through to a keyword search intent, and any
 * exception yields null.
 */
package com.velmefen.baby.app;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.velmefen.baby.MainActivity;
import com.velmefen.baby.R;
import com.velmefen.baby.common.app.GlobalJumpModel;
import com.velmefen.baby.found.found.manager.VaccineManager;
import com.velmefen.baby.found.found.ui.FoundHistoryActivity;
import com.velmefen.baby.found.found.ui.HAWActivity;
import com.velmefen.baby.found.found.ui.VaccineActivity;
import com.velmefen.baby.found.found.ui.VaccineDetailAcitivity;
import com.velmefen.baby.ui.main.timeaxis.babyinfo.BabyInformationActivity;
import com.velmefen.baby.ui.main.timeaxis.babyinfo.FriendInviteActivity;
import com.velmefen.baby.ui.main.timeaxis.babyinfo.TimeAxisBabyInfoActivity;
import com.velmefen.baby.ui.main.timeaxis.moment.TimeMomentActivity;
import com.velmefen.baby.ui.main.timeaxis.moment.detail.TimeAxisDetailActivity;
import com.velmefen.baby.user.manager.AccountManager;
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
import com.velmefen.seeyou.message.ui.MyMsgActivity;
import com.velmefen.seeyou.ui.activity.community.block.CommunityBlockActivity;
import com.velmefen.seeyou.ui.activity.community.event.SwitchCommunityTabEvent;
import com.velmefen.seeyou.ui.activity.community.mytopic.MyTopicFragmentActivity;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchConfigModel;
import com.velmefen.seeyou.ui.activity.community.search.search_result.SearchResultActivity;
import com.velmefen.seeyou.ui.activity.community.special_topic.SpecialTopicActivity;
import com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity;
import com.oblatia.app.common.util.Helper;
import com.oblatia.framework.biz.ui.webview.WebViewActivity;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * 全局跳转管理类
 *
 *
 */
@Singleton
public class GlobalJumpManager {
    private static GlobalJumpManager instance = null;
    @Inject
    VaccineManager vaccineManager;
    @Inject
    AccountManager accountManager;
    private String logTag = "GlobalJumpManager";

    @Inject
    public GlobalJumpManager() {
    }

    /**
     * 跳转到具体的界面
     *
     * @param context
     * @param jumpModel
     */
    public Intent getJumpIntent(Context context, GlobalJumpModel jumpModel, IGlobalJumpListener listener) {
        // Holds the result for the paths that don't return inside the switch: the null-model
        // branch, cases 11 and 12, and the exception handler.
        Intent intent = null;
        try {
            // All intents and direct starts below use the application context, not the caller's.
            Context mContext = context.getApplicationContext();
            // A null model falls back to MainActivity with NEW_TASK and CLEAR_TOP, the same result
            // as an unknown type.
            if (jumpModel == null) {
                intent = new Intent(mContext, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                LogUtils.log(logTag, "getJumpIntent TYPE:" + jumpModel.type);
                // The subtraction is written back, so after this call jumpModel.type holds the
                // case value. For example, 5009 becomes 9 and opens topic detail, and 70 becomes
                // -4930.
                jumpModel.type -= 5000;
                switch (jumpModel.type) {
                    // Logged-in users get the message list; others get a toast and the login
                    // screen. Either way the activity is started here and null is returned.
                    case 0:
                        if(accountManager.isLogin()){
                            Helper.startActivity(mContext, MyMsgActivity.class);
                        }else{
                            ToastUtils.showToastRes(mContext,R.string.no_login_tips);
                            Helper.startActivity(mContext, LoginActivity.class);
                        }
                        return null;
                    case 1:
                        String url = "";
                        if (!StringUtils.isEmpty(jumpModel.url)) {
                            if (jumpModel.url.contains("http://") || jumpModel.url.contains("https://")) {
                                url = jumpModel.url;
                            } else {
                                url = "http://" + jumpModel.url;
                            }
                            return WebViewActivity.getIntentOutside(url);
                        }
                        return null;
                    // Same url normalisation as case 1, but the intent comes from
                    // WebViewActivity.getIntent with the application context.
                    case 2:
                        String url2 = "";
                        if (!StringUtils.isEmpty(jumpModel.url)) {
                            if (jumpModel.url.contains("http://") || jumpModel.url.contains("https://")) {
                                url2 = jumpModel.url;
                            } else {
                                url2 = "http://" + jumpModel.url;
                            }
                            return WebViewActivity.getIntent(mContext, url2, "", true, true, true);
                        }
                        return null;
                    // Same MainActivity intent as the fallback, plus the bJumpHome extra set to
                    // true.
                    case 3:
                        intent = new Intent(mContext, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("bJumpHome", true);
                        return intent;
                    case 4:
                        TimeMomentActivity.start(mContext, jumpModel.id);
                        return null;
                    case 5:
                        Helper.startActivity(mContext, TimeAxisDetailActivity.class);
                        return null;
                    case 6:
                        Helper.startActivity(mContext, TimeAxisBabyInfoActivity.class);
                        return null;
                    // Cases 7 and 37 return null without starting anything.
                    case 7:
                        return null;
                    case 8:
                        MainActivity.start(mContext, "/circles");
                        return null;
                    case 9:
                        return TopicDetailActivity.createIntent(mContext, jumpModel.topicId);
                    case 10:
                        return CommunityBlockActivity.createIntent(mContext, jumpModel.blockId);
                    // Starts MainActivity on "/circles", then after 250 ms posts the event that
                    // switches the community tab to TAB_MORE. new Handler() binds to the calling
                    // thread's Looper, so this case needs a thread that has one.
                    case 11:
                        MainActivity.start(mContext, "/circles");
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                EventBus.getDefault().post(new SwitchCommunityTabEvent(SwitchCommunityTabEvent.Tab.TAB_MORE));
                            }
                        }, 250);
                        // Leaves the switch, so this case also returns a search intent for
                        // jumpModel.keyword.
                        break;
                    // Does nothing inside the switch and reaches the search intent below with
                    // jumpModel.keyword.
                    case 12:
                        break;
                    case 13:
                        MainActivity.start(mContext, "/tools");
                        return null;
                    // Cases 14 and 18 both launch HAWActivity with 2, and cases 15 and 19 both
                    // launch it with 1. Cases 16 and 17 open FoundHistoryActivity with 2 and 1.
                    case 14:
                        HAWActivity.launch(mContext, 2);
                        return null;
                    case 15:
                        HAWActivity.launch(mContext, 1);
                        return null;
                    case 16:
                        FoundHistoryActivity.start(mContext, 2);
                        return null;
                    case 17:
                        FoundHistoryActivity.start(mContext, 1);
                        return null;
                    case 18:
                        HAWActivity.launch(mContext, 2);
                        return null;
                    case 19:
                        HAWActivity.launch(mContext, 1);
                        return null;
                    // Returned rather than started, with NEW_TASK set as on the MainActivity
                    // intents; the other returned intents carry whatever flags their factories
                    // set.
                    case 20:
                        intent = new Intent();
                        intent.setClass(mContext, VaccineActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        return intent;
                    case 21:
                        return VaccineDetailAcitivity.getStartIntent(mContext, jumpModel.id, false);
                    // Logged-out users get a toast, unless jumpModel.silent is true, and then the
                    // login screen; silent only hides the toast. Logged-in users get their profile
                    // started here. Both paths return null.
                    case 22:
                        if (!accountManager.isLogin()) {
                            if (!jumpModel.silent) {
                                ToastUtils.showToast(
                                        mContext,
                                        mContext.getResources().getString(
                                                R.string.login_if_youwant_something));
                            }
                            LoginActivity.launch();
                            return null;
                        } else {
                            Helper.startActivity(mContext, MyProfileActivity.class);
                        }
                        return null;
                    case 23:
                        Helper.startActivity(mContext, BabyInformationActivity.class);
                        return null;
                    case 24:
                        Helper.startActivity(mContext, FriendInviteActivity.class);
                        return null;
                    // Unlike case 22, the toast here is always shown. A logged-in user gets the
                    // my-topics intent with 2, and case 26 returns the same intent with 0.
                    case 25:
                        if (!accountManager.isLogin()) {
                            ToastUtils.showToast(
                                    mContext,
                                    mContext.getResources().getString(R.string.login_if_youwant_something));

                            LoginActivity.launch();
                            return null;
                        } else {
                            return MyTopicFragmentActivity.createIntent(mContext, 2);
                        }
                    case 26:
                        if (!accountManager.isLogin()) {
                            ToastUtils.showToast(
                                    mContext,
                                    mContext.getResources().getString(R.string.login_if_youwant_something));

                            LoginActivity.launch();
                            return null;
                        } else {
                            return MyTopicFragmentActivity.createIntent(mContext, 0);
                        }
                    case 27:
                        Helper.startActivity(mContext, FeedBackActivity.class);
                        return null;
                    case 28:
                        Helper.startActivity(mContext, SetActivity.class);
                        return null;
                    case 29:
                        Helper.startActivity(mContext, NotifySettingActivity.class);
                        return null;
                    case 30:
                        Helper.startActivity(mContext, CommonSettingActivity.class);
                        return null;
                    case 31:
                        Helper.startActivity(mContext, UCoinActivity.class);
                        return null;
                    // Cases 32 to 34 return the coin detail notify intent with 0, 1 and 2. Case 35
                    // opens UCoinActivity, like case 31.
                    case 32:
                        return UCoinDetailActivity.getNotifyIntent(mContext, 0);
                    case 33:
                        return UCoinDetailActivity.getNotifyIntent(mContext, 1);
                    case 34:
                        return UCoinDetailActivity.getNotifyIntent(mContext, 2);
                    case 35:
                        Helper.startActivity(mContext, UCoinActivity.class);
                        return null;
                    case 36:
                        Helper.startActivity(mContext, BindingActivity.class);
                        return null;
                    case 37:
                        return null;
                    case 38:
                        Helper.startActivity(mContext, ContactWayActivity.class);
                        return null;
                    // Reached by an incoming type of 70, since 70 minus 5000 is -4930.
                    case -4930:
                        // The keyword (through safeString) is the topic's name; no category is chosen.
                        return SpecialTopicActivity.createIntent(mContext, jumpModel.id, -1, StringUtils.safeString(jumpModel.keyword));
                    // Any type without a case, including negative values other than -4930, returns
                    // the MainActivity intent with NEW_TASK and CLEAR_TOP.
                    default:
                        intent = new Intent(mContext, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        return intent;
                }
                // Only cases 11 and 12 get here. The keyword is passed as is, without the
                // safeString used in case -4930.
                intent = SearchResultActivity.createIntent(mContext, SearchConfigModel.newBuilder().setKeyword(jumpModel.keyword).build());
            }

        } catch (Exception e) {
            // Any exception, such as from a null context or a null accountManager, ends with null.
            // The type subtraction already done stays on the model.
            e.printStackTrace();
            intent = null;
        }
        return intent;
    }
}
