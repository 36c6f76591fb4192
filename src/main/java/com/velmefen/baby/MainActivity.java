/*
 * Hosts the app's five-tab main screen and routes each incoming intent to a tab, an invite-code
 * page or a notification handler. onCreate builds the tab host before anything else, because
 * parseIntent and selectCurrentTab both use tabHostWrapper. onNewIntent repeats the parse, select
 * and routing steps for each later intent. currentTab and targetUrl keep their old values when a
 * new intent lacks the matching extra, and onStop writes currentTab back into the current intent.
 * onEventMainThread handlers update tab badges, baby info, the sync dialog, forced updates and the
 * selected tab, while a WebViewListener registered at creation handles web links and sharing.
 */
package com.velmefen.baby;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TabHost;

import com.velmefen.baby.app.BabyApp;
import com.velmefen.baby.app.BabyTimeCompatInit;
import com.velmefen.baby.common.app.Constant;
import com.velmefen.baby.common.controller.BaByUriController;
import com.velmefen.baby.common.data.BabyInfoDO;
import com.velmefen.baby.common.event.BabyFeedsMsgEvent;
import com.velmefen.baby.common.event.MergePregnancyEvent;
import com.velmefen.baby.common.event.MsgCountEvent;
import com.velmefen.baby.common.event.PollUpdateBabyEvent;
import com.velmefen.baby.common.event.RefreshBabyFeedsEvent;
import com.velmefen.baby.common.event.RefreshTimeAxisEvent;
import com.velmefen.baby.common.event.SwitchMainActivityTabEvent;
import com.velmefen.baby.common.ui.BabyActivity;
import com.velmefen.baby.common.utils.BabyUriParseUtil;
import com.velmefen.baby.common.utils.TongJi;
import com.velmefen.baby.common.widget.BabyXiuAlertDialog;
import com.velmefen.baby.feeds.ui.BabyFeedsFragment;
import com.velmefen.baby.found.found.ui.yuer.FoundFragment;
import com.velmefen.baby.found.found.widget.ShareDialog;
import com.velmefen.baby.ui.main.timeaxis.TimeAxisFragment;
import com.velmefen.baby.ui.util.TextCartoonStyleUtil;
import com.velmefen.baby.user.controller.my.AboutController;
import com.velmefen.baby.user.manager.my.VersionManager;
import com.velmefen.baby.user.ui.MineFragment;
import com.velmefen.baby.user.ui.login.LoginActivity;
import com.velmefen.baby.user.ui.login.SynchroActivity;
import com.velmefen.baby.user.ui.login.VerifyInviteCodeActivity;
import com.velmefen.baby.user.ui.my.myprofile.NicknameActivity;
import com.velmefen.seeyou.message.app.ShowMsgController;
import com.velmefen.seeyou.ui.activity.community.event.RefreshCommunityHomeEvent;
import com.velmefen.seeyou.ui.activity.community.main.CommunityMainFragment;
import com.oblatia.framework.biz.ui.webview.WebViewController;
import com.oblatia.framework.biz.ui.webview.WebViewDO;
import com.oblatia.framework.biz.ui.webview.WebViewListener;
import com.oblatia.framework.biz.util.AnalysisClickAgent;
import com.oblatia.framework.biz.util.StringToolUtils;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.ShareTypeChoseListener;
import com.oblatia.framework.share.SocialService;
import com.oblatia.framework.share.data.BaseShareInfo;
import com.oblatia.framework.share.data.ShareImage;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;
import com.oblatia.framework.ui.widgets.tabhost.TabClickListener;
import com.oblatia.framework.ui.widgets.tabhost.TabHostWrapper;
import com.oblatia.framework.ui.widgets.tabhost.TabType;
import com.oblatia.framework.uriprotocol.UIInterpreterParam;
import com.oblatia.framework.uriprotocol.UIParam;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONObject;

public class MainActivity extends BabyActivity {
    /**
     * Created in setupTabs; parseIntent and selectCurrentTab dereference it, so neither may run
     * before setupTabs.
     */
    TabHostWrapper tabHostWrapper;


    /**
     * Extra naming the tab to show as a path such as "/home"; parseIntent reads it and onStop
     * writes the shown tab back under it.
     */
    public static final String TAB_KEY = "tab_key";
    public static final String FROM_MY_PROFILE = "fromMyProfile";
    /**
     * Extra holding a target link; parseIntent stores it in targetUrl, where handleInviteCodeRoute
     * checks it for the invite-code path.
     */
    public static final String URL = "url";

    /**
     * Set by MainActivity$$InjectAdapter.injectMembers; onCreate uses all four injected fields, so
     * injection must be done before onCreate reaches them.
     */
    @Inject
    MainController mainController;
    @Inject
    ShowMsgController showMsgController;
    @Inject
    AboutController aboutController;
    @Inject
    BabyTimeCompatInit mBabyTimeCompatInit;
    /**
     * Only overwritten when an intent has the URL extra, so a link from an earlier intent stays
     * and is checked again by the next handleInviteCodeRoute call.
     */
    private String targetUrl;

    /**
     * 记录当前显示的Tab项
     */
    private String currentTab;

    /**
     * Built once by showSyncDialog and reused for every later prompt.
     */
    BabyXiuAlertDialog syncDialog;

    /**
     * 是否实在点击后退按钮，实现退保持一次后退提示
     */
    boolean exitPending;
    private static boolean fromOuterLaunch = false;

    /**
     * 创建Intent
     *
     * @return 返回Intent
     */
    public static Intent createIntent(Context context, String tabName) {
        // CLEAR_TOP removes the activities above an existing MainActivity in its task, and
        // NEW_TASK lets a context that is not an activity start it.
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(TAB_KEY, tabName);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//清除栈顶
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Builds the same intent as createIntent and starts it at once.
     */
    public static void start(Context context, String tabName) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(TAB_KEY, tabName);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//清除栈顶
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startWithIdentityChoice(Context context, String tabName, boolean fromChooseIdentity) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(TAB_KEY, tabName);
        intent.putExtra("from_choose_identity", fromChooseIdentity);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//清除栈顶
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The url extra is later stored in targetUrl and routed by handleInviteCodeRoute.
     */
    public static void startWithUrl(Context context, String tabName, String url) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(TAB_KEY, tabName);
        intent.putExtra(URL, url);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//清除栈顶
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startAndSetFlag(Context context, String tabName, boolean flag) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(TAB_KEY, tabName);

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//清除栈顶
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // The flag goes into a static field, not into the intent, and is set only after
        // startActivity returns, so it is shared by every MainActivity instance in the process.
        fromOuterLaunch = flag;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        overridePendingTransition(R.anim.activity_animation_new_in, R.anim.activity_animation_old_out);
        super.onNewIntent(intent);
        // setIntent comes before parsing so that getIntent inside handleInviteCodeRoute, which
        // reads the invite code, sees this new intent rather than the one the activity was created
        // with.
        setIntent(intent);
        parseIntent(intent);
        // parseIntent may only update currentTab without selecting it, so the tab is selected
        // explicitly here.
        this.selectCurrentTab();
        handleInviteCodeRoute();
        handleNotifyIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar();
        initDefaults();
        initWebView();
        FileStoreProxy.putBoolean("first_open_main_activity", true);
        mainController.closePreviousPages();
        // Must precede parseIntent and selectCurrentTab, which use the tab host it creates; it
        // also sets the content view.
        setupTabs(savedInstanceState);
        parseIntent(getIntent());
        this.selectCurrentTab();
        mainController.updateMineCounts();
        refreshMainData();
        mainController.showLowConsumeToast(BabyApp.getContext());
        showMsgController.refreshUnreadCount();
        if (mainController.hasValidAccount()) {
            mainController.updateUserInfo();
        }
        checkAboutUpdate();
        // 微信登录且尚未完成强制重新登录时，检查是否需要重新登录
        if (mainController.isLogin() && mainController.getAccount().getLoginPlatform() != null && mainController.getAccount().getLoginPlatform().equals("wechat")) {
            // When the stored relogin flag is missing or false, only checkWechatRelogin runs. The
            // invite-code and notification routing of this intent is skipped for this creation.
            if (!(FileStoreProxy.getBoolean("force_wechat_relogin_success", false))) {
                checkWechatRelogin();
            } else {
                handleInviteCodeRoute();
                handleNotifyIntent(getIntent());//处理点击notify跳转
            }
        } else {
            handleInviteCodeRoute();
            handleNotifyIntent(getIntent());//处理点击notify跳转
        }
    }

    /**
     * 处理消息跳转
     */
    private void handleNotifyIntent(Intent intent) {
        // Routing happens only when the intent carries intent_from_notify set to true; any other
        // intent is left alone here.
        boolean broadcastIntent = intent.getBooleanExtra("intent_from_notify", false);
        if (broadcastIntent) {
            mainController.handleNotifyIntent(intent, this);
        }
    }

    private void initDefaults() {
    }

    private void handleInviteCodeRoute() {
        LogUtils.log("VelmefenActivity", "MAIN ：" + targetUrl);
        // Nothing is routed when no URL extra has been received yet or the stored link is empty.
        if (targetUrl == null || targetUrl.equals("")) {
            return;
        }
        // The invite path may appear anywhere in the link, not only at its start.
        if (targetUrl.contains("/invite/inputCode")) {
            LogUtils.log("VelmefenActivity", " /invite/inputCode：" + targetUrl);
            // A baby with no nickname opens the invite-code page, which gets the code only when
            // one was found. A baby that has a nickname stays on the main screen, and the link is
            // just logged.
            if (StringUtils.isNull(mainController.getBabyInfo().getNickname())) {
                LogUtils.log("VelmefenActivity", "唤醒无关注宝宝进入邀请码页面 ：" + targetUrl);
                // The code is read from getIntent(), the latest intent this activity was given.
                String code = UIInterpreterParam.getParam(UIParam.SHARE_INVITE_CODE, getIntent());
                Intent intent = new Intent(this, VerifyInviteCodeActivity.class);
                if (code != null)
                    intent.putExtra("invite_code", code);
                startActivity(intent);
            } else {
                LogUtils.log("VelmefenActivity", "唤醒关注了宝宝进入首页 ：" + targetUrl);
            }
        } else {
            LogUtils.log("VelmefenActivity", "not /invite/inputCode： " + targetUrl);
        }

    }

    private void initWebView() {
        // Registers this activity with the WebViewController singleton. Only onActivityResult,
        // handleUri and the two share callbacks do any work.
        WebViewController.getInstance().init(this, null, new WebViewListener() {

            @Override
            public void reportClickMyOrderEvent() {

            }

            @Override
            public void reportClickBaichuanDetailPage(String name, String url) {
            }

            @Override
            public void onDestroy() {
            }

            @SuppressWarnings("unused")
            @Override
            public void onCreate(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                SocialService.getInstance().onActivityResult(requestCode, resultCode, data);
            }

            @Override
            public boolean handleUri(Activity activity, CustomWebView webView, String uri) {
                // The page's links (web/open, web/back, map/set ...) run on that page.
                BaByUriController controller = BaByUriController.getInstance(BabyApp.getContext());
                controller.bindInterpreter(activity, webView, null);
                return controller.handleUri(uri);
            }

            @Override
            public void handleBindTaobao(String redirect_url) {
            }

            @Override
            public boolean handleShare(Activity activity, WebViewDO webviewdo) {
                // Returns false when a share was started or the user was sent to log in, and true
                // for codes it does not handle or when any step throws.
                try {
                    BaseShareInfo shareInfo = new BaseShareInfo();
                    // A missing image is replaced by a default before the login check, and the
                    // change is written into webviewdo itself.
                    if (TextUtils.isEmpty(webviewdo.getImage_url())) {
                        webviewdo.setImage_url("http://cdn.example/tata/outer/weibo_yunqi_1.0_s.jpg");
                    }
                    // Without login nothing is shared; the login page opens and false is returned.
                    if (!mainController.isLogin()) {
                        ToastUtils.showRes(BabyApp.getContext(), R.string.login_if_youwant_something);
                        LoginActivity.launch();
                        return false;
                    }
                    shareInfo.setTopTitle("QQ空间分享");
                    shareInfo.setTitle(webviewdo.getTitle());
                    shareInfo.setContent(webviewdo.getContent());
                    shareInfo.setUrl(webviewdo.getUrl());
                    List<String> uriList = new ArrayList<String>();
                    uriList.add(webviewdo.getImage_url());
                    ShareImage shareImage = new ShareImage();
                    shareImage.setImage(uriList);
                    shareInfo.setShareMediaInfo(shareImage);
                    AnalysisClickAgent.onEvent(BabyApp.getContext(), "wslm-fx");
                    // Codes 1017, 1018 and 1019 choose QQ Zone, Sina and WeChat Circles. 2001
                    // shares nothing but still goes on to the token check. Any other code returns
                    // true at once.
                    switch (webviewdo.getCode()) {
                        case 1017:
                            SocialService.getInstance().prepare(activity).directShare(activity, ShareType.QQ_ZONE, shareInfo);
                            break;
                        case 1018:
                            SocialService.getInstance().prepare(activity).directShare(activity, ShareType.SINA, shareInfo);
                            break;
                        case 1019:
                            SocialService.getInstance().prepare(activity).directShare(activity, ShareType.WX_CIRCLES, shareInfo);
                            break;
                        case 2001:
                            break;
                        default:
                            return true;
                    }
                    // After a share, or for code 2001, an empty token shows a toast and opens the
                    // nickname page; the method still returns false.
                    if (TextUtils.isEmpty(mainController.getToken())) {
                        ToastUtils.showText(activity, getResources().getString(R.string.set_nick_name));
                        Intent intent = new Intent();
                        intent.setClass(activity, NicknameActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public void handleClickShare(Activity activity, WebViewDO webviewdo) {
                // The image URL is overwritten here whatever the page supplied, before
                // buildShareInfo copies it.
                webviewdo.setImage_url("http://cdn.example/icon/app_yq.png");
                BaseShareInfo shareInfo = buildShareInfo(webviewdo);
                ShareDialog shareDialog = new ShareDialog(activity, shareInfo, new ShareTypeChoseListener() {
                    @Override
                    public BaseShareInfo onChoose(ShareType shareType, BaseShareInfo baseShareInfo) {
                        return baseShareInfo;
                    }
                });
                SocialService.getInstance().prepare(activity).showShareDialog(shareDialog);

            }
        });
    }

    /**
     * Unlike handleShare, which passes the image as a one-item list, this sets it as a single URL
     * and adds no top title.
     */
    private BaseShareInfo buildShareInfo(WebViewDO webviewdo) {
        BaseShareInfo shareInfo = new BaseShareInfo();
        shareInfo.setTitle(webviewdo.getTitle());
        shareInfo.setContent(webviewdo.getContent());
        shareInfo.setUrl(webviewdo.getUrl());
        ShareImage shareImage = new ShareImage();
        shareImage.setImageUrl(webviewdo.getImage_url());
        shareInfo.setShareMediaInfo(shareImage);
        return shareInfo;
    }

    /**
     * Later sources override earlier ones: first the tab_key extra, then a non-empty tab_key in
     * the URI-call parameters, then the uri-call-path extra. A tab or URL missing from the intent
     * leaves the previous value in place.
     */
    public void parseIntent(Intent intent) {

        if (intent.hasExtra(TAB_KEY)) {
            currentTab = intent.getExtras().getString(TAB_KEY);
        }
        if (intent.hasExtra(URL)) {
            targetUrl = intent.getExtras().getString(URL);
        }
        if (BabyUriParseUtil.isUriCall(intent)) {
            JSONObject jsonObject = BabyUriParseUtil.getParamsFromIntent(intent);
            if (jsonObject != null) {
                String tabKey = jsonObject.optString("tab_key");
                if (!StringUtils.isNull(tabKey)) {
                    currentTab = tabKey;
                }
            }
        }
        // Example: with currentTab "/home" and uri-call-path "/mine", currentTab becomes "/mine"
        // and is selected at once. The switch needs tabHostWrapper to report that it has
        // currentTab as it was before this step, and it is skipped when the path already equals
        // it.
        if (intent.getExtras() != null && StringUtils.isNotEmpty(intent.getExtras().getString("uri-call-path"))) {
            String callpath = intent.getExtras().getString("uri-call-path");
            if (!StringUtils.isEqual(callpath, currentTab) && tabHostWrapper.hasTab(currentTab)) {
                currentTab = callpath;
                tabHostWrapper.selectTab(currentTab);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Storing the shown tab in the intent means a later parseIntent(getIntent()) returns to
        // that tab instead of the one first requested.
        if (getIntent() != null) {
            getIntent().putExtra(MainActivity.TAB_KEY, currentTab);
        }
    }

    protected void initTitleBar() {
        // titleBarCommon is inherited; the main screen shows no common title bar.
        titleBarCommon.setVisibility(View.GONE);
    }

    private void setupTabs(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);

        TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
        // Needs the layout set just above, since android.R.id.tabhost is looked up in it.
        tabHostWrapper = new TabHostWrapper(this, tabHost, getSupportFragmentManager());
        TabType[] tabTypes = createTabTypes();
        // Tab types and fragment classes are paired by position, so both arrays must keep the same
        // order.
        tabHostWrapper.initTabs(tabTypes, getTabFragments());
        // Runs before the tab listener is attached below. On creation currentTab is still unset
        // here, so selectCurrentTab picks "/home" until parseIntent runs.
        this.selectCurrentTab();

        tabHostWrapper.setTabClickListener(new TabClickListener() {
            @Override
            public void onTabChanged(String formerTag, String currentTag) {
                // Records the selected tab in the shared Constant.homeTabPath for the five listed
                // tags; any other tag leaves it unchanged.
                if (!StringUtils.isNull(currentTag)) {
                    if (currentTag.equals("/home")) {
                        Constant.homeTabPath = "/home";
                        Log.e("current_tab", "TAB_NAME_HOME");
                    } else if (currentTag.equals("/circles")) {
                        Constant.homeTabPath = "/circles";
                        Log.e("current_tab", "TAB_NAME_CIRCLES");
                    } else if (currentTag.equals("/tools")) {
                        Constant.homeTabPath = "/tools";
                        Log.e("current_tab", "TAB_NAME_TOOLS");
                    } else if (currentTag.equals("/mine")) {
                        Constant.homeTabPath = "/mine";
                        Log.e("current_tab", "TAB_NAME_MINE");
                    } else if (currentTag.equals("/photos")) {
                        Log.e("current_tab", "TAB_NAME_PHOTOS");
                        Constant.homeTabPath = "/photos";
                    }
                }
                LogUtils.d("tabChange", "tabChange fromTag:" + formerTag + ",toTag:" + currentTag);
                //刷新当前tab
                if (StringUtils.isEqual(formerTag, currentTag)) {
                    if (currentTag.equals("/photos")) {
                        TongJi.onEvent("xc");
                        EventBus.getDefault().post(new RefreshTimeAxisEvent(new HttpResult()));
                    } else if (currentTag.equals("/home")) {
                        TongJi.onEvent("home");
                        EventBus.getDefault().post(new RefreshBabyFeedsEvent());
                    } else if (currentTag.equals("/circles")) {
                        EventBus.getDefault().post(new RefreshCommunityHomeEvent());
                    } else if (currentTag.equals("/tools")) {
                        TongJi.onEvent("fx");
                    } else if (currentTag.equals("/mine")) {
                        TongJi.onEvent("mine");
                    }
                } else {
                    // Moving to another tab logs one event for the destination, starts photo
                    // polling for "/photos", and notifies the tools and mine pages. Any tag not
                    // listed here, "/circles" included, logs "xc".
                    if (currentTag.equals("/home")) {
                        TongJi.onEvent("home");
                    } else if (currentTag.equals("/photos")) {
                        mBabyTimeCompatInit.startPolling();
                    } else if (currentTag.equals("/tools")) {
                        TongJi.onEvent("fx");
                        EventBus.getDefault().post(new FoundFragment.ToolsEven());
                    } else if (currentTag.equals("/mine")) {
                        TongJi.onEvent("mine");
                        EventBus.getDefault().post(new MineFragment.MineEven());
                    } else {
                        TongJi.onEvent("xc");
                    }
                    // A second event names the move as from-to; for example, "/home" to "/tools"
                    // logs "home-fx". From "/home" or "/tools", any destination not listed falls
                    // to the last branch.
                    if (formerTag.equals("/home")) {
                        if (currentTag.equals("/circles")) {
                            TongJi.onEvent("home-bmq");
                        } else if (currentTag.equals("/tools")) {
                            TongJi.onEvent("home-fx");
                        } else if (currentTag.equals("/photos")) {
                            TongJi.onEvent("home-xc");
                        } else {
                            TongJi.onEvent("home-mine");
                        }
                    } else if (formerTag.equals("/tools")) {
                        if (currentTag.equals("/circles")) {
                            TongJi.onEvent("fx-bmq");
                        } else if (currentTag.equals("/mine")) {
                            TongJi.onEvent("fx-mine");
                        } else if (currentTag.equals("/photos")) {
                            TongJi.onEvent("fx-xc");
                        } else {
                            TongJi.onEvent("fx-home");
                        }
                    } else if (formerTag.equals("/mine")) {
                        if (currentTag.equals("/home")) {
                            TongJi.onEvent("mine-home");
                        } else if (currentTag.equals("/tools")) {
                            TongJi.onEvent("mine-fx");
                        } else if (currentTag.equals("/photos")) {
                            TongJi.onEvent("mine-xc");
                        } else if (currentTag.equals("/circles")) {
                            TongJi.onEvent("mine-bmq");
                        }
                    } else if (formerTag.equals("/circles")) {
                        if (currentTag.equals("/home")) {
                            TongJi.onEvent("bmp-home");
                        } else if (currentTag.equals("/tools")) {
                            TongJi.onEvent("bmp-fx");
                        } else if (currentTag.equals("/photos")) {
                            TongJi.onEvent("bmq-xc");
                        } else if (currentTag.equals("/mine")) {
                            TongJi.onEvent("bmq-mine");
                        }
                    } else if (formerTag.equals("/photos")) {
                        if (currentTag.equals("/home")) {
                            TongJi.onEvent("xc-home");
                        } else if (currentTag.equals("/tools")) {
                            TongJi.onEvent("xc-fx");
                        } else if (currentTag.equals("/circles")) {
                            TongJi.onEvent("xc-bmq");
                        } else if (currentTag.equals("/mine")) {
                            TongJi.onEvent("xc-mine");
                        }
                    }
                }
            }

            // Clicks need no handling; all tab work is done in onTabChanged.
            public void onTabClicked(String formerTag, String currentTag) {
            }
        });
    }

    /**
     * 设置Tab项选中和非选中时的字体大小和颜色
     */
    private void applyTabTextStyles(TabType[] tabTypes) {
        // A null or empty array leaves the tabs as they are, and null entries or entries without a
        // tab view are skipped.
        if (tabTypes == null || tabTypes.length <= 0) {
            return;
        }
        for (int i = 0; i < tabTypes.length; i++) {
            TabType tabType = tabTypes[i];
            if (tabType != null && tabType.getTabView() != null) {
                TextCartoonStyleUtil.applyStyle(this, tabType.getTabView().getTitleView());
            }
        }
    }

    /**
     * 选择Tab
     */
    public void selectCurrentTab() {
        // A tab that StringUtils.isEmpty reports as empty is replaced by "/home" and stored, so
        // later calls select that same tab.
        if (StringUtils.isEmpty(currentTab)) {
            currentTab = "/home";
        }
        tabHostWrapper.selectTab(currentTab);
    }

    protected TabType[] createTabTypes() {
        // These tags are the paths matched by parseIntent, onTabChanged and the badge handler. The
        // number after each tag is its position, matching getTabFragments.
        return new TabType[]{
                new TabType("/home", 0, R.string.tab_baby_feeds, R.drawable.tab_item_home, R.drawable.baby_tab_widget_text_color),
                new TabType("/photos", 1, R.string.tab_home, R.drawable.tab_item_photo, R.drawable.baby_tab_widget_text_color),
                new TabType("/circles", 2, R.string.tab_circles, R.drawable.tab_item_circles, R.drawable.baby_tab_widget_text_color),
                new TabType("/tools", 3, R.string.tab_baby, R.drawable.tab_item_tools, R.drawable.baby_tab_widget_text_color),
                new TabType("/mine", 4, R.string.tab_mine, R.drawable.tab_item_mine, R.drawable.baby_tab_widget_text_color),
        };
    }

    /**
     * 选择Tab项(指定TabName)
     */
    public void selectTab(String tab_name) {
        tabHostWrapper.selectTab(tab_name);
    }

    protected Class[] getTabFragments() {
        // Same order as createTabTypes: feeds for /home, time axis for /photos, community for
        // /circles, found for /tools and mine for /mine.
        return new Class[]{BabyFeedsFragment.class, TimeAxisFragment.class, CommunityMainFragment.class, FoundFragment.class, MineFragment.class};
    }

    public static void warmUp(Context context) {

    }

    /**
     * 退出程序提示
     */
    private void exitApp() {
        // The first back press shows a toast, and the assignment after this if sets exitPending; a
        // timer clears it after 1200 ms. A second press inside that window kills the process. For
        // example, presses at 0 and 800 ms exit, while presses at 0 and 1500 ms show the toast
        // twice.
        if (exitPending) {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
            finish();
        } else {
            ToastUtils.showText(BabyApp.getContext(), getResources().getString(R.string.exit_app_toast));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 1200);
        }
        // Only matters on the first press, since in the other branch the process has already been
        // killed.
        exitPending = true;
    }

    public void onEventMainThread(MsgCountEvent event) {
        // Switches on the tab path the count belongs to; counts tagged "/home" are ignored.
        switch (event.tag) {
            case "/home":
                break;
            case "/photos":
                // While the photos tab is shown, its count is set to -1 whatever arrives, and
                // polling restarts only for a positive count. On any other tab the count is shown,
                // narrowed from long to int.
                if (tabHostWrapper.getCurrentTag().equals("/photos")) {
                    if (event.count > 0) {
                        tabHostWrapper.updateTabCount("/photos", -1);
                        mBabyTimeCompatInit.startPolling();
                    } else {
                        tabHostWrapper.updateTabCount("/photos", -1);
                    }
                } else {
                    tabHostWrapper.updateTabCount("/photos", Long.valueOf(event.count).intValue());
                }
                break;
            case "/circles":
                // A count tagged "/circles" is shown as a prompt on the "/home" tab, and the feeds
                // page is told about it.
                tabHostWrapper.updateTabPrompt("/home", Long.valueOf(event.count).intValue());
                EventBus.getDefault().post(new BabyFeedsMsgEvent("/home"));
                break;
            case "/tools":
                tabHostWrapper.updateTabCount("/tools", Long.valueOf(event.count).intValue());
                break;
            case "/mine":
                tabHostWrapper.updateTabCount("/mine", Long.valueOf(event.count).intValue());
                EventBus.getDefault().post(new MineFragment.MineEven());
                break;
        }
    }

    //需要同步时弹出同步框，否则宝宝资料不为空时保存宝宝资料
    public void onEventMainThread(PollUpdateBabyEvent event) {
        // Events without baby info are ignored. A sync flag of 1 asks the user to sync; info with
        // no nickname, no birthday and gender 0 is not saved; anything else is saved.
        if (event.babyInfo != null) {
            BabyInfoDO babyInfo = event.babyInfo;
            if (babyInfo.getIs_sync() == 1) {
                showSyncDialog();
            } else if ((StringToolUtils.isEmpty(babyInfo.getNickname()) && StringToolUtils.isEmpty(babyInfo.getBirthday()) && babyInfo.getGender() == 0)
            ) {

            } else {
                mainController.saveBabyInfo(babyInfo, 0);
            }
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(MergePregnancyEvent event) {
        if (event.babyInfo != null) {
            mainController.saveBabyInfo(event.babyInfo, 0);
            // The time-axis refresh is posted after the save call, with a null result.
            EventBus.getDefault().post(new RefreshTimeAxisEvent(null));
        }
    }


    public void showSyncDialog() {
        // Built only once. Its single OK button dismisses it and opens the sync page with
        // sync_from_pregnancy set to true.
        if (syncDialog == null) {
            syncDialog = new BabyXiuAlertDialog(this, getString(R.string.prompt), getString(R.string.sync_with_pregnancy));
            syncDialog.setOkText(getString(R.string.ok));
            syncDialog.showSingleButton();
            syncDialog.setClickListener(new XiuAlertDialog.onDialogClickListener() {
                @Override
                public void onOk() {
                    syncDialog.dismiss();
                    Intent intent = new Intent(MainActivity.this, SynchroActivity.class);
                    intent.putExtra("sync_from_pregnancy", true);
                    startActivity(intent);
                }

                @Override
                public void onCancle() {
                }

            });
        }

        // Skips showing when the dialog is already visible, so repeated poll events do not stack
        // prompts.
        if (syncDialog.isShowing() == false) {
            syncDialog.show();
        }
    }

    ///////////////////////////以下为关于里面版本更新相关内容////////////////////////////////////

    private void checkAboutUpdate() {
        aboutController.checkNewVersion();
    }

    //获取是否在线升级消息
    public void onEventMainThread(VersionManager.VersionUpdateEvent event) {
        // Only forced-update results that carry update data are handled.
        if (event.requestType == VersionManager.VersionUpdateEvent.TYPE_FORCE && event.update != null) {

            String cancle_updata_version = FileStoreProxy.getString("cancel_updata_version");//获取保存的cancel版本
            // The prompt appears when no cancelled version is stored or the stored one differs
            // from the offered version. A stored value equal to the offered version suppresses it.
            if (cancle_updata_version == null || cancle_updata_version.equals("")) {
                aboutController.showVersionUpdate(this, event.update);
            } else {
                if (!cancle_updata_version.equals(event.update.getVersion()))
                    aboutController.showVersionUpdate(this, event.update);
            }
        }
    }

    public void onEventMainThread(SwitchMainActivityTabEvent event) {
        // selectCurrentTab turns an empty tab name into "/home" before selecting.
        currentTab = event.tabName;
        selectCurrentTab();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never finishes the activity the usual way; leaving goes
        // only through exitApp.
        exitApp();
    }

    /**
     * 刷新主页面数据，更新
     */
    public void refreshMainData() {
        // This only refreshes the mine counts, the same call onCreate makes just before.
        mainController.updateMineCounts();

    }

    private void checkWechatRelogin() {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            int versionCode = packageInfo.versionCode;
            // Only an installed version code below 3 opens the forced WeChat relogin page.
            // Otherwise nothing happens, and onCreate's invite and notification routing stays
            // skipped for this creation.
            if (versionCode < 3) {
                Intent intent = new Intent(this, ForceWechatReloginActivity.class);
                intent.putExtra("from_force_wechat_relogin_flag", true);
                startActivity(intent);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package is not found, the error is only printed and no relogin page
            // opens.
            e.printStackTrace();
        }

    }
}
