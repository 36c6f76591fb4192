/*
 * Runs the app's main screen: a four-tab host keyed /home, /circles, /tools and /mine, plus event
 * handlers that keep tab badges and prompts current. onCreate installs a share listener on the
 * WebViewController singleton and builds the tabs. It then reads the starting tab from the launch
 * intent and asks MainController, MsgController and AboutController to refresh, initialise and
 * check for updates. currentTab is the state that handleIntent, showCurrentTab and onStop share.
 * The onEventMainThread overloads follow the greenrobot EventBus naming for main-thread delivery.
 */
package com.velmefen.baby.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TabHost;
import android.widget.Toast;

import com.velmefen.baby.R;
import com.velmefen.baby.app.BabyApp;
import com.velmefen.baby.common.MsgCountEvent;
import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.common.data.BabyInfoDO;
import com.velmefen.baby.common.event.RefreshBabyInfoEvent;
import com.velmefen.baby.common.event.RefreshTimeAxisEvent;
import com.velmefen.baby.common.ui.BabyActivity;
import com.velmefen.baby.common.utils.TongJi;
import com.velmefen.baby.found.found.ui.FoundFragment;
import com.velmefen.baby.message.MsgController;
import com.velmefen.baby.ui.main.timeaxis.TimeAxisController;
import com.velmefen.baby.ui.util.TextCartoonStyleUtil;
import com.velmefen.baby.user.controller.my.AboutController;
import com.velmefen.baby.user.manager.my.VersionManager;
import com.velmefen.baby.user.ui.MineFragment;
import com.velmefen.baby.user.ui.login.LoginActivity;
import com.velmefen.baby.user.ui.my.myprofile.NicknameActivity;
import com.velmefen.seeyou.ui.activity.community.main.CommunityHomeFragment;
import com.oblatia.app.common.util.ExtendOperationController;
import com.velmefen.seeyou.util.Use;
import com.oblatia.framework.biz.ui.webview.WebViewController;
import com.oblatia.framework.biz.ui.webview.WebViewDO;
import com.oblatia.framework.biz.ui.webview.WebViewListener;
import com.oblatia.framework.biz.util.AnalysisClickAgent;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.ShareTypeChoseListener;
import com.oblatia.framework.share.SocialService;
import com.oblatia.framework.share.data.ShareInfoDO;
import com.oblatia.framework.share.ui.ShareListDialog;
import com.oblatia.framework.ui.widgets.tabhost.TabClickListener;
import com.oblatia.framework.ui.widgets.tabhost.TabHostWrapper;
import com.oblatia.framework.ui.widgets.tabhost.TabType;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * 主页面
 */
public class MainActivity extends BabyActivity {

    /** tabKey 关键字 */
    public static final String TAB_KEY = "tab_key";

    /** from my profile */
    public static final String FROM_MY_PROFILE = "fromMyProfile";

    /**
     * Filled by MainActivity$$InjectAdapter.injectMembers. onCreate uses it right after
     * super.onCreate, so injection must be complete by then.
     */
    @Inject
    MainController mainController;
    @Inject
    MsgController msgController;
    @Inject
    TimeAxisController timeAxisController;
	@Inject
	AboutController aboutController;

    /**
     * Created in initTabs and null until then, so handleIntent, showCurrentTab, selectTab and the
     * event handlers all depend on initTabs having run.
     */
    TabHostWrapper tabHost;

    /** tabHost 的 currentTab 标签*/
    private String currentTab;

    /** 返回是否设置定时器 */
    boolean exitPending;
    /**
     * Shown as a toast when a TimeAxisNetEvent arrives while a tab other than /home is current.
     */
    private final static  String networkErrorMessage = "咦？网络不见了，请检查网络连接";
    /**
     * Static, so one value is shared by every instance in the process. startWithTabFlag assigns it
     * only after its startActivity call returns.
     */
    private static boolean tabSwitchFlag = true;
    /**
     * Static like tabSwitchFlag. startWithMyProfileFlag assigns it only after its startActivity
     * call returns.
     */
    private static boolean myProfileFlag = false;

    /**
     * 创建MainActivity Intent
     */
    public static Intent createIntent(Context context, String tabKey) {
        // NEW_TASK allows launching from a non-activity context. CLEAR_TOP drops any activities
        // stacked above an existing MainActivity in the task.
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(MainActivity.TAB_KEY, tabKey);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Builds the same intent as createIntent but starts it at once.
     */
    public static void start(Context context, String tabKey) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(TAB_KEY, tabKey);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startWithTabFlag(Context context, String tabKey, boolean tabFlag) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(TAB_KEY, tabKey);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        tabSwitchFlag = tabFlag;
    }

    public static void startWithMyProfileFlag(Context context, String tabKey, boolean isFrom) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(TAB_KEY, tabKey);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        myProfileFlag = isFrom;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is not called, so getIntent() still returns the creating intent. handleIntent
        // must run before showCurrentTab so that the newly requested tab is the one shown.
        handleIntent(intent);
        showCurrentTab();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers the share listener on the WebViewController singleton. As an anonymous inner
        // class, the listener holds a reference to this activity and its mainController.
        initWebView();

        // MainController.isFirstOpen tests whether a preference key with this same name exists.
        FileStoreProxy.setBoolean("first_open_main_activity", true);

        // Posts a ClosePreviousEvent on the bus before the tabs are built.
        mainController.closePreviousActivities();

        // Must come before handleIntent, which may call tabHost. currentTab is still null at this
        // point, so initTabs shows /home.
        initTabs(savedInstanceState);

        handleIntent(getIntent());

        mainController.refresh();

		refreshData();

		mainController.checkLowConsume(BabyApp.getContext());
        msgController.init(this);
        mainController.initMainData();
        mainController.initMainState();
        checkAboutUpdate();

        // Checked again on every onCreate. A logged-in account whose login platform is "wechat" is
        // sent to ForceWechatReloginActivity while the stored force_wechat_relogin_success flag
        // reads false, which is also its value when absent.
        if (mainController.isLogin() && mainController.getAccount().getLoginPlatform().equals("wechat")
                && !FileStoreProxy.getBoolean("force_wechat_relogin_success", false)) {
            startForceWechatRelogin();
        }
    }

	private void initWebView() {
		WebViewController.getInstance().init(null, new WebViewListener() {
			// This callback and the next two accept the web-view call and do nothing.
			@Override
			public void reportClickMyOrderEvent() {
			}

			@Override
			public void reportClickBaichuanDetailPage(String taokeId, String url) {
			}

			@Override
			public void handleBindTaobao(String currentTaobaoId) {
			}

			// If the user is not logged in, it opens login and returns false. Codes 1017, 1018 and
			// 1019 share to the ShareType named in their branch and then return false. Code 2001
			// shares nothing and returns false. Any other code returns true with no share and no
			// nickname check, and an exception also returns true. Example: code 1019 with an empty
			// account name shares to WX_CIRCLES, then shows a toast and opens NicknameActivity.
			@Override
			public boolean handleShare(Activity activity, WebViewDO data) {
				try {
                    // Fills in a fixed default image only when the page supplied none. This
                    // happens even if the login check below then fails.
                    if (TextUtils.isEmpty(data.getImage_url())){
                        data.setImage_url("http://images.example/tata/outer/weibo_yunqi_1.0_s.jpg");
                    }
					if (!mainController.isLogin()) {
						Use.showToastRes(BabyApp.getContext(),R.string.login_if_youwant_something);
						LoginActivity.enter();
						return false;
					}


					// The top title is the same fixed text whatever share target the code picks.
					ShareInfoDO info = new ShareInfoDO();
					info.setTopTitle("QQ空间分享");
					info.setTitle(data.getTitle());
					info.setContent(data.getContent());
					info.setUrl(data.getUrl());
					List<String> images = new ArrayList<String>();
					images.add(data.getImage_url());
					info.setImage(images);

					// Logged before the code switch, so unknown codes are counted too.
					AnalysisClickAgent.onEvent(BabyApp.getContext(), "wslm-fx");
					// 2001 只检查昵称，其他未知代码直接返回
					switch (data.getCode()) {
						case 1017:
							SocialService.a().a(activity).a(ShareType.QQ_ZONE, info);
							break;
						case 1018:
							SocialService.a().a(activity).a(ShareType.SINA, info);
							break;
						case 1019:
							SocialService.a().a(activity).a(ShareType.WX_CIRCLES, info);
							break;
						case 2001:
							break;
						default:
							return true;
					}
					// Reached only after a share or code 2001. An empty account name triggers a
					// toast and opens the nickname screen, which is launched with NEW_TASK from
					// this activity rather than from the one passed in.
					if (TextUtils.isEmpty(mainController.getAccountName())) {
						Use.showToast(activity, getResources().getString(R.string.set_nick_name));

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
			public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
				SocialService.a().a(requestCode, resultCode, data);
			}

			// Unlike handleShare, this always overwrites the image URL and asks for no login
			// before showing the share list.
			@Override
			public void handleClickShare(Activity activity, WebViewDO data) {
				data.setImage_url("http://images.example/icon/share_icon.png");
				ShareInfoDO shareInfoDO = toShareInfo(data);

				ShareListDialog dialog = new ShareListDialog(activity, shareInfoDO, new ShareTypeChoseListener() {

					// Returns the share data unchanged for every share type.
					@Override
					public ShareInfoDO a(ShareType type, ShareInfoDO data) {
						return data;
					}
				});
				SocialService.a().a(activity);
				dialog.show();
            }

		});
	}

	/**
	 * Copies title, content, URL and image. The image goes through setImageUrl, whereas
	 * handleShare builds a one-element list for setImage.
	 */
	private ShareInfoDO toShareInfo(WebViewDO data) {
		ShareInfoDO shareInfoDO = new ShareInfoDO();
		shareInfoDO.setTitle(data.getTitle());
		shareInfoDO.setContent(data.getContent());
		shareInfoDO.setUrl(data.getUrl());
		shareInfoDO.setImageUrl(data.getImage_url());
		return shareInfoDO;
	}

	/**
     * 处理intent.
     */
    public void handleIntent(Intent intent) {
        // A TAB_KEY extra replaces currentTab outright, even with null, which showCurrentTab later
        // turns into /home.
        if (intent.hasExtra(TAB_KEY)) {
            currentTab = intent.getExtras().getString(TAB_KEY);
        }
        // A non-empty uri-call-path extra moves currentTab to that key only when it differs from
        // the current tab and tabHost.a(currentTab) returns true. Example: currentTab is /home,
        // uri-call-path is /mine and tabHost.a("/home") returns true, so currentTab becomes /mine
        // and is passed to tabHost.b.
        if (intent.getExtras() != null && StringUtils.isNotEmpty(intent.getExtras().getString("uri-call-path"))) {

            String tabKey = intent.getExtras().getString("uri-call-path");
            if (StringUtils.isEqual(tabKey, currentTab) == false) {
                if (tabHost.a(currentTab)) {
                    currentTab = tabKey;
                    tabHost.b(currentTab);
                }
            }
        }

    }


    @Override
    protected void onStop() {
        super.onStop();
        if (null != getIntent()) {
            // Saves the last tracked tab into the creating intent, so a later
            // handleIntent(getIntent()) starts from that tab instead of the original launch extra.
            getIntent().putExtra(TAB_KEY, currentTab);
        }
    }

    @Override
    protected void initTitleBar() {
        // The title bar inherited from BabyActivity is hidden on this screen.
        this.titleBarCommon.setVisibility(View.GONE);
    }

    /**
     * 初始化tabs
     */
    @SuppressWarnings("deprecation")
    private void initTabs(Bundle savedInstanceState) {
        // setContentView must come first so that android.R.id.tabhost can be found.
        setContentView(R.layout.activity_main);
        TabHost tabs = (TabHost) findViewById(android.R.id.tabhost);
        tabHost = new TabHostWrapper(this, tabs, getSupportFragmentManager());

        TabType tabTypes[] = createTabs();

        // Tab types and fragment classes are passed together. Both arrays list four entries in
        // matching order, so any change to one must be mirrored in the other.
        tabHost.a(tabTypes, getTabFragments());

        applyTabStyles(tabTypes);

        // currentTab is still null during onCreate, so this resolves to /home.
        showCurrentTab();

        tabHost.a(new TabClickListener() {
            @Override
            public void a(final String fromTab, final String toTab) {
                // Handles reselecting the current tab. /home posts a list refresh with false,
                // /circles calls ExtendOperationController with its own constant, and the other
                // tabs only log. The early return skips the transition logging below.
                if(StringUtils.isEqual(fromTab, toTab)) {
                    if (toTab.equals("/home")) {
                        TongJi.onEvent("home");
                        EventBus.getDefault().post(new RefreshTimeAxisEvent.RefreshlistEvent(false, null));
                    } else if (toTab.equals("/circles")) {
                        ExtendOperationController.a().a(78787878, "");
                    } else if (toTab.equals("/tools")) {
                        TongJi.onEvent("fx");
                    } else if (toTab.equals("/mine")) {
                        TongJi.onEvent("mine");
                    }
                    return;
                }

                // Switching to /circles calls ExtendOperationController with a different constant
                // from the one used on reselect.
                if(toTab.equals("/circles")) {

                    ExtendOperationController.a().a(79797979, null);
                }else if(toTab.equals("/home")) {
                    TongJi.onEvent("home");
                    /**代表没在首页点击home**/
                    tabHost.b("/home",-1);
                    // A positive new-item count either raises the network alert when offline or
                    // posts a refresh with true when online. A count of zero does nothing more.
                    if(timeAxisController.getNewCount() > 0){
                        if(!NetWorkStatusUtil.isNetworkAvailable(BabyApp.getContext())){
                            showTimeAxisNetAlert();
                        }else{
                            EventBus.getDefault().post(new RefreshTimeAxisEvent.RefreshlistEvent(true, null));
                        }
                    }
                }else if(toTab.equals("/tools")) {
                    TongJi.onEvent("fx");

                }else if(toTab.equals("/mine")) {
                    TongJi.onEvent("mine");
                }

                // Transition event names combine the from tab and the to tab. The /home and /tools
                // branches end in a bare else, so any other toTab there logs home-mine or fx-home.
                // Example: moving from /tools to /home logs fx and then fx-home.
                if(fromTab.equals("/circles")) {
                    if(toTab.equals("/home")) {
                        TongJi.onEvent("bmp-home");
                    }else if(toTab.equals("/tools")) {
                        TongJi.onEvent("bmp-fx");
                    }else if(toTab.equals("/mine")) {
                        TongJi.onEvent("bmq-mine");
                    }
                }else if(fromTab.equals("/home")) {
                    if(toTab.equals("/circles")) {
                        TongJi.onEvent("home-bmq");
                    }else if(toTab.equals("/tools")) {
                        TongJi.onEvent("home-fx");
                    }else{
                        TongJi.onEvent("home-mine");
                    }
                }else if(fromTab.equals("/tools")) {
                    if(toTab.equals("/circles")) {
                        TongJi.onEvent("fx-bmq");
                    }else if(toTab.equals("/mine")) {
                        TongJi.onEvent("fx-mine");
                    }else{
                        TongJi.onEvent("fx-home");
                    }

                }else if(fromTab.equals("/mine")) {
                    if(toTab.equals("/home")) {
                        TongJi.onEvent("mine-home");
                    }else if(toTab.equals("/tools")) {
                        TongJi.onEvent("mine-fx");
                    }else if(toTab.equals("/circles")) {
                        TongJi.onEvent("mine-bmq");
                    }
                }
            }
        });
    }

    private void applyTabStyles(TabType[] tabTypes) {
        // Skips a null or empty array, null entries, and entries whose g() is null.
        if (null == tabTypes || tabTypes.length <= 0) {
            return;
        }
        for (TabType tabType : tabTypes) {
            if (null == tabType || null == tabType.g()) {
                continue;
            }
            TextCartoonStyleUtil.apply(this, tabType.g().b());
        }
    }

    public void onPageSelected(int position) {

    }

    /**
     * 显示当前的tab.
     * <p/>
     * 默认显示首页
     */
    public void showCurrentTab() {
        // A null or empty value falls back to /home and is stored, so onStop then saves /home as
        // well.
        if (StringUtils.isEmpty(currentTab)) {
            currentTab = "/home";
        }
        tabHost.b(currentTab);
    }

    /**
     * 创建 tab.
     */
    protected
    TabType[] createTabs() {
        // Protected so that a subclass can supply other tabs. Keep the indices 0 to 3 aligned with
        // getTabFragments.
        return new TabType[]{
                new TabType("/home", 0, R.string.tab_home, R.drawable.tab_item_home,
                        R.drawable.baby_tab_widget_text_color),
                new TabType("/circles", 1, R.string.tab_circles, R.drawable.tab_item_circles,
                        R.drawable.baby_tab_widget_text_color),
                new TabType("/tools", 2, R.string.tab_tools, R.drawable.tab_item_tools,
                        R.drawable.baby_tab_widget_text_color),
                new TabType("/mine", 3, R.string.tab_mine, R.drawable.tab_item_mine,
                        R.drawable.baby_tab_widget_text_color),};
    }

    /**
     * 外部指定选择tab
     */
    public void selectTab(String tabName) {
        // currentTab is not updated here, so onStop still saves the previously tracked tab.
        tabHost.b(tabName);
    }

    /**
     * 获取 Fragment
     */
    @SuppressWarnings("unchecked")
    protected
    Class[] getTabFragments() {
        return new Class[]{
                TimeAxisFragment.class,
                CommunityHomeFragment.class,
                FoundFragment.class,
                MineFragment.class};
    }

    /**
     * Does nothing.
     */
    public static void preload(Context context) {

    }

    /**
     * 处理返回键 .
     */
    private void handleBackPress() {
        // Two presses within 1200 ms exit the activity. Example: a press at 0 ms shows the toast
        // and a press at 800 ms finishes. If the second press comes at 1500 ms, the toast shows
        // again because the delayed reset has already cleared the flag.
        if (exitPending) {
            finish();
        } else {
            Toast.makeText(
                    BabyApplication.getContext(),
                    getResources()
                            .getString(R.string.exit_app_toast),
                    Toast.LENGTH_SHORT).show();
            // The Handler is created on the main thread, so the reset runs on the same thread that
            // reads the flag.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 1200);
        }
        // Set on both paths, after the reset is scheduled, so only the delayed Runnable clears it.
        exitPending = true;
    }

    public void onEventMainThread(MsgCountEvent event) {
        // Counts are narrowed from long to int, so values outside the int range wrap. When /home
        // is already current, a /home event passes -1 to the badge call, and a positive count also
        // posts a refresh. /circles uses tabHost.a while the other tabs use tabHost.b, and unknown
        // tabs are ignored.
        switch (event.tab) {
            case "/home":
                if (tabHost.a().equals("/home")) {
                    if(event.count > 0){
                        tabHost.b("/home", -1);
                        EventBus.getDefault().post(new RefreshTimeAxisEvent.RefreshlistEvent(true, null));
                    }else {
                        tabHost.b("/home", -1);
                    }
                } else {
                    tabHost.b("/home", Long.valueOf(event.count).intValue());
                }

                break;
            case "/circles":
                tabHost.a(event.tab, Long.valueOf(event.count).intValue());
                break;
            case "/tools":
                tabHost.b("/tools", Long.valueOf(event.count).intValue());
                break;
            case "/mine":
                tabHost.b("/mine",  Long.valueOf(event.count).intValue());
                break;
            default:
                break;
        }
    }

    public void onEventMainThread(TimeAxisController.TimeAxisNetEvent netEvent) {
        // On /home the alert event is posted. On any other tab a plain toast is shown instead.
        if (tabHost.a().equals("/home")) {
            showTimeAxisNetAlert();
        } else {
            ToastUtils.show(this,networkErrorMessage);
        }
    }

    final void showTimeAxisNetAlert(){
        // Posts the alert as an event instead of showing it here.
        EventBus.getDefault().post(new TimeAxisController.showTimeAxisNetAlertEvent(null));
    }

    /**
     * 刷新宝宝信息
     */
    public void onEventMainThread(RefreshBabyInfoEvent event) {
        // Ignored unless the refresh succeeded and carried baby info. The info is stored under the
        // current user id.
        if (event.success) {
            if (event.babyInfo != null) {
                BabyInfoDO babyInfoDO = event.babyInfo;
                mainController.updateBabyInfo(mainController.getUserId(), babyInfoDO);
            }
        }
    }

	private void checkAboutUpdate() {
		aboutController.checkUpdate();
	}


    public void onEventMainThread(VersionManager.VersionUpdateEvent event) {
        // A NEW_VERSION event that carries version info shows the dialog unless
        // cancel_updata_version equals that version. Example: with 3.1 stored, an event for 3.2
        // shows the dialog and an event for 3.1 does not. A null or empty stored value always
        // shows it.
        if (VersionManager.VersionUpdateEvent.NEW_VERSION == event.status) {
            if (event.versionInfo != null) {
                String cancelVersion = FileStoreProxy.getString("cancel_updata_version");
                if (null==cancelVersion||cancelVersion.equals("")) {
                    aboutController.showUpdateDialog(this, event.versionInfo);
                } else if (!cancelVersion.equals(event.versionInfo.getVersion())) {
                    aboutController.showUpdateDialog(this, event.versionInfo);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    /**
     * Public entry point that runs MainController.refresh again.
     */
    public void refreshData() {
        mainController.refresh();
    }

    private void startForceWechatRelogin() {
        Intent intent = new Intent(this, ForceWechatReloginActivity.class);
        // Marks the launch as coming from this forced-relogin path.
        intent.putExtra("from_force_wechat_relogin_flag", true);
        startActivity(intent);
    }
}
