/*
 * Shows the community home screen: a pull-to-refresh feed list whose header holds a hospital card,
 * a banner area, a collapsible list of the user's circles and the feed title. Every data request
 * goes through CommunityController with a date key and a Direction. Results come back as EventBus
 * events whose main-thread handlers merge topics into feedModels, replace circles and notify the
 * adapters. The loading flag serializes requests: each request path sets it, and only the GetNew
 * and GetMore handlers clear it. onActivityCreated builds views before binding listeners, and
 * loadAds later swaps feedsAdapter for a FeedsAdapter wrapper.
 */
package com.velmefen.seeyou.ui.activity.community.main;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.block.CommunityBlockActivity;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityHomeController;
import com.velmefen.seeyou.ui.activity.community.event.AddCancleUpTopEvent;
import com.velmefen.seeyou.ui.activity.community.event.CircleAddEvent;
import com.velmefen.seeyou.ui.activity.community.event.CircleRemoveEvent;
import com.velmefen.seeyou.ui.activity.community.event.CommunityEventDispatcher;
import com.velmefen.seeyou.ui.activity.community.event.CommunityHttpEvent;
import com.velmefen.seeyou.ui.activity.community.event.GetMoreModeCommunityHomeEvent;
import com.velmefen.seeyou.ui.activity.community.event.GetNewModeCommunityHomeEvent;
import com.velmefen.seeyou.ui.activity.community.event.ModeCommunityLocateRefreshEvent;
import com.velmefen.seeyou.ui.activity.community.event.RefreshCommunityHomeContentEvent;
import com.velmefen.seeyou.ui.activity.community.event.SetHospitalEvent;
import com.velmefen.seeyou.ui.activity.community.event.SortCircleEvent;
import com.velmefen.seeyou.ui.activity.community.event.SwitchCommunityTabEvent;
import com.velmefen.seeyou.ui.activity.community.manager.CommunityCacheManager;
import com.velmefen.seeyou.ui.activity.community.model.BlockModel;
import com.velmefen.seeyou.ui.activity.community.model.CommunityForumConfig;
import com.velmefen.seeyou.ui.activity.community.model.FeedsReadingHistoryDO;
import com.velmefen.seeyou.ui.activity.community.model.HospitalGuideModel;
import com.velmefen.seeyou.ui.activity.community.model.ModeCommunityFeedModel;
import com.velmefen.seeyou.ui.activity.community.model.RecForumConfig;
import com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity;
import com.velmefen.supportlib.BeanManager;
import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.adapter.FeedsAdapter;
import com.quavolix.crsdk.listener.OnCRClickListener;
import com.quavolix.crsdk.listener.OnCommunityHomeBannerListener;
import com.quavolix.crsdk.listener.OnItemClickListener;
import com.quavolix.crsdk.listener.OnLimitCRShowListener;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.model.CR_ID;
import com.oblatia.app.common.base.PeriodBaseFragment;
import com.oblatia.app.common.event.YouMentEventUtils;
import com.oblatia.app.common.otherstatistics.AppStatisticsController;
import com.oblatia.app.common.util.ExtendOperationController;
import com.oblatia.app.common.util.ViewUtilController;
import com.oblatia.framework.biz.event.FragmentVisibleEvent;
import com.oblatia.framework.biz.skin.ViewFactory;
import com.oblatia.framework.biz.ui.VelmefenActivity;
import com.oblatia.framework.biz.ui.webview.WebViewParser;
import com.oblatia.framework.ui.listener.OnListViewScrollListener;
import com.oblatia.framework.ui.views.AKeyTopView;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.dialog.bottomdialog.BottomMenuDialog;
import com.oblatia.framework.ui.widgets.dialog.bottomdialog.BottomMenuModel;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import de.greenrobot.event.EventBus;

/**
 * 社区首页动态列表
 */
public class ModeCommunityFeedsFragment extends PeriodBaseFragment implements ExtendOperationController.ExtendOperationListener {

    /**
     * Outer pull-to-refresh container. Its refreshable view is listView, and its refreshing state
     * is one of the guards checked in refreshFeeds.
     */
    PullToRefreshListView pullListView;
    String logTag = "ModeCommunityFeedsFragment";

    ListView listView;
    /**
     * Backing list shared with ModeCommunityFeedsAdapter. It mixes topic rows with recommendation
     * rows (isRecommendInfo), so code that needs a date key or a click target skips the latter.
     * Every change must be followed by notifyFeedsChanged or a notify on feedsAdapter.
     */
    List<ModeCommunityFeedModel> feedModels = new ArrayList<>();// 首页话题列表

    /**
     * Created once in updateMyForums over the circles list, so later edits to circles only need a
     * notify.
     */
    private ModeCommunityMyForumsAdapter myForumsAdapter; // 我的圈子

    private View footerView;
    /**
     * Request guard, set true before each home-data request and cleared only in the
     * GetNewModeCommunityHomeEvent and GetMoreModeCommunityHomeEvent handlers. While it is true,
     * refresh, paging, cache loads and circle reloads are skipped.
     */
    boolean loading;
    // 首次加载
    private boolean firstLoad = true;
    /**
     * Full-page status view. Its status is set only while firstLoad holds, it is hidden on every
     * new-data result, and tapping it retries through loadCache.
     */
    private LoadingView loadingView;
    private TextView myQuanText, recommendTopicText, showMoreText;
    private RelativeLayout bannerLayout, updateNumLayout, showMoreLayout,
            hospitalLayout;
    private LoaderImageView hospitalIcon;
    private TextView updateNumText, hospitalTitleText, hospitalContentText;
    private LinearLayout feedsTitleLayout;
    private RelativeLayout addMoreCirclesLayout;
    private ImageView showMoreIcon;
    // 我的圈子列表
    ListView myCirclesListView;
    LinearLayout floatLayout;
    private TextView floatText; // 悬浮文本

    /**
     * myCirclesFooter is the add-more footer of the nested circles list; headerView is the header
     * added to listView that carries every header widget.
     */
    private View myCirclesFooter, headerView;
    /**
     * Hides the update-count banner 2 seconds after showUpdateTips runs; the previous timer is
     * cancelled before a new one is made.
     */
    private Timer updateTimer;// 提醒更新个数
    /**
     * Taken from each non-empty GetNewModeCommunityHomeEvent. Its show_forum_num is the row count
     * of the collapsed circles list, and it stays null until the first such result, which
     * updateExpandState checks for.
     */
    private CommunityForumConfig forumConfig;
    private RecForumConfig recForumConfig;
    /**
     * Holds the plain ModeCommunityFeedsAdapter until loadAds runs, then the FeedsAdapter returned
     * by CRController. This is why the visibility code checks instanceof before calling
     * setShowing.
     */
    private BaseAdapter feedsAdapter;

    /**
     * Title bar height in px (50 dp). updateFloatTitle adds it to parentViewTop to find the bar's
     * bottom edge.
     */
    private int titleBarHeight;
    /**
     * Extra px (76 dp) added on top of the rows' height whenever the circles list is expanded or
     * showing every row.
     */
    private int expandedExtraHeight;
    /**
     * Read lazily in updateFloatTitle, which measures again while it is still 0 or less.
     */
    private int parentViewTop; // parent view距离屏幕顶部的距离，不变
    /**
     * Set by onOperation for two operation codes and consumed in onResume, which jumps the list
     * back to the top once.
     */
    private boolean needsReload;

    /**
     * 广告请求配置
     */
    CRRequestConfig crRequestConfig;
    /**
     * True while the last FragmentVisibleEvent named another fragment. onResume and onPause toggle
     * FeedsAdapter showing only while it is false.
     */
    private boolean hidden;

    /**
     * State of the nested circles list. It is null until calcMyCirclesHeight runs, and
     * setMyCirclesHeight reads it, so callers set the state before setting the height.
     */
    MyListViewState listViewState;

    private int itemHeight; // 我的圈子列表中每一项的高度

    /**
     * Raw screen Y of the previous touch on listView, used to report scroll direction to the
     * back-to-top view.
     */
    float lastTouchY;


    /**
     * Backing list of the circles adapter. It is replaced wholesale on new-data and sort results,
     * and edited in place by onCircleAdded and onCircleRemoved.
     */
    List<BlockModel> circles = new ArrayList<>();// 我的圈子列表的信息
    /**
     * When true, the CR request in loadAds waits until the main community fragment becomes
     * visible. It is set from the arguments or by refreshFeeds, and cleared once
     * FragmentVisibleEvent runs loadAds.
     */
    private boolean delayLoadAd = false;
    /**
     * Host activity saved in onAttach. Nearly every method uses it and its application context, so
     * these methods assume the fragment is attached.
     */
    Activity activity;

    /**
     * Refresh without deferring the CR request.
     */
    public void refreshFeeds() {
        refreshFeeds(false);
    }

    /**
     * Runs only when the list exists, is not already refreshing and no request is in flight. It
     * jumps to the top and shows either the pull-refresh spinner or the full-page loading status.
     * Then, 50 ms later, it starts a network request keyed by the top topic's date with Direction
     * PREV. Any exception is printed and swallowed.
     */
    public void refreshFeeds(final boolean delayLoadAd) {
        try {
            if (pullListView != null && !(pullListView.isRefreshing()) && !loading) {
                scrollToTop(true);
                if (!firstLoad) { // 非首次加载
                    pullListView.manualRefresh();
                } else {
                    loadingView.showStatus(activity, 111101);
                }
                // The request is posted rather than run inline; the runnable drops it when
                // activity is null by then.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (activity != null) {
                            LogUtils.debug("cs", "updateFragment");
                            loading = true;
                            // The field is only raised here, never cleared, so a later call with
                            // false keeps an earlier deferral.
                            if (delayLoadAd) {
                                ModeCommunityFeedsFragment.this.delayLoadAd = true;
                            }
                            CommunityController.getInstance().loadCommunityHomeInfoWithKeys(activity.getApplicationContext(),
                                    true, getLastUpdateDate(false), Direction.PREV.value(), delayLoadAd);
                        }
                    }
                }, 50);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A visible event naming CommunityMainFragment marks this page as shown. A deferred CR request
     * runs now; otherwise an existing FeedsAdapter is told it is showing. Any other fragment name
     * marks the page hidden and sets the wrapper to not showing.
     */
    public void onEventMainThread(FragmentVisibleEvent event) {
        if (CommunityMainFragment.class.getSimpleName().equals(event.getFragmentName())) {
            hidden = false;
            if (delayLoadAd) {
                loadAds();
                delayLoadAd = false;
            } else {
                if (feedsAdapter != null && feedsAdapter instanceof FeedsAdapter) {
                    ((FeedsAdapter) feedsAdapter).setShowing(true);
                }
            }
        } else {
            hidden = true;
            if (feedsAdapter != null && feedsAdapter instanceof FeedsAdapter) {
                ((FeedsAdapter) feedsAdapter).setShowing(false);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored for use by every method that needs a context or the host activity.
        this.activity = activity;
    }

    @Override
    protected int getLayout() {
        return R.layout.layout_mode_community_home;
    }

    /**
     * Created lazily by getAKeyTopView; initViews already touches it before bindListeners attaches
     * its click listener.
     */
    private AKeyTopView aKeyTopView;

    /**
     * The back-to-top button of layout_a_key_top, included at the bottom of this page's layout.
     */
    public AKeyTopView getAKeyTopView() {
        // Built on the first call against the root view, so callers must wait until the root view
        // exists; every later call returns the same instance.
        if (aKeyTopView == null) {
            aKeyTopView = new AKeyTopView(activity, (ViewGroup) getRootView(), null);
            aKeyTopView.setTopView(getRootView());
        }
        return aKeyTopView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters. initRes converts sizes, initViews finds the views and adds the header and
        // footers, and readArguments decides whether the CR request waits. initTitleBar then binds
        // listeners to those views, and notifyFeedsChanged finally sets the adapter. Header and
        // footer views are added before setAdapter, which older Android ListView versions require.
        initRes();
        initViews();
        readArguments();
        initTitleBar();
        notifyFeedsChanged();
    }

    /**
     * Defers the CR request only if the delay_load_ad argument is true and no fragment tagged
     * "/circles" is currently shown. When that fragment is present and not hidden, the flag goes
     * back to false. Casts the host to FragmentActivity.
     */
    private void readArguments() {
        Bundle argu = getArguments();
        if (argu != null) {
            delayLoadAd = argu.getBoolean("delay_load_ad", false);
            if (delayLoadAd) {
                FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
                Fragment fragment = fragmentManager.findFragmentByTag("/circles");
                if (fragment != null && !fragment.isHidden()) {
                    delayLoadAd = false;
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ModeCommunityFeedsFragment");
        // A pending jump from onOperation is applied once and then cleared.
        if (needsReload) {
            scrollToTop(true);
            needsReload = false;
        }
        // firstLoad turns false only on a non-empty new-data result, so each resume retries
        // loadCache until such a result arrives.
        if (firstLoad) {
            loadCache();
        }
        // Resumes the wrapper only while the page is not hidden by another tab.
        if (feedsAdapter != null && !hidden && feedsAdapter instanceof FeedsAdapter) {
            ((FeedsAdapter) feedsAdapter).setShowing(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the FeedsAdapter and ends page analytics; failures in either are printed and
        // ignored.
        try {
            if (feedsAdapter != null && !hidden && feedsAdapter instanceof FeedsAdapter) {
                ((FeedsAdapter) feedsAdapter).setShowing(false);
            }
            MobclickAgent.onPageEnd("ModeCommunityFeedsFragment");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initRes() {
        // Converts dp once: 50 for the title bar, 62 for each circle row and 76 for the extra
        // height of the open circles list. At a density of 3 these give 150, 186 and 228 px.
        titleBarHeight = DeviceUtils.dip2px(activity, 50);
        itemHeight = DeviceUtils.dip2px(activity, 62);
        expandedExtraHeight = DeviceUtils.dip2px(activity, 76);
    }

    private void initViews() {
        updateNumLayout = ((RelativeLayout) getRootView().findViewById(
                R.id.rl_num_update));
        updateNumText = ((TextView) getRootView().findViewById(
                R.id.tv_num_update));
        floatLayout = (LinearLayout) getRootView().findViewById(
                R.id.ll_float);
        floatText = (TextView) getRootView().findViewById(
                R.id.tv_float);
        // When the platform app id is not "1", the back-to-top button is lifted with a 15 dp
        // bottom margin; when it is "1", a blank footer is added further down instead.
        if (!"1".equals(BeanManager.getUtilSaver().getPlatFormAppId())) {
            RelativeLayout.LayoutParams layoutpLayoutParams = (RelativeLayout.LayoutParams) getAKeyTopView().topButton.getLayoutParams();
            layoutpLayoutParams.bottomMargin = DeviceUtils.dip2px(activity,
                    15);
            getAKeyTopView().topButton.setLayoutParams(layoutpLayoutParams);
        }
        pullListView = (PullToRefreshListView) getRootView().findViewById(R.id.pulllistview);
        pullListView.setPullToRefreshEnabled(true);
        listView = pullListView.getRefreshableView();
        // 部分机型和系统版本使用软件绘制
        if (Build.MODEL.equals("Lenovo S868t") || Build.VERSION.RELEASE.contains("4.0")
                || Build.VERSION.RELEASE.contains("4.1")) {
            // Software layer for one device model and for release strings containing "4.0" or
            // "4.1"; contains also matches longer strings such as "4.0.4".
            pullListView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // The feed list stays hidden until updateListState runs on the first non-empty result;
        // showLoadFailed hides it again after a failed first load.
        listView.setVisibility(View.GONE);
        loadingView = (LoadingView) getRootView().findViewById(R.id.loadingView);
        loadingView.hide();

        // 列表头部
        headerView = ViewFactory.from(activity.getApplicationContext()).getLayoutInflater().inflate(
                R.layout.layout_mode_community_home_head, null);

        hospitalLayout = (RelativeLayout) headerView
                .findViewById(R.id.rl_hospital);
        hospitalIcon = (LoaderImageView) headerView
                .findViewById(R.id.iv_hospital_icon);
        hospitalTitleText = (TextView) headerView
                .findViewById(R.id.tv_hospital_title);
        hospitalContentText = (TextView) headerView
                .findViewById(R.id.tv_hospital_content);

        feedsTitleLayout = (LinearLayout) headerView
                .findViewById(R.id.ll_feeds_title);
        myQuanText = (TextView) headerView.findViewById(R.id.tvMyQuan);
        // Header titles use the community name from CommunityController; the same strings are
        // rebuilt with a circle count when data arrives.
        myQuanText.setText("我的" + CommunityController.getCommunityName(activity));

        recommendTopicText = (TextView) headerView
                .findViewById(R.id.tv_recommand_topic);
        recommendTopicText.setText(CommunityController.getCommunityName(activity) + "精选");

        bannerLayout = (RelativeLayout) headerView.findViewById(R.id.rlBanner);

        // 我的圈子列表
        myCirclesListView = (ListView) headerView.findViewById(R.id.lv_my_circles);
        myCirclesFooter = ViewFactory.from(activity).getLayoutInflater().inflate(R.layout.layout_mode_community_my_forums_footer, null);
        // The add-more footer goes into the circles list before updateMyForums sets its adapter.
        myCirclesListView.addFooterView(myCirclesFooter);

        addMoreCirclesLayout = (RelativeLayout) myCirclesFooter
                .findViewById(R.id.rl_add_more_circles);
        showMoreLayout = (RelativeLayout) headerView
                .findViewById(R.id.ll_show_more_my_circles);
        showMoreIcon = (ImageView) headerView
                .findViewById(R.id.iv_show_more_icon);
        showMoreText = (TextView) headerView
                .findViewById(R.id.tv_show_or_hide_more);
        // Header added before notifyFeedsChanged sets the adapter, so feed rows start at position
        // getHeaderViewsCount() in the click handlers.
        listView.addHeaderView(headerView);
        // footer
        footerView = ViewUtilController.getInstance().createFooterView(ViewFactory.from(activity.getApplicationContext()).getLayoutInflater());
        // Loading footer whose state (LOADING, NORMAL or COMPLETE) is driven by the paging trigger
        // and the result handlers.
        listView.addFooterView(footerView);

        // 底部留白
        if ("1".equals(BeanManager.getUtilSaver().getPlatFormAppId())) {
            // Blank space at the end of the list for app id "1", the counterpart of the raised
            // back-to-top button for other ids.
            View downSpaceView = ViewFactory.from(activity.getApplicationContext()).getLayoutInflater().inflate(R.layout.layout_community_home_footer, null);
            listView.addFooterView(downSpaceView);
        }

    }

    private void initTitleBar(){
        // Clears the root background and passes -1 to setCustomTitleBar, then binds every
        // listener; the listeners depend on views found in initViews.
        getRootView().setBackgroundResource(0);
        getTitleBar().setCustomTitleBar(-1);
        bindListeners();
    }

    private void bindListeners() {
        // Back-to-top taps use the smooth path of scrollToTop.
        getAKeyTopView().setOnAKeyTopClickListener(new AKeyTopView.OnAKeyTopClickListener() {
            public void onAKeyTopClick() {
                scrollToTop(false);
            }
        });
        // Registered so onOperation hears operation codes; onDestroy removes the registration.
        ExtendOperationController.getInstance().addListener(this);

        // 加入更多圈子
        addMoreCirclesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YouMentEventUtils.getInstance().sendUmengEvent(activity.getApplicationContext(),
                        "ttq-tjqz", -334, null);
                // Asks the host to switch to the more-circles tab; this fragment only posts the
                // event.
                EventBus.getDefault().post(new SwitchCommunityTabEvent(SwitchCommunityTabEvent.Tab.TAB_MORE));
            }
        });
        // 展开或者收起我的圈子列表
        showMoreLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                YouMentEventUtils.getInstance().sendUmengEvent(activity.getApplicationContext(),
                        "ttq-zkzd", -334, null);
                // Toggles between EXPANDED and SHRINKED. In ATMOST every circle already fits, so
                // the click does nothing, and the button is hidden in that state.
                if (listViewState == MyListViewState.EXPANDED) {
                    animateMyCircles(false);
                } else if (listViewState == MyListViewState.SHRINKED) {
                    animateMyCircles(true);
                }
            }
        });
        // 我的圈子列表的触摸处理
        myCirclesListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow HomeFragment ScrollView to intercept touch
                        // events.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Allow HomeFragment ScrollView to intercept touch
                        // events.
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    default:
                        break;
                }
                // Handle ListView touch events.
                v.onTouchEvent(event);
                return true;
            }
        });
        // 长按我的圈子：置顶或退出
        myCirclesListView
                .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent,
                                                   View view, final int position, long id) {
                        // Long press needs a login. Circles flagged is_unable_quit get the
                        // controller's menu. Otherwise, for a positive user id, a bottom menu
                        // offers pin (only for rows below the first) and exit.
                        if (CommunityController.getInstance().requireLogin(activity.getApplicationContext())) {
                            final BlockModel block = circles.get(position);
                            if (block.is_unable_quit) {
                                CommunityHomeController.getInstance().showMenu(activity);
                            } else {
                                if (BeanManager.getUtilSaver().getUserId(activity.getApplicationContext()) > 0) {
                                    List<BottomMenuModel> menuList = new ArrayList<>();
                                    if (position > 0) {
                                        BottomMenuModel menuModelUp = new BottomMenuModel();
                                        menuModelUp.title = "置顶";
                                        menuList.add(menuModelUp);
                                    }
                                    BottomMenuModel menuModelDelete = new BottomMenuModel();
                                    menuModelDelete.title = "退出";
                                    menuList.add(menuModelDelete);
                                    BottomMenuDialog dialog = new BottomMenuDialog(activity, menuList);
                                    dialog.setOnMenuSelectListener(new BottomMenuDialog.OnMenuSelectListener() {
                                        @Override
                                        public void onMenuSelect(int pos, String text) {
                                            // Menu indexes shift with the pin entry. For position
                                            // 2 the menu is [pin, exit]: pos 0 posts type 3 with
                                            // the position and pos 1 posts type 2 with the block.
                                            // For position 0 only [exit] exists, so pos 0 posts
                                            // type 2. The AddCancleUpTopEvent handler carries
                                            // these out.
                                            if (pos == 0) {
                                                if (position > 0) {
                                                    YouMentEventUtils.getInstance().sendUmengEvent(activity.getApplicationContext(),
                                                            "ttq-zd", -334, null);
                                                    EventBus.getDefault().post(new AddCancleUpTopEvent(3, position, null));
                                                } else {
                                                    YouMentEventUtils.getInstance().sendUmengEvent(activity.getApplicationContext(),
                                                            "ttq-tc", -334, null);
                                                    EventBus.getDefault().post(new AddCancleUpTopEvent(2, -1, block));
                                                }
                                            } else if (pos == 1) {
                                                YouMentEventUtils.getInstance().sendUmengEvent(activity.getApplicationContext(),
                                                        "ttq-tc", -334, null);
                                                EventBus.getDefault().post(new AddCancleUpTopEvent(2, -1, block));
                                            }
                                        }
                                    });
                                    dialog.show();
                                }
                            }

                        }
                        // Always consumes the long press, so no click follows it.
                        return true;
                    }
                });
        // 我的圈子列表点击跳转圈子详情
        myCirclesListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View v,
                                            int position, long id) {
                        // Opens the block page for the circle at the tapped index.
                        final BlockModel block = circles.get(position);
                        CommunityBlockActivity.startWithModel(activity, block);
                    }

                });

        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When offline, shows a toast and stops the spinner. If a request is already in
                // flight, it only stops the spinner. Otherwise it requests with the top topic's
                // date and Direction PREV without deferring CR.
                if (!NetWorkStatusUtil.isConnected(activity
                        .getApplicationContext())) {
                    ToastUtils.show(activity, getResources().getString(R.string.network_error_no_network));
                    pullListView.onRefreshComplete();
                } else {
                    if (!loading) {
                        loading = true;
                        LogUtils.debug("cs", "setOnRefreshListener");
                        CommunityController.getInstance().loadCommunityHomeInfoWithKeys(activity.getApplicationContext(),
                                true, getLastUpdateDate(false), Direction.PREV.value(), false);
                    } else {
                        pullListView.onRefreshComplete();
                    }
                }
            }
        });

        loadingView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the status view retries through loadCache.
                loadCache();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 and anything past the last feed row are ignored. With one header and
                // 10 feeds, positions 1 to 10 map to feedModels 0 to 9, and positions from 11 on
                // are footers.
                if (position == 0 || position > feedModels.size() + listView.getHeaderViewsCount() - 1) {
                    return;
                }
                ModeCommunityFeedModel model = feedModels.get(position - listView.getHeaderViewsCount());
                onFeedClicked(model);
            }
        });

        listView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Raw Y keeps the delta in screen space. A positive delta (finger moving up) tells
                // the back-to-top view the list scrolls up, and a negative one down. Returning
                // false leaves the actual scrolling to the list.
                float clientY = event.getRawY();
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        lastTouchY = clientY;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int deltaY = (int) (lastTouchY - clientY);
                        if (deltaY != 0) {
                            if (deltaY < 0) {
                                LogUtils.info(logTag, "向下");
                                getAKeyTopView().setScrollingUp(false);
                            } else {
                                LogUtils.info(logTag, "向上");
                                getAKeyTopView().setScrollingUp(true);
                            }
                        }
                        lastTouchY = clientY;
                        break;
                    case MotionEvent.ACTION_UP:
                    default:
                        break;
                }

                return false;
            }
        });

        // 监听用户滑动
        OnListViewScrollListener scrollListener = new OnListViewScrollListener(getActivity().getApplicationContext(),
                new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Feeds the CR config a scroll-state code: 2 when idle, 1 when dragging, and 3 on
                // every onScroll call.
                if (scrollState == SCROLL_STATE_IDLE && crRequestConfig != null) {
                    crRequestConfig.setScrollState(2);
                }
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL
                        && crRequestConfig != null) {
                    crRequestConfig.setScrollState(1);
                }
                // Idle also lets the back-to-top view react.
                if (scrollState == SCROLL_STATE_IDLE) {
                    getAKeyTopView().onScrollIdle(true);
                }
                // 当下拉加载更多
                if (view.getLastVisiblePosition() >= view
                        .getCount()
                        - listView.getFooterViewsCount() - 3
                        && scrollState == SCROLL_STATE_IDLE
                        && !loading) {
                    // Paging starts when the list settles idle within three rows of the footers
                    // and nothing is loading. With 25 items and 1 footer the threshold is 25 - 1 -
                    // 3 = 21, so a last visible position of 21 or more triggers it. An empty feed
                    // never pages. The request uses the bottom topic's date and Direction NEXT.
                    if (feedModels.size() > 0) {
                        ViewUtilController.getInstance().updateFooterState(footerView, ViewUtilController.ListViewFooterState.LOADING, "");
                        loading = true;
                        CommunityController.getInstance().loadCommunityHomeInfoWithKeys(activity, true,
                                getLastUpdateDate(true), Direction.NEXT.value(), false);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int[] location = new int[2];
                listView.getLocationInWindow(location);
                if (crRequestConfig != null) {
                    crRequestConfig.setScrollState(3);
                }
                // Every scroll callback posts a new delayed back-to-top check and recomputes the
                // floating title.
                scheduleScrollCheck();
                updateFloatTitle();
            }
        });
        // Tagged with the host activity's hash code.
        scrollListener.setTag(activity.hashCode());
        listView.setOnScrollListener(scrollListener);

    }

    // 获取首条或末条非推荐话题的更新时间
    private String getLastUpdateDate(boolean bottom) {
        // Returns updated_date of the first topic row from the top, or from the bottom when bottom
        // is true, skipping recommendation rows. For [rec, T1, T2, rec] the top key is T1's date
        // and the bottom key is T2's. Returns null for an empty list or one holding only
        // recommendation rows.
        if (feedModels == null || feedModels.size() == 0) return null;
        if (bottom) {
            for (int i = feedModels.size() - 1; i >= 0; i--) {
                ModeCommunityFeedModel model = feedModels.get(i);
                if (!model.isRecommendInfo) {
                    return model.updated_date;
                }
            }
        } else {
            for (ModeCommunityFeedModel model : feedModels) {
                if (!model.isRecommendInfo) {
                    return model.updated_date;
                }
            }
        }
        return null;

    }

    // 动态更新悬浮标题
    final void updateFloatTitle() {
        // The parent's top is measured until it reads positive, then kept.
        if (parentViewTop <= 0) {
            int[] location = new int[2];
            ((VelmefenActivity) activity).getParentView().getLocationOnScreen(location);
            parentViewTop = location[1];
        }
        int[] myQuanLocs = new int[2];
        myQuanText.getLocationOnScreen(myQuanLocs);
        int myQuanY = myQuanLocs[1];
        // A Y of 0 means the header title has no screen position, so nothing changes.
        if (myQuanY == 0) return;
        int[] recommendLocs = new int[2];
        recommendTopicText.getLocationOnScreen(recommendLocs);
        int recommendY = recommendLocs[1];

        // Shows the floating bar once the my-circles title passes 3 dp above the title bar's
        // bottom. With parentViewTop 75 px, a 150 px bar and 3 dp = 9 px, the cut-off is 216. The
        // bar names my circles (with a count when there are any) while the recommend title is
        // still below the bar and a header row is in view; otherwise it names the recommended
        // section.
        if (myQuanY < parentViewTop + titleBarHeight - DeviceUtils.dip2px(activity, 3)) {
            floatLayout.setVisibility(View.VISIBLE);
            if (recommendY > parentViewTop + titleBarHeight && listView.getFirstVisiblePosition() < listView.getHeaderViewsCount()) {
                if (circles.size() == 0) {
                    floatText.setText("我的" + CommunityController.getCommunityName(activity));
                }else{
                    floatText.setText("我的" + CommunityController.getCommunityName(activity) + "(" + circles.size() + ")");
                }
            } else {
                floatText.setText(CommunityController.getCommunityName(activity) + "精选");
            }
        } else {
            floatLayout.setVisibility(View.GONE);
        }
    }

    // 根据滚动位置显示或隐藏回到顶部按钮
    final void scheduleScrollCheck() {
        // After 200 ms, shows the back-to-top button if the last visible position exceeds 4, and
        // hides it otherwise.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (listView.getLastVisiblePosition() > 4) {
                    getAKeyTopView().show();
                } else {
                    getAKeyTopView().hide();
                }
            }
        }, 200);
    }

    private void updateListState() {
        // 更新首页列表
        if (feedModels.size() == 0) {
            // The feed title is hidden for an empty feed; the list itself is shown either way.
            feedsTitleLayout.setVisibility(View.GONE);
        } else {
            feedsTitleLayout.setVisibility(View.VISIBLE);
        }

        listView.setVisibility(View.VISIBLE);
        notifyFeedsChanged();
    }

    private void notifyFeedsChanged() {
        // The adapter is created over feedModels on the first call. Later calls notify whatever
        // feedsAdapter holds, including the wrapper after loadAds.
        if (feedsAdapter != null) {
            feedsAdapter.notifyDataSetChanged();
        } else {
            feedsAdapter = new ModeCommunityFeedsAdapter(
                    ViewFactory.from(activity).getLayoutInflater(), activity, feedModels
            );
            listView.setAdapter(feedsAdapter);
        }

    }

    // 网络请求失败，设置帮助和加载更多的状态
    private void showLoadFailed() {
        // A first-load failure picks a status by connectivity and keeps the list hidden behind it.
        if (firstLoad) {// 首次加载失败
            if (!(NetWorkStatusUtil.isConnected(activity.getApplicationContext()))) {
                loadingView.setStatus(30300001);
            } else {
                loadingView.setStatus(20200001);
            }
            pullListView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }

        // The offline toast appears only when the status view is gone.
        if (!(NetWorkStatusUtil.isConnected(activity.getApplicationContext()))
                && loadingView.getVisibility() == View.GONE) {
            ToastUtils.show(activity, getResources().getString(R.string.network_broken));
        }
        // The footer always ends in COMPLETE here.
        ViewUtilController.getInstance().updateFooterState(footerView, ViewUtilController.ListViewFooterState.COMPLETE, "");
    }

    // 返回到列表顶部
    final void scrollToTop(boolean immediately) {
        // Hides back-to-top first. Immediate mode jumps to row 0. Smooth mode scrolls, and if the
        // first visible row is still past 3 after 200 ms, it jumps the rest of the way. Errors are
        // printed and dropped.
        try {
            getAKeyTopView().hide();
            if (listView != null && listView.getCount() > 0) {
                if (immediately) {
                    listView.setSelectionFromTop(0, 0);
                } else {
                    listView.smoothScrollToPosition(0);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (listView.getFirstVisiblePosition() > 3) {
                                listView.setSelectionFromTop(0, 0);
                            }
                        }
                    }, 200);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onCircleAdded(BlockModel circle) {
        boolean addedToFeed = false;
        // Moves a matching recommended circle to the front of circles and out of its
        // recommendation row, and flags topic rows from that forum. The inner break stops
        // iterating recommendForums right after the removal; continuing a for-each loop after a
        // removal could throw ConcurrentModificationException.
        for (ModeCommunityFeedModel model : feedModels) {
            if (model.isRecommendInfo) { // 去掉
                for (BlockModel rec : model.recommendForums) {
                    if (rec.id == circle.id) {
                        circles.add(0, rec);
                        model.recommendForums.remove(rec);
                        addedToFeed = true;
                        break;
                    }
                }
            } else {
                if (model.forum_id == circle.id)
                    model.hasAddedCircle = true;
            }
        }

        // If there is no recommend info that has circle info, reload page from server.
        if (!addedToFeed && !loading) {
            // When no recommendation held the circle and nothing is loading, the home data is
            // requested again with the top topic's date.
            loading = true;
            CommunityController.getInstance().loadCommunityHomeWithKeys(activity.getApplicationContext(), true, getLastUpdateDate(false), Direction.PREV.value());
        }
    }

    public void onCircleRemoved(String circle_id) {
        // Clears hasAddedCircle on topic rows from that forum, then removes the matching circle.
        // The id is parsed with StringUtils.toInt for feeds and Integer.valueOf for circles. When
        // several circles share the id, only the last match is removed.
        for (ModeCommunityFeedModel model : feedModels) {
            if (!model.isRecommendInfo) {
                if (model.forum_id == StringUtils.toInt(circle_id))
                    model.hasAddedCircle = false;
            }
        }
        int pos = -1;
        int size = circles.size();
        for (int i = 0; i < size; ++i) {
            if (circles.get(i).id == Integer.valueOf(circle_id))
                pos = i;
        }
        if (pos != -1)
            circles.remove(pos);
    }

    // 加载广告
    private void loadAds() {
        LogUtils.info(logTag, "加载广告");

        // Registers a page refresh for the home position, then builds a fresh config on every
        // call, replacing the one the scroll listener writes to.
        CRController.getInstance().addPageRefresh(CR_ID.COMUNITY_HOME.value());
        // 广告请求配置
        crRequestConfig = new CRRequestConfig();
        CR_ID cr_id = CR_ID.COMUNITY_HOME;
        crRequestConfig.setPositionId(cr_id);
        crRequestConfig.setPositionIdBackup(CR_ID.COMUNITY_HOME_FEED);
        crRequestConfig.setEnabledH(true);
        // The current index comes from where the controller places recommended forums within
        // feedModels.
        crRequestConfig.setCurrentIndex(CommunityController.getInstance().getRecForumPosition(feedModels, recForumConfig));
        crRequestConfig.setContext(getActivity(), ViewFactory.from(activity).getLayoutInflater());
        crRequestConfig.setMode(BeanManager.getUtilSaver().getUserIdentify(activity.getApplicationContext()));
        crRequestConfig.setFlagT(BeanManager.getUtilSaver().getIsNightMode(activity.getApplicationContext()));
        crRequestConfig.setContext(getActivity(), ViewFactory.from(activity).getLayoutInflater());
        crRequestConfig.enableCommunityHomeFeed();
        crRequestConfig.enableInsertCommunity();
        crRequestConfig.enableHome();

        // 轮播条
        crRequestConfig.setBanner(bannerLayout, new OnCommunityHomeBannerListener() {
            @Override
            public void onBannerShow(CRModel crModel, int position) {
            }

            @Override
            public void onBannerClick(CRModel crm, int position) {
                // Type 33 also sends an extra statistic. Every click is recorded with position -
                // 1, and types above 0 are marked bSendToServer and dispatched as a click.
                if (crm.type == 33) { //  广告点击统计
                    YouMentEventUtils.getInstance().sendUmengEvent(activity.getApplicationContext(),
                            "gxzt", -323, CommunityController.getCommunityName(activity) + "banner");
                }
                // 轮播条广告点击上报
                AppStatisticsController.getInstance()
                        .recordEvent(activity.getApplicationContext(),
                                crm.type, "001000", position - 1, crm.id,
                                crm.attr_text, crm.attr_id);
                if (crm.type > 0) { // 有跳转
                    crm.bSendToServer = true;
                    CommunityEventDispatcher.getInstance().handleClickAD(activity.getApplicationContext(), crm);
                }
            }
        });

        // feed流广告
        if (feedsAdapter instanceof FeedsAdapter) {
            // If feedsAdapter is already a wrapper from an earlier call, the config binds the
            // adapter returned by getOriginalAdapter, when that is a ModeCommunityFeedsAdapter,
            // rather than the wrapper. Otherwise the plain adapter is bound.
            BaseAdapter baseAdapter = ((FeedsAdapter) feedsAdapter).getOriginalAdapter();
            if (baseAdapter instanceof ModeCommunityFeedsAdapter) {
                crRequestConfig.bindListView(listView, baseAdapter);
                crRequestConfig.markFlagS();
                crRequestConfig.markFlagW();
            }
        } else {
            crRequestConfig.bindListView(listView, feedsAdapter);
            crRequestConfig.markFlagS();
            crRequestConfig.markFlagW();
        }

        crRequestConfig.initVideoStatuses();
        crRequestConfig.setLimitShow(true, new OnCRClickListener() {
            @Override
            public void onCRClick(CRModel crModel) {
                try {
                    CommunityEventDispatcher.getInstance().handleClickAD(activity.getApplicationContext(), crModel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new OnLimitCRShowListener() {
            @Override
            public boolean canShowCR(int showOnPosition) {
                // Refuses any position that holds a recommendation row in feedModels; positions
                // past the end, and errors, allow it.
                try {
                    if (feedModels != null && showOnPosition <= feedModels.size() - 1) {
                        ModeCommunityFeedModel model = feedModels.get(showOnPosition);
                        if (model.isRecommendInfo) {
                            return false;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });

        // From here on, feedsAdapter is the wrapper returned by CRController.
        feedsAdapter = CRController.getInstance().loadAd(crRequestConfig,
                null).getAdapter();

        // 点击feed流
        ((FeedsAdapter) feedsAdapter).setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The wrapper's position gets 1 added, then the same bounds and header offset as
                // the list click apply. With one header, wrapper position 0 becomes 1 and maps to
                // feedModels[0]. Errors are printed and ignored.
                int itemPosition = position + 1;
                if (itemPosition == 0) return;
                try {
                    if (itemPosition > feedModels.size() + listView.getHeaderViewsCount() - 1) return;
                    ModeCommunityFeedModel model = feedModels.get(itemPosition - listView.getHeaderViewsCount());
                    onFeedClicked(model);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    private void onFeedClicked(ModeCommunityFeedModel model) {
        // Recommendation rows are ignored. Topic rows are marked read, counted, and then opened
        // through redirect_url when it is not null, or else as a topic detail page by id. A URI
        // that fails to parse is only logged.
        if (!model.isRecommendInfo) {
            markFeedRead(model);
            YouMentEventUtils.getInstance().sendUmengEvent(activity.getApplicationContext(), "ttq-ht", -334,
                    null);
            YouMentEventUtils.getInstance().sendUmengEvent(activity.getApplicationContext(), "ckzt", -323,
                    CommunityController.getCommunityName(activity) + "-话题");

            if (!(StringUtils.isNull(model.redirect_url))) {
                // 按跳转协议打开
                if (!WebViewParser.getInstance(activity).parseUri(model.redirect_url)) {
                    LogUtils.error(logTag, "点击Item uri协议解析失败");
                }
            } else {
                // 话题详情
                TopicDetailActivity.open(activity, model.id);
            }
        }
    }

    /**
     * 标记话题阅读
     */
    private void markFeedRead(ModeCommunityFeedModel feed) {
        if (feed != null) {
            // The history type is TOPIC unless redirect_url is a special-topic URL. Saving the
            // history, setting hasRead and notifying the adapter make the row redraw as read.
            FeedsReadingHistoryDO.HistoryType type = FeedsReadingHistoryDO.HistoryType.TOPIC;
            if (!(StringUtils.isNull(feed.redirect_url)) && CommunityController
                    .isSpecialTopicUrl(feed.redirect_url)) {
                type = FeedsReadingHistoryDO.HistoryType.SPECAIL_TOPIC;
            }
            CommunityHomeController.getInstance().saveReadingHistory(feed.id, type.value());

            feed.hasRead = true;
            feedsAdapter.notifyDataSetChanged();
        }
    }

    // 从本地查询数据
    final void loadCache() {
        // Shows the full-page status on the first load and the pull spinner afterwards. It then
        // requests with false as the second argument, where every other request path passes true,
        // and honours delayLoadAd.
        if (firstLoad) {
            loadingView.showStatus(activity, 111101);
        }else {
            pullListView.manualRefresh();
        }
        LogUtils.debug("cs", "getDataFromCache");
        if (!loading) {
            loading = true;
            CommunityController.getInstance().loadCommunityHomeInfoWithKeys(
                    activity.getApplicationContext(), false, getLastUpdateDate(false), Direction.PREV.value(),
                    delayLoadAd);
        }
    }

    public void onEventMainThread(GetNewModeCommunityHomeEvent event) {
        // Clears the request guard and both indicators first, whatever the outcome. A null or
        // empty model goes to showLoadFailed and leaves firstLoad true.
        loading = false;
        loadingView.hide();
        pullListView.onRefreshComplete();
        if (event.model == null || event.model.isEmpty()) {
            showLoadFailed();
        } else {
            firstLoad = false;
            // The configs are stored before updateMyForums, because calcMyCirclesHeight reads
            // forumConfig.show_forum_num.
            forumConfig = event.model.community_forum_config;
            recForumConfig = event.model.rec_forum_config;
            // 刷新医院信息
            updateHospital(event.model.hospital);
            // 更新我的圈子列表
            circles.clear();
            // Circles are replaced wholesale rather than merged.
            circles.addAll(event.model.community_forums);
            updateMyForums();

            if (circles.size() == 0) {
                myQuanText.setText("我的" + CommunityController.getCommunityName(activity));
            } else {
                myQuanText.setText("我的" + CommunityController.getCommunityName(activity) + "(" + event.model.community_forums.size() + ")");
            }
            recommendTopicText.setText(CommunityController.getCommunityName(activity) + "精选");
            // The update tips and onFeedListsUpdated run only when the event carries an
            // httpResult.
            if (event.httpResult != null) {
                showUpdateTips(event.model.topics.size());
            }
            updateFloatTitle();
            // Order: topics are flagged against the fresh circles, the existing feed is pruned by
            // top_topic_cancle, the new topics are prepended at index 0, and recommendation rows
            // are inserted last, so their placement works on the merged list.
            CommunityController.getInstance().markAddedCircles(event.model.topics, circles);
            if (event.httpResult != null) {
                CommunityController.getInstance().onFeedListsUpdated(feedModels, event.model.topics);
            }
            CommunityController.getInstance().removeBlockedFeeds(feedModels, event.model.top_topic_cancle);
            feedModels.addAll(0, event.model.topics);
            CommunityController.getInstance().insertRecommendForums(feedModels, event.model.recommend_forums,
                    event.model.rec_forum_config);
            updateListState();

            ViewUtilController.getInstance().updateFooterState(footerView, ViewUtilController.ListViewFooterState.COMPLETE, "");

            // 保存社区首页缓存，http成功才需要保存缓存
            if (event.httpResult != null && event.httpResult.isSuccess()) {
                // The cache is saved only after a successful HTTP result.
                CommunityController.getInstance().saveCommunityCache(activity, event.model, circles, feedModels);
            }

        }
        // 加载广告
        if (event.isMore) {
            // Runs whenever isMore is set, even after a failed result.
            loadAds();
        }
    }

    // 显示更新文字提示
    private void showUpdateTips(int num) {
        // Cancels the previous timer so an older one cannot hide a newer banner. Shows a no-update
        // text for 0 or the formatted count, then hides it after 2000 ms. The Timer runs off the
        // main thread, so the hide goes through runOnUiThread.
        if (updateTimer != null) {
            updateTimer.cancel();
        }
        updateNumLayout.setVisibility(View.VISIBLE);
        if (num == 0) {
            updateNumText.setText(R.string.no_update_topic_tips);
        } else {
            updateNumText.setText(String.format(activity
                    .getResources()
                    .getString(R.string.update_topic_num_tips), num));
        }

        updateTimer = new Timer();
        updateTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateNumLayout.setVisibility(View.GONE);
                    }
                });
            }
        }, 2000);
    }

    private void updateHospital(HospitalGuideModel hospital) {
        // Hidden unless the user is logged in and a hospital is present. Otherwise it loads a 50
        // dp icon with the same placeholder for loading and failure, sets the title and content,
        // and adds a click that opens hospital setting. The listener is replaced on every call.
        if (!CommunityController.getInstance().isLogin(activity)
                || hospital == null) { // 没有医院信息时不显示
            hospitalLayout.setVisibility(View.GONE);
            return;
        } else {
            hospitalLayout.setVisibility(View.VISIBLE);
        }

        YouMentEventUtils.getInstance().sendUmengEvent(activity.getApplicationContext(),
                "ttq-szyy", -334,
                null);

        ImageLoadParams params = new ImageLoadParams();
        params.width = DeviceUtils.dip2px(activity, 50);
        params.height = DeviceUtils.dip2px(activity, 50);
        params.defaultholder = R.drawable.apk_quavolix_three;
        params.failholder = R.drawable.apk_quavolix_three;

        ImageLoader.getInstance().loadImageToViewWithParams(activity.getApplicationContext(), hospitalIcon, hospital.icon,
                params, null);

        hospitalTitleText.setText(hospital.title);
        hospitalContentText.setText(hospital.content);

        // 跳转到设置医院
        hospitalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommunityEventDispatcher.getInstance().jumpToSetHospital(activity);
            }
        });
    }

    /**
     * SHRINKED shows show_forum_num rows with the option to expand, EXPANDED shows every row plus
     * the extra height, and ATMOST means every circle fits without expanding.
     */
    enum MyListViewState{
        EXPANDED, SHRINKED, ATMOST
    }

    private static final int ITEM_HEIGHT_DP = 62;
    /**
     * Shared by the height animator and the arrow rotation, so both finish together.
     */
    private static final int ANIMATION_DURATION = 300;

    public void onEventMainThread(GetMoreModeCommunityHomeEvent event) {
        // Paging result. It clears the guard; a null model shows a toast only when offline and
        // closes the footer.
        loading = false;
        if (event.model == null) {
            if (!NetWorkStatusUtil.isConnected(activity.getApplicationContext())) {
                ToastUtils.show(activity,
                        getResources().getString(R.string.network_broken));
            }
            ViewUtilController.getInstance().updateFooterState(footerView, ViewUtilController.ListViewFooterState.COMPLETE, "");
        } else {
            // Topics are flagged against this response's community_forums, not against circles.
            // Non-empty topics are appended and the footer returns to NORMAL; an empty page marks
            // it COMPLETE.
            CommunityController.getInstance().markAddedCircles(event.model.topics, event.model.community_forums);
            if (event.model.topics != null && event.model.topics.size() > 0) {
                feedModels.addAll(event.model.topics);
                notifyFeedsChanged();
                ViewUtilController.getInstance().updateFooterState(footerView, ViewUtilController.ListViewFooterState.NORMAL, "");
            } else { // 底部全部显示完成
                ViewUtilController.getInstance().updateFooterState(footerView, ViewUtilController.ListViewFooterState.COMPLETE, "");
            }
        }

    }

    // 更新我的圈子列表
    private void updateMyForums() {
        // The adapter is built once over circles; later calls notify it. Either way, the list
        // height and the show-more button are recomputed from circles and forumConfig.
        if (myForumsAdapter == null) {
            myForumsAdapter = new ModeCommunityMyForumsAdapter(ViewFactory.from(activity).getLayoutInflater(),
                    activity, circles);
            myCirclesListView.setAdapter(myForumsAdapter);
        } else {
            myForumsAdapter.notifyDataSetChanged();
        }

        updateMyCirclesLayout();

    }

    private void updateMyCirclesLayout() {
        // calcMyCirclesHeight sets listViewState and the height; updateShowMoreButton repeats the
        // same size test for the button.
        calcMyCirclesHeight();
        updateShowMoreButton();
    }

    private void calcMyCirclesHeight() {
        int height = 0;
        boolean needExpand = false;
        // More circles than show_forum_num means the list starts collapsed. With itemHeight 186,
        // show_forum_num 3 and 5 circles, the height is 186 * 3 - 1 = 557 in SHRINKED, with no
        // extra. With 2 circles it is ATMOST at 372, and setMyCirclesHeight adds
        // expandedExtraHeight. Requires forumConfig, which the GetNew handler sets first.
        if (circles.size() > forumConfig.show_forum_num) {// 可以展开
            needExpand = true;
        }
        if (needExpand) {
            height = itemHeight * forumConfig.show_forum_num - 1;
            listViewState = MyListViewState.SHRINKED;
        } else {
            height = itemHeight * circles.size();
            listViewState = MyListViewState.ATMOST;
        }
        setMyCirclesHeight(height);
    }

    private void updateShowMoreButton() {
        boolean needExpand = false;
        // Same overflow test as calcMyCirclesHeight. The zero-length 0-to-0 rotation with
        // fillAfter turns the arrow back down after an earlier expand left it turned.
        if (circles.size() > forumConfig.show_forum_num) {// 可以展开
            needExpand = true;
        }

        if (needExpand) {
            showMoreText.setText(R.string.expand_down);
            showMoreLayout.setVisibility(View.VISIBLE);
            // Rotate down arrow.
            RotateAnimation initialRotate = new RotateAnimation(0, 0,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            initialRotate.setDuration(0);
            initialRotate.setFillAfter(true);
            showMoreIcon.startAnimation(initialRotate);
        } else {
            showMoreLayout.setVisibility(View.GONE);
        }
    }



    // 动画展开或者收起圈子列表
    public void animateMyCircles(boolean expand) {
        // Animates the list height and turns the arrow over 300 ms. With itemHeight 186,
        // show_forum_num 3, 5 circles and extra 228, expanding goes from 558 to 1158 and
        // collapsing from 1158 to 557. The arrow goes 0 to 180 on expand and 180 to 360 on
        // collapse, which ends looking like 0.
        int originHeight = 0, finalHeight = 0;
        int originAngle = 0, finalAngle = 0;// arrow angle
        if (expand) {
            originHeight = itemHeight * forumConfig.show_forum_num;
            finalHeight = itemHeight * circles.size() + expandedExtraHeight;
            originAngle = 0;
            finalAngle = 180;
        } else {
            originHeight = itemHeight * circles.size() + expandedExtraHeight;
            finalHeight = itemHeight * forumConfig.show_forum_num - 1;
            originAngle = 180;
            finalAngle = 360;
        }
        final boolean finalExpanded = expand;
        ValueAnimator animator = ValueAnimator.ofInt(new int[]{originHeight, finalHeight});
        animator.setDuration(ANIMATION_DURATION);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animation) {
                // After a collapse the outer list jumps to the top; the label switches to pull-up
                // after expanding or expand-down after collapsing.
                if (!finalExpanded) {
                    scrollToTop(true);
                }
                if (finalExpanded)
                    showMoreText.setText(R.string.pull_up);
                else
                    showMoreText.setText(R.string.expand_down);
            }

            @Override
            public void onAnimationCancel(Animator animation) {}

            @Override
            public void onAnimationRepeat(Animator animation) {}
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)
                        myCirclesListView.getLayoutParams();
                // Each frame writes the animated value straight into the list's layout height.
                layoutParams.height = (Integer) animation.getAnimatedValue();
                myCirclesListView.setLayoutParams(layoutParams);
            }
        });
        animator.start();

        RotateAnimation rotate = new RotateAnimation(originAngle, finalAngle,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(ANIMATION_DURATION);
        rotate.setFillAfter(true);
        showMoreIcon.startAnimation(rotate);

        // The state flips as the animation starts, so a second tap during the animation already
        // runs the opposite direction.
        if (expand) {
            listViewState = MyListViewState.EXPANDED;
        } else {
            listViewState = MyListViewState.SHRINKED;
        }

    }

    @Override
    public void onOperation(int operation, Object params) {
        // 需要在下次显示时回到顶部
        if (operation == -5000
                || operation == -1239) {
            // Either operation code marks the list to return to the top at the next onResume;
            // other codes are ignored.
            needsReload = true;
        }

    }

    @SuppressWarnings("unused")
    public void onEventMainThread(CircleAddEvent event) {
        // Only a successful add changes anything: circles and feed flags, the title count, the
        // floating title, the expand state and both adapters.
        if (event.result.isSuccess()) {
            onCircleAdded(event.block);
            if (circles.size() == 0) {
                myQuanText.setText("我的" + CommunityController.getCommunityName(activity));
            }else {
                myQuanText.setText("我的" + CommunityController.getCommunityName(activity) + "(" + circles.size() + ")");
            }

            updateFloatTitle();
            updateExpandState();
            if (myForumsAdapter != null)
                myForumsAdapter.notifyDataSetChanged();
            notifyFeedsChanged();
        }
    }

    public void onEventMainThread(CircleRemoveEvent event) {
        try {
            // Same steps as an add, after a successful removal; any exception is printed and
            // swallowed.
            if (event.result.isSuccess()) {
                onCircleRemoved(String.valueOf(event.forumId));
                if (circles.size() == 0) {
                    myQuanText.setText("我的" + CommunityController.getCommunityName(activity));
                } else {
                    myQuanText.setText("我的" + CommunityController.getCommunityName(activity) + "(" + circles.size() + ")");
                }
                updateFloatTitle();
                updateExpandState();
                if (myForumsAdapter != null)
                    myForumsAdapter.notifyDataSetChanged();
                notifyFeedsChanged();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void updateExpandState() {
        // Does nothing until the first data result has set forumConfig.
        if (forumConfig == null) {
            return;
        }
        // outflow means more circles than show_forum_num. EXPANDED stays expanded while it
        // outflows and falls to ATMOST otherwise. SHRINKED becomes ATMOST once everything fits,
        // and ATMOST becomes SHRINKED when it outflows. Example: ATMOST with limit 3 and a fourth
        // circle added becomes SHRINKED at itemHeight * 3 - 1.
        boolean outflow = circles.size() > forumConfig.show_forum_num;
        if (listViewState == MyListViewState.EXPANDED) {
            if (outflow) {
                setMyCirclesHeight(itemHeight * circles.size());
            } else {
                listViewState = MyListViewState.ATMOST;
                setMyCirclesHeight(itemHeight * circles.size());
            }
        } else if (listViewState == MyListViewState.SHRINKED) {
            if (!outflow) {
                listViewState = MyListViewState.ATMOST;
                setMyCirclesHeight(itemHeight * circles.size());
            }
        } else if (listViewState == MyListViewState.ATMOST) {
            if (outflow) {
                listViewState = MyListViewState.SHRINKED;
                setMyCirclesHeight(itemHeight * forumConfig.show_forum_num - 1);
            } else {
                listViewState = MyListViewState.ATMOST;
                setMyCirclesHeight(itemHeight * circles.size());
            }
        }

        // The show-more button follows outflow. In SHRINKED, clearing the arrow animation puts the
        // arrow back to pointing down.
        if (outflow) {
            showMoreLayout.setVisibility(View.VISIBLE);
        } else {
            showMoreLayout.setVisibility(View.GONE);
        }

        if (listViewState == MyListViewState.EXPANDED) {
            showMoreText.setText(R.string.pull_up);
        } else if (listViewState == MyListViewState.SHRINKED) {
            showMoreText.setText(R.string.expand_down);
            showMoreIcon.clearAnimation();
        }

    }

    public void setMyCirclesHeight(int height) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)
                myCirclesListView.getLayoutParams();
        // Negative heights are clamped to 0. EXPANDED and ATMOST get expandedExtraHeight on top,
        // SHRINKED does not. With itemHeight 186, extra 228 and 2 circles in ATMOST, a height of
        // 372 becomes 600.
        if (height < 0)
            height = 0;
        // Add an extra height when expanded or atmost
        layoutParams.height = listViewState == MyListViewState.EXPANDED
                || listViewState == MyListViewState.ATMOST ?
                height + expandedExtraHeight : height;
        myCirclesListView.setLayoutParams(layoutParams);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(SortCircleEvent event) {
        // On success, shows a saved toast, replaces circles with the sorted list, notifies the
        // adapter and stores the list through CommunityCacheManager.
        if (event.result.isSuccess()) {
            ToastUtils.show(activity.getApplicationContext(), "保存成功");
            circles.clear();
            circles.addAll(event.circles);
            myForumsAdapter.notifyDataSetChanged();
            CommunityCacheManager.getInstance().saveCommunityHome(
                    activity.getApplicationContext(), event.circles);
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(CommunityHttpEvent event) {
        LogUtils.debug("cs", "CommunityHttpEvent");
        // Starts a network refresh keyed by the top topic, unless a request is already in flight.
        if (!loading) {
            loading = true;
            CommunityController.getInstance().loadCommunityHomeInfoWithKeys(activity.getApplicationContext(), true, getLastUpdateDate(false),
                    Direction.PREV.value(), false);
        }
    }

    public void onEventMainThread(RefreshCommunityHomeContentEvent event) {
        // Goes through refreshFeeds, so the list also jumps to the top.
        refreshFeeds();
    }

    // 加入、退出、置顶圈子
    public void onEventMainThread(AddCancleUpTopEvent event) {
        // Type 1 joins through openBlockTopic, type 2 exits through openBlock, and type 3 pins the
        // circle at event.position; other types are ignored.
        if (event != null) {
            switch (event.type) {
                case 1: // 加入圈子
                    YouMentEventUtils.getInstance().sendUmengEvent(activity.getApplicationContext(),
                            "jrqz", -323, "她她圈首页");
                    openBlockTopic(event.block);
                    break;
                case 2: // 退出圈子
                    openBlock(event.block);
                    break;
                case 3: // 置顶
                    moveCircleToTop(event.position);
                    break;
                default:
                    break;
            }
        }
    }

    //退出圈子
    public void openBlock(final BlockModel model) {
        // Exit needs a login and a connection; exitCircleDefault does the rest.
        if (CommunityController.getInstance().requireLogin(activity.getApplicationContext())) {
            if (!NetWorkStatusUtil.isConnected(activity.getApplicationContext())) {
                ToastUtils.show(activity, getResources().getString(
                        R.string.network_error_no_network));
            } else {
                CommunityController.getInstance().exitCircleDefault(activity, model.name, model.id);
            }
        }
    }

    //加入圈子
    public void openBlockTopic(final BlockModel model) {
        // Join needs a login and a connection; joinCircleDefault does the rest.
        if (CommunityController.getInstance().requireLogin(activity.getApplicationContext())) {
            if (!NetWorkStatusUtil.isConnected(activity.getApplicationContext())) {
                ToastUtils.show(activity, getResources().getString(
                        R.string.network_error_no_network));
            } else {
                CommunityController.getInstance().joinCircleDefault(activity, model.name, model.id);
            }
        }
    }

    // 置顶
    public void moveCircleToTop(int position) {
        if (CommunityController.getInstance().requireLogin(activity.getApplicationContext())) {
            if (!NetWorkStatusUtil.isConnected(activity.getApplicationContext())) {
                ToastUtils.show(activity, getResources().getString(
                        R.string.network_error_no_network));
            } else {
                // Out-of-range positions are dropped.
                if (circles == null || circles.size() <= position) {
                    return;
                }
                // Works on a copy, so circles stays unchanged here; only sortCommunityHome
                // receives the new order.
                List<BlockModel> sortedCircles = new ArrayList<>();
                sortedCircles.addAll(circles);
                final BlockModel model = sortedCircles.get(position);
                sortedCircles.remove(position);
                // For user identify 1, the circle goes before the first circle not marked
                // is_fixed. From [A fixed, B fixed, C, D], pinning D leaves [A, B, C] with index
                // 2, giving [A, B, D, C]. If every remaining circle is fixed, the index stays 0
                // and the circle goes first. Other identities always put it first.
                if (BeanManager.getUtilSaver().getUserIdentify(activity.getApplicationContext()) == 1) {
                    int sortPosition = 0;
                    for (int i = 0; i < sortedCircles.size(); i++) {
                        if (sortedCircles.get(i).is_fixed == true) {
                            continue;
                        } else {
                            sortPosition = i;
                            break;
                        }
                    }
                    sortedCircles.add(sortPosition, model);
                } else {
                    sortedCircles.add(0, model);
                }
                CommunityController.getInstance().sortCommunityHome(activity, sortedCircles);
            }
        }
    }

    // 选择完医院后刷新
    @SuppressWarnings("unused")
    public void onEventMainThread(SetHospitalEvent event) {
        // Reloads after a hospital is chosen.
        refreshFeeds();
    }

    // 定位刷新
    @SuppressWarnings("unused")
    public void onEventMainThread(ModeCommunityLocateRefreshEvent event) {
        // When offline, shows a toast. Otherwise, if idle, it places the first feed row just under
        // the floating bar's height and hides the bar on the next frame, while a refresh keyed by
        // the top topic starts. If busy, it only stops the pull spinner.
        if (!NetWorkStatusUtil.isConnected(activity.getApplicationContext())) {
            ToastUtils.show(activity, getResources().getString(
                    R.string.network_error_no_network));
        } else {
            if (!loading) {
                loading = true;
                listView.post(new Runnable() {
                    public void run() {
                        listView.setSelectionFromTop(listView.getHeaderViewsCount(), floatLayout
                                .getHeight());
                        floatLayout.setVisibility(View.GONE);
                    }
                });
                CommunityController.getInstance().loadCommunityHomeInfoWithKeys(activity.getApplicationContext(), true, getLastUpdateDate(false),
                        Direction.PREV.value(), false);
            } else {
                pullListView.onRefreshComplete();
            }

        }
    }

    @Override
    public void onDestroy() {
        // Unbinds the home position's list in CRController and drops the operation listener added
        // in bindListeners.
        CRController.getInstance().bindListView(CR_ID.COMUNITY_HOME.value(), (ListView) null);
        ExtendOperationController.getInstance().removeListener(this);
        super.onDestroy();
    }

    /**
     * Direction strings sent with each request: PREV is paired with the top topic's date for
     * refresh and cache loads, and NEXT with the bottom topic's date for paging.
     */
    public enum Direction {
        PREV("prev"), // 下拉刷新
        NEXT("next"); // 上拉加载

        Direction(String value) {
            this.value = value;
        }

        public String value() {
            return this.value;
        }

        private String value;
    }

}
