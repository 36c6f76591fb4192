/*
 * Shows the community home list of joined and recommended circles, under a header that holds an ad
 * banner, a hospital card and a title, with a floating title bar that tracks scrolling. Loads
 * start from requestHome, requestCommunity, pull-to-refresh or onOperation through
 * CommunityController, and results come back as EventBus events whose onEventMainThread handlers
 * replace homeModel and push its two lists into the adapter. Join, leave and reorder actions go to
 * the controller and return as CircleAddEvent, CircleRemoveEvent and SortCircleEvent, which patch
 * homeModel in place. The banner ad loads with the data or is deferred through delayLoadAd until
 * the parent fragment is visible.
 */
package com.velmefen.seeyou.ui.activity.community.main;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.event.CircleAddEvent;
import com.velmefen.seeyou.ui.activity.community.event.CircleRemoveEvent;
import com.velmefen.seeyou.ui.activity.community.event.CommunityEventDispatcher;
import com.velmefen.seeyou.ui.activity.community.event.CommunityHttpEvent;
import com.velmefen.seeyou.ui.activity.community.event.GetCommunityHomeEvent;
import com.velmefen.seeyou.ui.activity.community.event.RefreshCommunityHomeContentEvent;
import com.velmefen.seeyou.ui.activity.community.event.SetHospitalEvent;
import com.velmefen.seeyou.ui.activity.community.event.SortCircleEvent;
import com.velmefen.seeyou.ui.activity.community.event.SwitchCommunityTabEvent;
import com.velmefen.seeyou.ui.activity.community.manager.CommunityCacheManager;
import com.velmefen.seeyou.ui.activity.community.model.BlockModel;
import com.velmefen.seeyou.ui.activity.community.model.CommunityHomeModel;
import com.velmefen.seeyou.ui.activity.community.model.HospitalGuideModel;
import com.velmefen.supportlib.BeanManager;
import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.OnCrListener;
import com.quavolix.crsdk.listener.OnCommunityHomeBannerListener;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.model.CR_ID;
import com.oblatia.app.common.base.PeriodBaseFragment;
import com.oblatia.app.common.event.YouMentEventUtils;
import com.oblatia.app.common.otherstatistics.AppStatisticsController;
import com.oblatia.app.common.util.ExtendOperationController;
import com.oblatia.framework.biz.event.FragmentVisibleEvent;
import com.oblatia.framework.biz.skin.ViewFactory;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 社区热门圈子的Fragment
 */
public class CommunityHomeFragment extends PeriodBaseFragment implements ExtendOperationController.ExtendOperationListener {
    /**
     * Container inside the list header that loadCrAd hands to the ad SDK as the banner target.
     */
    private RelativeLayout bannerLayout;
    PullToRefreshListView pullListView;
    ListView listView;
    ImageView waveFloat;
    ImageView headWave;
    TextView myForumsFloatText;
    RelativeLayout floatTopLayout;
    private LoadingView loadingView;
    private View headerView;
    private RelativeLayout addMoreLayout;
    private ImageView spaceImage;
    private RelativeLayout myForumsTitleLayout;
    private TextView myForumsTitleText;
    private RelativeLayout hospitalLayout;
    private LoaderImageView hospitalIcon;
    private TextView hospitalTitle;
    private TextView hospitalContent;
    private CommunityHomeAdapter adapter;
    String logTag = "CommunityHomeActivity";
    /**
     * Starts as an empty model, is replaced again in initViews and then by whatever
     * GetCommunityHomeEvent delivers, so it may become null after a load; most readers check for
     * that first.
     */
    CommunityHomeModel homeModel = new CommunityHomeModel();
    /**
     * Latches to true on the first non-empty load and decides whether requestCommunity shows the
     * full loading status or a pull-list refresh; only a click on the loading view resets it.
     */
    boolean hasData;
    Activity activity;
    /**
     * Stays null until loadCrAd runs, which is why the scroll callbacks test it before notifying
     * status.
     */
    CRRequestConfig crConfig;
    int[] headerLocation = new int[2];  //记录社区顶部位置（上下）
    /**
     * Set by onOperation for some operation types and consumed in onResume, so the scroll reset
     * happens when the page is next shown rather than when the operation fires.
     */
    private boolean needRefresh;
    /**
     * When true, the banner ad waits for a FragmentVisibleEvent from CommunityMainFragment; it is
     * set from arguments, from a forced requestHome, and cleared once the ad loads.
     */
    boolean delayLoadAd = false;
    /**
     * Makes the exposure event 43 fire only on the first scroll callback for this fragment
     * instance; it is never reset.
     */
    boolean hasExposed;
    /**
     * Reused by every onScroll call to hold the list's window position; index 1 is the y
     * coordinate compared against the wave image.
     */
    int[] listLocation = new int[2];
    int[] recommendTextLocation = new int[2];
    int[] waveLocation = new int[2];

    /**
     * Non-forced reload, used by operation 78787878 and by the hospital and refresh-content
     * events.
     */
    public void refresh() {
        requestHome(false);
    }

    /**
     * Restarts the home load: returns early if the views are not built yet or a pull refresh is
     * already running, jumps to the top, shows either the loading status (no data) or the
     * pull-refresh spinner (data present), then asks the controller to load 50 ms later.
     */
    public void requestHome(final boolean force) {
        try {
            // 正在刷新不能刷新
            if (pullListView == null || pullListView.isRefreshing()) return;

            scrollToTop();
            if (homeModel == null || homeModel.isEmpty()) {
                loadingView.setStatus(activity, 111101);
            } else {
                pullListView.manualRefresh();
            }
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one; any exception is caught below and the load is simply skipped.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The fragment may have been detached during the delay; activity is checked
                    // before touching the application context.
                    if (activity != null) {
                        if (force) {
                            delayLoadAd = true;// 请求的时候设置状态，当请求到之后再展示广告
                        }
                        // The third argument carries the force flag here, while requestCommunity
                        // passes delayLoadAd in the same slot.
                        CommunityController.getInstance().loadCommunityHomeInfo(activity.getApplicationContext(), true, force);
                    }
                }
            }, 50);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * fragment的可见性发生改变
     *
     * @param event
     */
    public void onEventMainThread(FragmentVisibleEvent event) {
        // 圈子Fragment 展示之后再去展示广告
        if (CommunityMainFragment.class.getSimpleName().equals(event.getFragmentName()) && delayLoadAd) {
            // Clearing the flag right after loading keeps repeated visibility events from
            // requesting the ad again.
            loadCrAd();
            delayLoadAd = false;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept because later callbacks and posted runnables use this reference instead of
        // getActivity().
        this.activity = activity;
    }

    @Override
    protected int getLayout() {
        return R.layout.layout_community_home;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Order matters: initViews creates the views that readArguments does not need but
        // initTitleBar's initListeners does, so initViews must come first.
        super.onActivityCreated(savedInstanceState);
        LogUtils.debug(logTag, "onActivityCreated");
        initViews();
        readArguments();
        initTitleBar();

    }

    /**
     * Reads delay_load_ad from the arguments; with no arguments the flag keeps its field default
     * of false.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            delayLoadAd = bundle.getBoolean("delay_load_ad", false);
            // 如果 /circles 对应的Fragment已经显示，就不延迟加载了
            if (delayLoadAd) {
                // Casts the host to FragmentActivity, so it throws ClassCastException if the
                // fragment is attached to a plain Activity.
                FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
                Fragment topFragment = fragmentManager.findFragmentByTag("/circles");
                // If the fragment tagged /circles is already present and not hidden, no
                // FragmentVisibleEvent may arrive to trigger the ad, so the deferral is dropped
                // and the ad loads with the data.
                if (topFragment != null && !topFragment.isHidden()) {
                    delayLoadAd = false;
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.debug(logTag, "onResume");
        MobclickAgent.onPageStart("CommunityHomeFragment");
        // Applies the scroll reset that onOperation deferred while the page was not in front.
        if (needRefresh) {
            scrollToTop();
            needRefresh = false;
        }
        // 如果数据为空，再请求一次
        if (homeModel == null || homeModel.isEmpty()) {
            // Also covers the first resume: homeModel is empty right after initViews, so the
            // initial load starts here.
            requestCommunity();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            MobclickAgent.onPageEnd("CommunityHomeFragment");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void initViews() {

        // All later methods assume these views exist; they are only valid after onActivityCreated
        // has run initViews.
        pullListView = (PullToRefreshListView) getRootView().findViewById(R.id.pulllistview);
        listView = pullListView.getRefreshableView();
        // The list stays hidden until showContent receives data, leaving room for the loading
        // view.
        listView.setVisibility(View.GONE);

        waveFloat = (ImageView) getRootView().findViewById(R.id.ivWaveFloat);
        // The floating wave is kept invisible here and every branch of the scroll logic also sets
        // it invisible.
        waveFloat.setVisibility(View.INVISIBLE);
        floatTopLayout = (RelativeLayout) getRootView().findViewById(R.id.llFloatTop);
        loadingView = (LoadingView) getRootView().findViewById(R.id.loadingView);
        loadingView.hide();

        myForumsFloatText = (TextView) getRootView().findViewById(R.id.tvMyQuanFloat);
        // Inflated with a null parent because ListView attaches it as a header; the header scrolls
        // with the list, unlike floatTopLayout which stays fixed.
        headerView = ViewFactory.from(getActivity().getApplicationContext()).getLayoutInflater().inflate(R.layout.layout_community_home_head,
                null);
        bannerLayout = (RelativeLayout) headerView.findViewById(R.id.rlBanner);
        headWave = (ImageView) headerView.findViewById(R.id.ivWave);
        addMoreLayout = (RelativeLayout) headerView.findViewById(R.id.rl_add_more_circles);
        spaceImage = (ImageView) headerView.findViewById(R.id.iv_space);
        myForumsTitleLayout = (RelativeLayout) headerView.findViewById(R.id.rl_my_forums_title);
        myForumsTitleText = (TextView) headerView.findViewById(R.id.tv_my_forums_title);
        myForumsTitleText.setText("我的" + CommunityController.getCommunityName(activity));
        hospitalLayout = (RelativeLayout) headerView.findViewById(R.id.rl_hospital);
        hospitalIcon = (LoaderImageView) headerView.findViewById(R.id.iv_hospital_icon);
        hospitalTitle = (TextView) headerView.findViewById(R.id.tv_hospital_title);
        hospitalContent = (TextView) headerView.findViewById(R.id.tv_hospital_content);

        // The header is added before setAdapter below, which older ListView versions require for
        // headers to show.
        listView.addHeaderView(headerView);
        pullListView.setPullToRefreshEnabled(true);
        // The footer view exists only when the platform app id equals "1".
        if ("1".equals(BeanManager.getUtilSaver().getPlatFormAppId())) {
            View footer = ViewFactory.from(activity).getLayoutInflater().inflate(R.layout.layout_community_home_footer, null);
            listView.addFooterView(footer);
        }
        homeModel = new CommunityHomeModel();
        // The adapter starts with the fresh empty model's lists; later data always reaches it
        // through updateBlocks rather than by sharing homeModel's list objects.
        adapter = new CommunityHomeAdapter(activity, homeModel.community_forums, homeModel.recommend_forums);
        adapter.setListener(new CommunityHomeAdapter.OverWidthSwipeViewListener() {

            @Override
            public void onBlockAction(BlockModel data, int actionType) {
                // Action 1 leaves the circle and action 2 joins it through openBlockPage; both
                // need login and a network, and any other action value is ignored.
                switch (actionType) {
                    case 1:
                        if (CommunityController.getInstance().requireLogin(activity.getApplicationContext())) {
                            // 没有网络不允许进入
                            if (!NetWorkStatusUtil.isNetworkAvailable(activity.getApplicationContext())) {
                                ToastUtils.show(activity, getResources().getString(R.string.network_error_no_network));
                                return;
                            }
                            CommunityController.getInstance().exitCircleDefault(activity, data.name,
                                    data.id);
                        }
                        break;
                    case 2:
                        if (CommunityController.getInstance().requireLogin(activity.getApplicationContext())) {
                            // 没有网络不允许进入
                            if (!NetWorkStatusUtil.isNetworkAvailable(activity.getApplicationContext())) {
                                ToastUtils.show(activity, getResources().getString(R.string.network_error_no_network));
                                return;
                            }
                            openBlockPage(data);
                        }
                        break;
                }
            }

            @Override
            public void onPinToTop(int position) {
                if (CommunityController.getInstance().requireLogin(activity.getApplicationContext())) {
                    if (!NetWorkStatusUtil.isNetworkAvailable(activity.getApplicationContext())) {
                        ToastUtils.show(activity, getResources().getString(R.string.network_error_no_network));
                        return;
                    }
                    // The position indexes community_forums directly; an out-of-range position or
                    // a missing list makes the pin a no-op.
                    if (homeModel == null || homeModel.community_forums == null || homeModel.community_forums.size() <= position)
                        return;

                    // Works on a copy so homeModel keeps the old order until the server confirms;
                    // SortCircleEvent then replaces the list with the saved order.
                    List<BlockModel> temp = new ArrayList<BlockModel>();
                    temp.addAll(homeModel.community_forums);
                    BlockModel model = temp.get(position);
                    temp.remove(position);

                    // 根据用户身份决定置顶位置
                    int user_identify = BeanManager.getUtilSaver().getUserIdentify(activity.getApplicationContext());
                    // Identity 1 keeps already fixed circles ahead of the pinned one; any other
                    // identity moves the item to index 0.
                    if (user_identify != 1) {
                        // 普通用户的话，就置顶到最上面
                        temp.add(0, model);

                    } else {

                        // 如果已有置顶，就置顶到置顶的下一个位置
                        int fixedIndex = 0; // 置顶的最后一个位置，既要保存置顶到的最终位置
                        // Counts the run of fixed items at the start of the copy. Example: [A
                        // fixed, B fixed, C, D] pinning D gives temp [A, B, C], fixedIndex 2,
                        // result [A, B, D, C].
                        for (int i = 0; i < temp.size(); i++) {
                            BlockModel item = temp.get(i);
                            if (item.is_fixed) {
                                fixedIndex = i + 1;
                            } else {
                                break;
                            }
                        }
                        // 全部都是置顶的话，就放到最上面
                        if (fixedIndex == temp.size()) {
                            fixedIndex = 0;
                        }
                        temp.add(fixedIndex, model);
                    }

                    CommunityController.getInstance().sortCommunityHome(activity, temp);
                }
            }
        });
        // Header was added above, so adapter position 0 is the header and joined rows start at
        // list position 1.
        listView.setAdapter(adapter);
    }

    public void onEventMainThread(CircleRemoveEvent event) {
        try {
            // Only a successful removal changes the local list; failures leave the UI as it was,
            // and any exception here, including a non-numeric id, is caught and printed.
            if (event.result.isSuccess()) {
                removeCommunityForum(String.valueOf(event.forumId));
                updateMyForumsTitle();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        // Clears the root background and sets a custom title bar, then wires listeners, which
        // relies on initViews having created the views.
        getRootView().setBackgroundResource(0);
        getTitleBar().setCustomTitleBar(-1);
        initListeners();
    }

    private void initListeners() {
        // Registers this fragment for onOperation callbacks; the matching removal is in onDestroy.
        ExtendOperationController.getInstance().addListener(this);

        addMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(activity.getApplicationContext(), "ttq-tjqz");
                YouMentEventUtils.getInstance().recordEvent(activity.getApplicationContext(), 44);

                // Asks the parent tabs to switch to the more-circles tab rather than opening a
                // page from here.
                EventBus.getDefault().post(new SwitchCommunityTabEvent(SwitchCommunityTabEvent.Tab.TAB_MORE));
            }
        });

        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Without a network the spinner is stopped at once, since no load event would
                // arrive to stop it.
                if (!NetWorkStatusUtil.isNetworkAvailable(activity.getApplicationContext())) {
                    ToastUtils.show(activity, getResources().getString(R.string.network_error_no_network));
                    pullListView.onRefreshComplete();
                    return;
                }
                CommunityController.getInstance().loadCommunityHome(activity.getApplicationContext(), true);
            }
        });
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting hasData makes requestCommunity show the loading status instead of a
                // silent pull refresh on retry.
                hasData = false;
                requestCommunity();
            }
        });
    }

    /**
     * Called from showContent on every data arrival; setOnScrollListener replaces the previous
     * listener, so only one is active.
     */
    private void initScrollListener() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Reports scroll state to the ad config: 2 when the list stops, 1 when a touch
                // scroll starts; nothing is sent for fling.
                if (scrollState == SCROLL_STATE_IDLE && crConfig != null) {
                    crConfig.notifyStatus(2);
                }
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL && crConfig != null) {
                    crConfig.notifyStatus(1);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                try {
                    // Reads fresh positions on each scroll; index 1 of each array is the y
                    // coordinate used in every comparison below.
                    listView.getLocationInWindow(listLocation);
                    if(!hasExposed){
                        YouMentEventUtils.getInstance().recordEvent(activity.getApplicationContext(), 43);
                        hasExposed = true;
                    }
                    if (crConfig != null) {
                        // Status 3 is sent on every onScroll call, including the ones fired while
                        // the list is idle after layout.
                        crConfig.notifyStatus(3);
                    }

                    headWave.getLocationOnScreen(waveLocation);

                    // A list y of 0 or less means the list is not yet placed, so the floating
                    // title is left unchanged.
                    if (listLocation[1] > 0) {
                        if (homeModel.recommend_forums.size() > 0) {

                            LogUtils.debug(logTag, "loc[1]:" + waveLocation[1] + "-->location[1]:" + listLocation[1]
                                    + "-->locTvRecommandQuan[1]:" + recommendTextLocation[1]);

                            // The header takes position 0, so with 3 joined circles a
                            // firstVisibleItem of 4 or more means the joined rows are off screen
                            // and the floating bar shows the recommended title.
                            if (firstVisibleItem > homeModel.community_forums.size()) {
                                myForumsFloatText.setText("推荐" + CommunityController.getCommunityName(activity));
                                waveFloat.setVisibility(View.INVISIBLE);
                                floatTopLayout.setVisibility(View.VISIBLE);
                                myForumsFloatText.setVisibility(View.VISIBLE);
                            } else {
                                // The wave above the list's top edge means the header has scrolled
                                // out, so the floating bar takes over the joined-circles title;
                                // with recommendations present this uses a strict less-than.
                                if (waveLocation[1] < listLocation[1]) {
                                    // 如果我的圈子列表额标题可见
                                    if (homeModel.community_forums.size() > 0) {
                                        myForumsFloatText.setText("我的" + CommunityController.getCommunityName(activity) + "(" + homeModel.community_forums.size() + ")");
                                    } else {
                                        myForumsFloatText.setText("我的" + CommunityController.getCommunityName(activity));
                                    }
                                    waveFloat.setVisibility(View.INVISIBLE);
                                    floatTopLayout.setVisibility(View.VISIBLE);
                                    myForumsFloatText.setVisibility(View.VISIBLE);

                                } else {
                                    myForumsFloatText.setText("我的" + CommunityController.getCommunityName(activity) + "(" + homeModel.community_forums.size() + ")");

                                    // 如果我的圈子列表不可见
                                    waveFloat.setVisibility(View.INVISIBLE);
                                    floatTopLayout.setVisibility(View.INVISIBLE);
                                    myForumsFloatText.setVisibility(View.INVISIBLE);
                                }
                            }
                        } else {
                            // Without recommendations the same test uses less-or-equal, so the
                            // floating bar also appears when the wave sits exactly at the list
                            // top.
                            if (waveLocation[1] <= listLocation[1]) {
                                // 如果我的圈子列表额标题可见
                                if (homeModel.community_forums.size() > 0) {
                                    myForumsFloatText.setText("我的" + CommunityController.getCommunityName(activity) + "(" + homeModel.community_forums.size() + ")");
                                } else {
                                    myForumsFloatText.setText("我的" + CommunityController.getCommunityName(activity));
                                }
                                waveFloat.setVisibility(View.INVISIBLE);
                                floatTopLayout.setVisibility(View.VISIBLE);
                                myForumsFloatText.setVisibility(View.VISIBLE);
                            } else {
                                myForumsFloatText.setText("我的" + CommunityController.getCommunityName(activity) + "(" + homeModel.community_forums.size() + ")");
                                // 如果我的圈子列表不可见
                                waveFloat.setVisibility(View.INVISIBLE);
                                floatTopLayout.setVisibility(View.INVISIBLE);
                                myForumsFloatText.setVisibility(View.INVISIBLE);
                            }
                        }
                        // 判断是否展示尾部加载条
                        if (headerLocation[1] > 0) {
                            int bottomMargin = DeviceUtils.dp2px(activity, 60);
                            if (waveLocation[1] <= (headerLocation[1] - bottomMargin)) {// header底部
                                // 要避开banner的高度
                                pullListView.onRefreshComplete();
                            }


                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Null models are ignored; otherwise the title, scroll listener, list visibility and adapter
     * are updated in that order.
     */
    private void showContent(CommunityHomeModel model) {
        if(model == null){
            return;
        }
        try {
            updateMyForumsTitle();
            initScrollListener();
            listView.setVisibility(View.VISIBLE);
            if (adapter != null) {
                adapter.updateBlocks(model.community_forums, model.recommend_forums);
            }

            // 计算开头和wave相同高度的位置
            headWave.getLocationOnScreen(headerLocation);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * For an empty or null model the status shown depends on network availability and the list and
     * floating bar are hidden; otherwise only the loading view is hidden.
     */
    private void updateLoadingState(CommunityHomeModel model) {
        try {
            if (model == null || model.isEmpty()) {

                if (!NetWorkStatusUtil.isNetworkAvailable(activity.getApplicationContext())) {
                    // 网络异常
                    loadingView.setStatus(activity, 30300001);
                } else {
                    //服务器错误
                    loadingView.setStatus(activity, 20200001);
                }
                pullListView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                floatTopLayout.setVisibility(View.INVISIBLE);
            } else {
                pullListView.setVisibility(View.VISIBLE);
                loadingView.hide();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * The floating bar is hidden first because the header becomes visible again at the top; an
     * empty list skips the selection call.
     */
    private void scrollToTop() {
        try {
            floatTopLayout.setVisibility(View.INVISIBLE);
            if (listView != null && listView.getCount() > 0) {
                listView.setSelectionFromTop(0, 0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onOperation(int operationType, Object objValue) {
        // This type is not part of the else chain below, so it is checked on its own; the runnable
        // moves the load to the UI thread.
        if (operationType == -4084) {
            // 等进到主线程再进行刷新动作
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CommunityController.getInstance().loadCommunityHome(activity.getApplicationContext(), true);
                }
            });

        }
        // 78787878 reloads now, while -5000 and -1239 only set needRefresh for onResume.
        if (operationType == 78787878) {
            refresh();
        } else if (operationType == -5000
                || operationType == -1239) {
            // 标记状态，等回到当前页面时再处理
            needRefresh = true;
        }

    }

    /**
     * Joins the tapped circle after a login check; both branches make the same joinCircleDefault
     * call, and the result returns as CircleAddEvent.
     */
    private void openBlockPage(BlockModel blockItem) {
        try {
            // 需要先判断用户是否登录
            if (CommunityController.getInstance().requireLogin(activity.getApplicationContext())) {
                if (homeModel == null || homeModel.community_forums == null
                        || homeModel.community_forums.size() == 0) {
                    CommunityController.getInstance().joinCircleDefault(activity, blockItem.name,
                            blockItem.id);
                } else {
                    CommunityController.getInstance().joinCircleDefault(activity, blockItem.name,
                            blockItem.id);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void onEventMainThread(CircleAddEvent event) {
        // Without a block in the event the local lists are left untouched.
        if (event.result.isSuccess()) {
            if (event.block != null) {
                addCommunityForum(String.valueOf(event.block.id));
                updateMyForumsTitle();
            }
        }
    }

    /**
     * Moves a joined circle from recommended to the front of joined. The loop keeps the last
     * match; if none matches, the whole home is reloaded because the circle is not known locally.
     */
    public void addCommunityForum(String id) {
        BlockModel model = null;
        for (int i = 0; i < homeModel.recommend_forums.size(); i++) {

            // Integer.valueOf throws NumberFormatException for a non-numeric id, and this caller
            // has no try block.
            if (homeModel.recommend_forums.get(i).id == Integer.valueOf(id)) {
                model = homeModel.recommend_forums.get(i);
                model.is_joined = true;
            }

        }
        if (model == null) {
            CommunityController.getInstance().loadCommunityHome(activity.getApplicationContext(), true);
        } else {

            homeModel.recommend_forums.remove(model);
            homeModel.community_forums.add(0, model);
            if (adapter != null) {
                adapter.updateBlocks(homeModel.community_forums, homeModel.recommend_forums);
            }
            // 已加入所有推荐圈子，重新加载
            if (homeModel.recommend_forums.size() == 0) {
                CommunityController.getInstance().loadCommunityHome(activity.getApplicationContext(), true);
            }

        }

    }

    /**
     * Finds the last index whose id matches and removes it; an id not in the joined list changes
     * nothing and does not update the adapter.
     */
    public void removeCommunityForum(String id) {
        int removeIndex = -1;
        for (int i = 0; i < homeModel.community_forums.size(); i++) {
            // 从我的版块删除
            if (homeModel.community_forums.get(i).id == Integer.valueOf(id)) {
                removeIndex = i;
            }
        }
        if (removeIndex != -1) {
            homeModel.community_forums.remove(removeIndex);
            if (adapter != null) {
                adapter.updateBlocks(homeModel.community_forums, homeModel.recommend_forums);
            }
        }
    }

    /**
     * Zero joined circles shows the in-header title, add-more row and spacer; otherwise they are
     * hidden and the floating text carries the count, for example "我的" plus the name plus "(3)".
     */
    private void updateMyForumsTitle() {
        if (homeModel.community_forums.size() == 0) {

            myForumsFloatText.setText("我的" + CommunityController.getCommunityName(activity));
            myForumsTitleLayout.setVisibility(View.VISIBLE);
            addMoreLayout.setVisibility(View.VISIBLE);
            spaceImage.setVisibility(View.VISIBLE);
        } else {
            myForumsFloatText.setText("我的" + CommunityController.getCommunityName(activity) + "(" + homeModel.community_forums.size() + ")");
            myForumsTitleLayout.setVisibility(View.GONE);
            addMoreLayout.setVisibility(View.GONE);
            spaceImage.setVisibility(View.GONE);
        }
    }

    /**
     * 广告初始化，把广告绑死在banner上
     */
    private void loadCrAd() {
        // Builds a fresh config on every call, replacing crConfig, and binds the ad SDK to
        // bannerLayout before loading.
        CRController.getInstance().addPageRefresh(CR_ID.COMUNITY_HOME.value());
        crConfig = new CRRequestConfig();
        crConfig.setPositionId(CR_ID.COMUNITY_HOME);
        crConfig.setPositionIdBackup(CR_ID.COMUNITY_HOME);
        crConfig.setEnabledH(false);
        crConfig.setContext(getActivity(), ViewFactory.from(activity).getLayoutInflater());
        crConfig.enableCommunityHomeFeed();
        crConfig.setBanner(bannerLayout, new OnCommunityHomeBannerListener() {
            @Override
            public void onBannerShow(CRModel crModel, int position) {
            }

            @Override
            public void onBannerClick(CRModel crModel, int position) {
                // Type 33 clicks send one extra event; every click is then recorded with position
                // - 1, so a banner reported at position 1 is logged as 0.
                if(crModel.type == 33){

                    YouMentEventUtils.getInstance().sendUmengEvent(activity.getApplicationContext(), "gxzt", -323, CommunityController.getCommunityName(activity)
                            + "banner");
                }
                AppStatisticsController.getInstance().recordEvent(
                        activity.getApplicationContext(),
                        crModel.type, "001000",
                        position - 1, crModel.id, crModel.attr_text,
                        crModel.attr_id);
                // Only positive types are dispatched as clicks, with bSendToServer set first so
                // the dispatcher sees it.
                if (crModel.type > 0) {
                    // 分发广告点击事件
                    crModel.bSendToServer = true;
                    CommunityEventDispatcher.getInstance().handleClickAD(activity.getApplicationContext(),crModel);
                }
            }
        });
        CRController.getInstance().loadAd(crConfig, new OnCrListener() {
            @Override
            public void onSuccess(HashMap<Integer, List<CRModel>> hashMap) {
                // Results are only logged; the SDK itself renders into the banner set above.
                LogUtils.debug(logTag, "map.size(): " + hashMap.size());

            }

            @Override
            public void onError(String s) {
                LogUtils.debug(logTag, "获取广告报错：" + s);
            }
        });
    }

    /**
     * Chooses the visible feedback from hasData, then loads; the result arrives through
     * GetCommunityHomeEvent.
     */
    final void requestCommunity() {
        if (!hasData) {
            loadingView.setStatus(activity,
                    111101);
        } else {
            pullListView.manualRefresh();
        }
        CommunityController.getInstance().loadCommunityHomeInfo(activity.getApplicationContext(), false, delayLoadAd);
    }

    public void onEventMainThread(GetCommunityHomeEvent event) {
        // Takes whatever model the event carries, including null, which the hospital call below
        // dereferences without a check.
        homeModel = event.homeModel;
        if (!hasData) {
            if (homeModel != null && !homeModel.isEmpty()) {
                hasData = true;
                loadingView.hide();
            }
        }
        // The spinner is stopped before rendering so both manual and pull refreshes end here.
        pullListView.onRefreshComplete();
        showHospital(homeModel.hospital);
        showContent(homeModel);
        updateLoadingState(homeModel);
        // The event decides whether the ad loads now; deferred loads go through the
        // FragmentVisibleEvent handler instead.
        if (event.loadAd) {
            loadCrAd();
        }
    }

    /**
     * The card is hidden for logged-out users or a null hospital; otherwise it is filled, an
     * exposure event is sent, and the click listener is set again on each call.
     */
    private void showHospital(HospitalGuideModel hospital) {
        if(!CommunityController.getInstance().isLogin(activity)){
            hospitalLayout.setVisibility(View.GONE);
        } else if (hospital == null) {
            hospitalLayout.setVisibility(View.GONE);
        } else {
            hospitalLayout.setVisibility(View.VISIBLE);
            YouMentEventUtils.getInstance().sendUmengEvent(activity.getApplicationContext(), "ttq-szyy", -334, null);

            ImageLoadParams params = new ImageLoadParams();
            // Requests the icon at 50 dp square, converted to pixels for the current screen
            // density.
            params.width = DeviceUtils.dp2px(activity, 50);
            params.height = DeviceUtils.dp2px(activity, 50);
            ImageLoader.getInstance().displayImage(activity.getApplicationContext(), hospitalIcon, hospital.icon,
                    params, null);

            hospitalTitle.setText(hospital.title);
            hospitalContent.setText(hospital.content);
            hospitalLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommunityEventDispatcher.getInstance().jumpToSetHospital(activity);
                }
            });
        }
    }

    //保存顺序成功回调
    public void onEventMainThread(SortCircleEvent event) {
        // A failed save leaves the old order in place and shows nothing.
        if (event.result.isSuccess()) {
            Toast.makeText(activity.getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();
            //更新数据
            homeModel.community_forums = event.circles;
            CommunityCacheManager.getInstance().saveCommunityHome(activity.getApplicationContext(),homeModel.community_forums);
            adapter.updateBlocks(homeModel.community_forums, homeModel.recommend_forums);
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Ad bindings are made before the listener removal; any failure is printed and
            // super.onDestroy still runs.
            CRController.getInstance().bindListView(CR_ID.COMUNITY_HOME.value(), listView);
            CRController.getInstance().bindGallery(CR_ID.COMUNITY_HOME.value());

            // Without this removal ExtendOperationController would keep calling onOperation on a
            // destroyed fragment.
            ExtendOperationController.getInstance().removeListener(this);
        }catch (Exception e){
            e.printStackTrace();
        }

        super.onDestroy();
    }

    public void onEventMainThread(CommunityHttpEvent event) {
        // Reloads the home in the same way as pull-to-refresh, without the spinner or scroll reset
        // that refresh applies.
        CommunityController.getInstance().loadCommunityHome(activity.getApplicationContext(), true);
    }

    public void onEventMainThread(SetHospitalEvent event) {
        // Goes through refresh, so it is skipped while a pull refresh is already running.
        refresh();
    }

    public void onEventMainThread(RefreshCommunityHomeContentEvent event) {
        refresh();
    }

}
