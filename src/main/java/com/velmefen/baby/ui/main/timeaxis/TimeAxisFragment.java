/*
 * Shows a baby's time axis as a pull-to-refresh list, with an upload-progress header above it and
 * a footer below. Loads start in requestRefresh or loadMore, which set the paging cursor and call
 * ensureLoaded; the controller's results come back through greenrobot EventBus main-thread
 * handlers, which fill the shared items list and refresh the adapter. The flags isRefreshing,
 * isLoadingMore and pendingRefresh let only one load run at a time: a refresh asked for during a
 * load is marked and replayed once a page is appended. onActivityCreated runs initArguments,
 * initTitleBar, setupContent and bindListeners in that order. Upload state changes arrive as
 * UpLoadStatusChangedEvent and are drawn by onUploadStateChanged.
 */
package com.velmefen.baby.ui.main.timeaxis;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.common.app.PermissionCallBack;
import com.velmefen.baby.common.app.PermissionEnum;
import com.velmefen.baby.common.data.BabyInfoDO;
import com.velmefen.baby.common.event.CancelfollowEvent;
import com.velmefen.baby.common.event.CreateBabyAlbumEvent;
import com.velmefen.baby.common.event.DataSaveCompleteEvent;
import com.velmefen.baby.common.event.InviteSuccessEvent;
import com.velmefen.baby.common.event.ModifyBabyInfoEvent;
import com.velmefen.baby.common.event.RefreshTimeAxisEvent;
import com.velmefen.baby.common.event.SwitchAccountWhenUploadPicEvent;
import com.velmefen.baby.common.event.SwitchMainActivityTabEvent;
import com.velmefen.baby.common.ui.BabyFragment;
import com.velmefen.baby.common.utils.BabyBottomDlgUtil;
import com.velmefen.baby.common.utils.TongJi;
import com.velmefen.baby.ui.R;
import com.velmefen.baby.ui.main.BabyTimeJumpDispatcher;
import com.velmefen.baby.ui.main.timeaxis.model.TimeAxisModel;
import com.velmefen.baby.ui.main.timeaxis.moment.TimeMomentActivity;
import com.velmefen.baby.ui.main.timeaxis.moment.TimeMomentController;
import com.velmefen.baby.ui.main.timeaxis.publish.PhotoUploadActivity;
import com.velmefen.baby.ui.main.timeaxis.publish.TimeAxisPublishActivity;
import com.velmefen.baby.ui.main.timeaxis.publish.TimeAxisPublishController;
import com.velmefen.baby.ui.main.timeaxis.receiver.TimeAxisNetworkChangeReceiver;
import com.velmefen.baby.ui.main.timeaxis.story.TimeStoryEditDlgFragment;
import com.velmefen.baby.ui.util.BabyQiniuUploadUtil;
import com.velmefen.baby.ui.util.BabyTimeConfigUtil;
import com.velmefen.baby.ui.util.UpLoadStatusUtil;
import com.velmefen.baby.ui.views.BabyAlertDialog;
import com.oblatia.framework.biz.util.StringToolUtils;
import com.oblatia.framework.share.SocialService;
import com.oblatia.app.common.util.ViewUtilController;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.dialog.bottomdialog.BottomMenuDialog;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * 时光轴首页
 */
public class TimeAxisFragment extends BabyFragment implements PullToRefreshBase.OnRefreshListener {


    /**
     * Filled by the generated inject adapter; the handlers below call it without null checks.
     */
    @Inject
    TimeAxisController controller;

    PullToRefreshListView pullListView;
    ListView listView;
    RelativeLayout emptyLayout;
    RelativeLayout createCouldLayout;
    RelativeLayout uploadLayout;
    ProgressBar uploadProgressBar;
    TextView titleText;
    ImageView rightImage, leftImage;
    /**
     * showItemMenu dispatches by index, so the order matters: index 0 goes to handleItemAction and
     * index 1 goes to openMomentAt.
     */
    String[] editMenuItems = new String[]{"编辑故事", "管理影像"};
    /**
     * When the baby is not the user's own, only this one entry shows, at index 0, so picking it
     * reaches handleItemAction, which sends non-owners on to openMomentAt.
     */
    String[] manageMenuItems = new String[]{"管理影像"};
    View footerView;
    /**
     * Its parity picks the footer text in nextFooterText, and it is incremented on every call.
     */
    int footerToggle = 0;
    ImageView photoGuideImage, popGuideImage;
    TextView uploadTipsText;
    TimeAxisNAdapter adapter;
    Context appContext;
    /**
     * Written by the scroll listener and by several upload states; only the UPLOADING branch of
     * onUploadStateChanged reads it, to decide whether the progress bar shows.
     */
    boolean uploadProgressVisible = false;
    /**
     * 请求的date
     */
    private long queryDay;
    /**
     * 请求的type
     */
    private String queryType = "0";
    /**
     * Together with queryDay and queryType this forms the paging cursor: resetQueryParams zeros
     * all three to ask for the first page, and loadMore fills them from the controller and from
     * the last loaded item.
     */
    private long queryTimeStamp;
    /**
     * List数据
     */
    private List<TimeAxisModel> items = new ArrayList<>();
    private final int RETRY_DELAY = 1000;
    /**
     * 是否能够上传
     */
    boolean canUpload = true;
    /**
     * 是否显示返回按钮
     */
    private boolean showBackButton = false;
    /**
     * 是否显示新建Baby按钮
     */
    boolean showCreateButton = true;
    /**
     * 没有照片的提示
     */
    String noPhotoText = "";
    /**
     * 是否正在加载中
     */
    boolean isLoadingMore = false;

    LoadingView loadingView;

    /**
     * 标记刷新是否需要重新
     */
    private boolean pendingRefresh;
    /**
     * 是否在刷新标记-防止下拉刷新时多次触发刷新
     */
    boolean isRefreshing;
    /**
     * Counts automatic load-more retries in a row after a network error; the page handler stops
     * retrying at 5, and each refreshAdapter call sets it back to zero.
     */
    private int retryCount = 0;
    /**
     * Row callbacks handed to the adapter when it is created in renderList or in the page handler.
     */
    TimeAxisNAdapter.onClickListener itemClickListener = new TimeAxisNAdapter.onClickListener() {
        @Override
        public void onSpecialClick(final TimeAxisModel model) {
            // A user who can't jump is sent to login with a toast instead of reaching the publish
            // screen.
            if (!BabyTimeJumpDispatcher.getInstance().canJump())
            {
                ToastUtils.showRes(BabyApplication.getContext(), R.string.login_to_up_photo);
                BabyTimeJumpDispatcher.getInstance().jumpToLogin();
                return;
            }
            TongJi.onEvent("home-tssksc");
            // The publish screen opens for this row's day only after camera and gallery permission
            // is granted; a denial does nothing.
            requestPermission(PermissionEnum.CAMERA_GALLERY, new PermissionCallBack() {
                @Override
                public void onPermissionGranted() {
                    TimeAxisPublishActivity.startForDay(appContext, model.getDay());
                }

                @Override
                public void onPermissionDenied() {
                }
            }, 1);
        }

        @Override
        public void onMoreClick(int position, TimeAxisModel model) {
            TongJi.onEvent("home-zpgd");
            showItemMenu(position, model);
        }

        @Override
        public void onDeleteClick(TimeAxisModel model) {
            // Deleting a row only informs the controller of the row's mini type and asks for the
            // index of its day; items itself is not changed here.
            controller.updateTimeAxisPosition(model.getMiniType());
            controller.getTimeAxisIndex(model.getDay());
        }

        @Override
        public void onTitleClick(int position,TimeAxisModel model) {
            TongJi.onEvent("home-jllk");
            // Only the user's own baby gets the story editor; for other babies the title tap only
            // records the event.
            if(controller.isOwnBaby()){
                TimeStoryEditDlgFragment.show(getFragmentManager(),model.getDay(),model.getTitle());
            }
        }
    };

    /**
     * These are running totals of items delivered across pages, kept by the LoadTimeAxisResult
     * handler. Example: pages of 20 and then 15 leave previous at 20 and current at 35.
     * trimTailItems cuts items at previous, and loadMore takes its cursor day from the item at
     * current minus one.
     */
    int loadedCountCurrent = 0;//当前页加载的items
    int loadedCountPrevious = 0;//上一页加载的items数量
    /**
     * Scratch list reused by trimTailItems so that removing items does not change the list while
     * it is being walked.
     */
    List<TimeAxisModel> tailItems;
    private static final int PRELOAD_OFFSET = 6;
    private static final int LOAD_MORE_THRESHOLD = 10;

    /**
     * Uses the looper of the thread that creates the fragment. Message 1000 is sent 1500 ms after
     * an upload ends; it hides the upload header and allows header taps again. Other message codes
     * only reach the superclass.
     */
    Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1000) {
                uploadLayout.setVisibility(View.GONE);
                canUpload = true;
            }
        }

    };

    /**
     * 构造方法
     */
    public static TimeAxisFragment newInstance(boolean showBackBtn, boolean needGetActTabView) {
        // The flags go in the arguments Bundle so they survive when the fragment is recreated;
        // initArguments reads them back.
        Bundle args = new Bundle();
        args.putBoolean("showBackBtn", showBackBtn);
        args.putBoolean("needGetActTabView", needGetActTabView);
        TimeAxisFragment f = new TimeAxisFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context is kept so that starting activities and reading resources from
        // callbacks does not depend on the activity.
        appContext = BabyApplication.getContext();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The order matters: initArguments sets showBackButton, which initTitleBar reads, and
        // showCreateButton, which setupContent's header check reads.
        super.onActivityCreated(savedInstanceState);
        initArguments();
        initTitleBar();
        setupContent();
        bindListeners();
    }

    private void initArguments() {
        Bundle args = getArguments();
        if (args != null) {
            showBackButton = args.getBoolean("showBackBtn", false);
            args.getBoolean("needGetActTabView", true);
        }
        // When this config returns false, updateHeaderVisibility never shows the create header,
        // whatever the baby data is.
        showCreateButton = BabyTimeConfigUtil.getInstance(BabyApplication.getContext()).isUseCreatPhotoLogic();
        noPhotoText = getActivity().getResources().getString(R.string.time_axis_baby_no_photo);
    }

    @Override
    protected int getLayout() {
        return R.layout.timeaxis_layout;
    }

    private void bindListeners() {
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored while the loading view has the status 111101 that resetView
                // sets; in any other status a tap restarts the first-page load.
                if (loadingView.getStatus() != 111101) {
                    resetView();
                    loadRefresh();
                }
            }
        });
        createCouldLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        pullListView.setOnRefreshListener(this);
        // Does two jobs on each scroll: it pauses image requests while the list moves, and it
        // drives the upload progress bar and the preload of the next page.
        pullListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 滚动时暂停加载图片
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    ImageLoader.getInstance().pauseRequests(getActivity(), pullListView);
                } else {
                    ImageLoader.getInstance().resumeRequests(getActivity(), pullListView);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The progress bar is only touched while the upload header is visible; when the
                // device is offline the bar is always hidden.
                if (uploadLayout.getVisibility() == View.VISIBLE) {
                    if (!NetWorkStatusUtil.isConnected(BabyApplication
                            .getContext())) {// 网络未连接直接返回
                        uploadProgressVisible = false;
                        uploadProgressBar.setVisibility(View.INVISIBLE);
                        return;
                    }

                    // The bar is hidden when no publish is running and either the device is on
                    // Wi-Fi or getUploadingCount is zero. Otherwise it shows only when the
                    // header's isShown returns false and the list is not at its first row.
                    if (!controller.isPublishInProgress() && (NetWorkStatusUtil.isWifi(appContext) || !(controller
                            .getUploadingCount() > 0)))
                    {
                        uploadProgressVisible = false;
                        uploadProgressBar.setVisibility(View.INVISIBLE);
                    } else {
                        if (uploadLayout.isShown()) {
                            uploadProgressVisible = false;
                            uploadProgressBar.setVisibility(View.INVISIBLE);
                        } else {
                            if (firstVisibleItem != 0) {
                                uploadProgressVisible = true;
                                uploadProgressBar.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                }
                if (adapter != null && listView != null) {
                    // footerCount is one less than the ListView's own footer count. Example: 2
                    // headers, 20 data rows and 1 footer give footerCount 0 and count 22. With
                    // firstVisibleItem 14 and visibleItemCount 4, the sum 18 is below 22 and at
                    // least 22 - 6 = 16, so loadMore runs.
                    int headerCount = listView.getHeaderViewsCount();//头部个数
                    int footerCount = listView.getFooterViewsCount() - 1;
                    int count = adapter.getDataCount();//数据个数
                    count = headerCount + count + footerCount;
                    if (count >= LOAD_MORE_THRESHOLD) {//达到预加载条件
                        if (firstVisibleItem + visibleItemCount < count) {//当前不是列表最后一页
                            if (firstVisibleItem + visibleItemCount - footerCount >= count - PRELOAD_OFFSET) {//预加载点
                                // A latest date of "0", after trimming, means there is nothing
                                // older to page in. Repeated scroll callbacks during a load return
                                // early through loadMore's flag check.
                                if (!controller.getLatestDate().trim().equals("0")) {//有更多数据
                                    loadMore();//处理加载更多
                                }
                            }
                        }
                    }
                }
            }
        });

    }

    private void openMomentAt(int position, long date) {
        // Without time jump the user goes to login instead of the manage screen, and the selected
        // row is left unchanged.
        if (controller.isTimeJumpEnabled()) {
            TongJi.onEvent("zpgd-glyx");
            adapter.setSelectedPosition(position);
            TimeMomentActivity.startManage(appContext, true, date);
        } else {
            BabyTimeJumpDispatcher.getInstance().jumpToLogin();
        }
    }

    public void showItemMenu(final int position, final TimeAxisModel model) {
        // Owners get both the edit and the manage entry; everyone else gets only manage.
        String[] menuItems = controller.isOwnBaby() ? editMenuItems : manageMenuItems;
        BabyBottomDlgUtil.showBottomMenuDialog(getActivity(), "", menuItems, new BottomMenuDialog.OnMenuSelectListener() {
            @Override
            public void onMenuSelect(int index, String s) {
                switch (index) {
                    case 0:
                        handleItemAction(position, model);
                        break;
                    case 1:
                        openMomentAt(position, model.getDay());
                        break;
                }
            }
        });
    }

    private void handleItemAction(int position, TimeAxisModel model) {
        // The row is marked selected in the adapter before either screen opens.
        adapter.setSelectedPosition(position);
        if (controller.isOwnBaby()) {
            TongJi.onEvent("zpgd-bjgs");
            TimeStoryEditDlgFragment.show(getFragmentManager(), model.getDay(), model.getTitle());
        } else {
            openMomentAt(position, model.getDay());
        }
    }

    /**
     * Sends one timeline request using the current cursor fields. When there is neither time jump
     * nor baby info, it reads the cached timeline instead, without clearing the cache and not as a
     * refresh.
     */
    private void ensureLoaded() {
        // For a baby that is not the user's own and has a non-empty nickname, the controller first
        // refreshes its count.
        ensureBabyReady();
        if (controller.isTimeJumpEnabled() || controller.hasBabyInfo())
        {
            controller.requestTimeAxis(queryDay, queryType, queryTimeStamp);
        } else {
            loadTimeAxis(false, false);
        }
    }

    private void initTitleBar() {
        titleBarCommon.setCustomTitleBar(-1);
        titleText.setText(R.string.baby_time);
        if (showBackButton) {
            leftImage.setVisibility(View.VISIBLE);
        }
        // The listener is attached even when the back button stays hidden, so it only fires when
        // showBackButton made it visible.
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        rightImage.setImageResource(R.drawable.upload_image_list_image);
        // The cast requires upload_image_list_image to be an animation-list drawable; any other
        // type throws ClassCastException. setOneShot(false) makes the animation loop.
        AnimationDrawable animationDrawable = (AnimationDrawable) rightImage.getDrawable();
        animationDrawable.setOneShot(false);
        animationDrawable.start();
        rightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without time jump the user is sent to login with publishing marked to follow,
                // and no checks run.
                if (!controller.isTimeJumpEnabled()) {
                    ToastUtils.showRes(BabyApplication.getContext(), R.string.login_to_up_photo);
                    BabyTimeJumpDispatcher.getInstance().jumpToLoginWithPublish();
                    return;
                }
                startPublish();
            }
        });
    }

    final void startPublish() {
        //发帖时，先检验是否有baby的信息
        TongJi.onEvent("xc-sczp");
        // Each check below shows a toast and returns when it fails. The checks run in order: baby
        // info exists, its baby_sn is non-empty, an own baby's info is complete, and network power
        // is granted. Only then is camera and gallery permission requested.
        BabyInfoDO babyInfoDO = controller.getBabyInfo();
        if (babyInfoDO == null) {
            ToastUtils.show(getActivity(), getResources().getString(R.string.need_set_babyinfo));
            BabyTimeJumpDispatcher.getInstance().jumpToQuickSet();
            return;
        }
        if (StringUtils.isEmpty(babyInfoDO.getBaby_sn())) {
            //如果没有babysn码生成的错误提示
            ToastUtils.show(getActivity(), getResources().getString(R.string.need_set_babyinfo));
            BabyTimeJumpDispatcher.getInstance().jumpToQuickSet();
            return;
        }
        if (controller.isOwnBaby()) {
            if (!controller.isCurrentBabyInfoComplete()) {
                ToastUtils.show(getActivity(), getResources().getString(R.string.need_set_babyinfo));
                BabyTimeJumpDispatcher.getInstance().jumpToQuickSet();
                return;
            }
        }
        //检查权限
        if (!controller.isNetworkPowerOk()) {
            // The baby's nickname is formatted into apply_power_to_mama, so the toast names the
            // baby whose permission is missing.
            ToastUtils.show(BabyApplication.getContext(), String.format(appContext.getResources
                    ().getString(R.string.apply_power_to_mama), controller.getBabyNickname()));
            return;
        }
        TongJi.onEvent("home-tjzp");
        requestPermission(PermissionEnum.CAMERA_GALLERY, new PermissionCallBack() {
            @Override
            public void onPermissionGranted() {
                TimeAxisPublishActivity.start(appContext);
            }

            @Override
            public void onPermissionDenied() {

            }
        }, 1);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        loadingView = (LoadingView) view.findViewById(R.id.loadingView);
        pullListView = (PullToRefreshListView) view.findViewById(R.id.pull_list_view);
        listView = pullListView.getRefreshableView();
        createCouldLayout = (RelativeLayout) view.findViewById(R.id.create_could_rl);
        uploadProgressBar = (ProgressBar) view.findViewById(R.id.uploadProgress);
        titleText = (TextView) view.findViewById(R.id.time_tv_title);
        rightImage = (ImageView) view.findViewById(R.id.time_iv_right);
        leftImage = (ImageView) view.findViewById(R.id.time_iv_left);

        // Both header views are added here, before any adapter is set; renderList sets the adapter
        // later. Older Android versions only accept headers added before setAdapter.
        setupHeaderViews();
        // The footer is created once and reused; later code only changes its state through
        // updateFooterState.
        footerView = ViewUtilController.getInstance().createFooterView(LayoutInflater.from(getActivity()));
        initFooter();
        listView.addFooterView(footerView);
    }

    private void initFooter() {
        ViewUtilController.getInstance().updateFooterState(footerView, ViewUtilController.ListViewFooterState.NORMAL, "");
    }

    /**
     * A toggle of 0 gives type2, 1 gives type1, 2 gives type2, and so on. The counter is
     * incremented on both branches, so consecutive calls alternate.
     */
    public String nextFooterText() {
        String str;
        if (footerToggle % 2 == 1) {
            footerToggle++;
            str = getString(R.string.footer_string_type1);
        } else {
            footerToggle++;
            str = getString(R.string.footer_string_type2);
        }
        return str;
    }

    public void showFooterComplete(String text) {
        ViewUtilController.getInstance().updateFooterState(footerView, ViewUtilController.ListViewFooterState.COMPLETE, text);
    }

    private void setupContent() {
        // With neither time jump nor baby info, only the create header is evaluated and no list
        // load starts.
        if (!controller.isTimeJumpEnabled() && !controller.hasBabyInfo())
        {
            updateHeaderVisibility();
        } else {

            // Syncs the baby list, then asks the controller for the timeline before the view is
            // reset and the cached first page is requested.
            controller.refreshList();
            refreshData();

            // When the list's selected position is 0, the upload header and bar start hidden.
            if (pullListView.getRefreshableView().getSelectedItemPosition() == 0) {
                uploadProgressVisible = false;
                uploadLayout.setVisibility(View.GONE);
                uploadProgressBar.setVisibility(View.GONE);
            }

            // resetView shows the loading state first; syncUpload then sets up the upload header;
            // the cursor is zeroed; and loadRefresh reads the cache as a refresh, which makes
            // renderList follow up with requestRefresh.
            resetView();
            syncUpload();
            resetQueryParams();
            loadRefresh();

            // Arriving from the identity chooser also shows the invite dialog, and that dialog
            // reloads the list itself.
            if (getActivity().getIntent().getBooleanExtra("from_choose_identity", false)) {
                showInviteDialog();
            }
        }
    }

    private void resetQueryParams() {
        // queryType "0" is also the value the network-change handler reads as "no page loaded
        // yet".
        queryType = "0";
        queryTimeStamp = 0L;
        queryDay = 0L;
    }

    final void showInviteDialog() {
        TongJi.onEvent("yqcg");
        BabyInfoDO babyInfoDO = controller.getBabyInfo();
        // Both dialog buttons do nothing; the list is reset and reloaded right after the dialog is
        // shown, whatever the user chooses.
        BabyAlertDialog.getInstance().showRespondInviteDialog(getActivity(),
                babyInfoDO.getIdentity_name(), babyInfoDO.getNickname(),
                babyInfoDO.getAvatar(), new BabyAlertDialog.DlgClickListener() {
                    @Override
                    public void onConfirm(Dialog dialog, View view) {
                    }

                    @Override
                    public void onCancel(Dialog dialog, View view) {
                    }
                });
        resetView();
        loadRefresh();
    }

    private void syncUpload() {
        LogUtils.info(("total:" + controller.getPendingCount() + "failed:" + controller
                .getErrorCount() + "wifi:" + controller.getUploadingCount()));
        // A publish marked as in progress while the upload count is below 1 is cleared using the
        // time jump offset. The second publish data set is then cleared, and the upload state is
        // worked out again.
        if (controller.isPublishInProgress() && controller.getUploadCount() < 1)
        {
            controller.clearAllPublish(controller.getTimeJumpOffset());
        }
        controller.clearPublishData2();
        updateUploadState();
    }

    /**
     * Sets the upload state from the network and controller. Offline gives NET_BREAK. While
     * publishing, failures give UPLOADING_PAUSE; without failures the upload utility is resumed
     * and the state is UPLOADING. When idle, Wi-Fi gives FAILED; off Wi-Fi it is WIFIPUBLSH if
     * getUploadingCount is above zero, and FAILED otherwise.
     */
    private void updateUploadState() {
        if (!NetWorkStatusUtil.isConnected(BabyApplication.getContext())) {
            UpLoadStatusUtil.getInstance().setState(UpLoadStatusUtil.UploadState.NET_BREAK);
            return;
        }
        if (controller.isPublishInProgress()) {
            if (controller.hasFailedPublish()) {
                UpLoadStatusUtil.getInstance().setState(UpLoadStatusUtil.UploadState.UPLOADING_PAUSE);
            } else {
                BabyQiniuUploadUtil.getInstance(BabyApplication.getContext()).resume();
                UpLoadStatusUtil.getInstance().setState(UpLoadStatusUtil.UploadState.UPLOADING);
            }
        } else {
            if (NetWorkStatusUtil.isWifi(BabyApplication.getContext())) {
                UpLoadStatusUtil.getInstance().setState(UpLoadStatusUtil.UploadState.FAILED);
            } else {

                if (controller.getUploadingCount() > 0) {
                    UpLoadStatusUtil.getInstance().setState(UpLoadStatusUtil.UploadState.WIFIPUBLSH);
                } else {
                    UpLoadStatusUtil.getInstance().setState(UpLoadStatusUtil.UploadState.FAILED);
                }
            }
        }
    }

    /**
     * 是否显示创建宝宝的头部view
     */
    private void updateHeaderVisibility() {
        // The config flag overrides the rest; when it allows the header, a true result from
        // needHideHeader shows the header.
        if (!showCreateButton) {
            createCouldLayout.setVisibility(View.GONE);
        } else {
            if (needHideHeader()) {
                TongJi.onEvent("ydsy");
                createCouldLayout.setVisibility(View.VISIBLE);
            } else {
                createCouldLayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 界面是否需要显示顶部信息
     **/
    private boolean needHideHeader() {
        //显示绑定头布局
        boolean showCreated = StringUtils.isNull(controller.getBabySn()) || !controller.hasBabyInfo() ||
                (controller.getBabyInfo().getIs_own() == 1 && !controller.isCurrentBabyInfoComplete());
        // True, meaning the header shows, when the baby sn is null, when there is no baby info, or
        // when the baby is the user's own (is_own 1) and its info is incomplete.
        return showCreated;

    }

    /**
     * 头部布局
     **/
    private View setupHeaderViews() {
        //头部布局
        View topview = View.inflate(getActivity(), R.layout.time_axis_upload_header, null);
        // The upload header and the empty view both live inside list header views, so they scroll
        // with the list, exist before any data arrives, and are counted by getHeaderViewsCount in
        // onScroll.
        uploadLayout = (RelativeLayout) topview.findViewById(R.id.upload_rly);
        uploadTipsText = (TextView) topview.findViewById(R.id.upload_tips);
        listView.addHeaderView(topview);

        //空视图
        View emptyview = View.inflate(getActivity(), R.layout.time_axis_header_no_data, null);
        emptyLayout = (RelativeLayout) emptyview.findViewById(R.id.empty_rly);
        photoGuideImage = (ImageView) emptyview.findViewById(R.id.photo_guide);
        popGuideImage = (ImageView) emptyview.findViewById(R.id.iv_pop_guide);
        listView.addHeaderView(emptyview);

        // The empty view starts hidden; only showEmptyState makes it visible.
        hideEmptyView();

        // 上传View点击事件
        uploadLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TongJi.onEvent("yehome-scjd");
                // canUpload is false for the 1500 ms the success message shows, so a tap in that
                // time does not open the upload page.
                if (canUpload) {
                    PhotoUploadActivity.start(appContext);
                }
            }
        });

        return topview;
    }

    private void hideEmptyView() {
        emptyLayout.setVisibility(View.GONE);
    }

    private void ensureBabyReady() {
        String babyName = controller.getBabyNickname();
        if (!StringToolUtils.isEmpty(babyName) && !controller.isOwnBaby()) {
            controller.refreshCount();
        }
    }

    private void finishRefresh() {
        // Ends the pull-to-refresh indicator; every result path calls this before it draws the
        // list.
        pullListView.onRefreshComplete();
        uiHandler.sendEmptyMessage(1001);
    }

    public void onEventMainThread(TimeMomentController.updateTimeAxisEvent event) {
        // A change from the moment screen reloads the cached timeline with the cache cleared, not
        // as a refresh.
        loadTimeAxis(true, false);
    }

    private void loadFirstPage() {
        loadTimeAxis(false, false);
    }

    final void loadRefresh() {
        loadTimeAxis(false, true);
    }

    private void reloadAll() {
        loadTimeAxis(true, true);
    }

    /**
     * The three wrappers above differ only in the flags they pass (clearCache, isRefresh):
     * loadFirstPage passes false and false, loadRefresh passes false and true, and reloadAll
     * passes true and true.
     */
    private void loadTimeAxis(boolean clearCache, boolean isRefresh) {
        controller.queryAllTimeAxisCache(clearCache, isRefresh);
    }

    private void loadByType(long day, TimeAxisController.TimeAxisLoadType type, boolean
            sendDBRequest) {
        // sendDBRequest is always false from the one caller shown.
        controller.queryTimeAxisFromDatabase(day, type, sendDBRequest);
    }

    public void onEventMainThread(TimeAxisNetworkChangeReceiver.TimeAxisNetworkChangeType
                                          timeNetworkChangeType) {
        // Network-change types 0 and 1 resume paging only when the cursor was set by an earlier
        // loadMore with data, that is, when queryType is not "0".
        switch (timeNetworkChangeType.type) {
            case 0:
            case 1:
                if (!queryType.equals("0")) {
                    loadMore();
                }
                break;
            default:
        }
    }

    public void onEventMainThread(TimeAxisController.LoadTimeAxisResult result) {
        // A time of 0 marks the first page and zeros both counters. Otherwise, when more than one
        // item is loaded, a later time is clamped to the last item's day: with a last day of 100,
        // a result time of 150 becomes 100.
        if (result.time == 0) {
            //加载第一页
            loadedCountCurrent = 0;
            loadedCountPrevious = 0;
        } else {
            if (items != null && items.size() > 1) {
                long day = items.get(items.size() - 1).getDay();
                if (result.time > day) {
                    result.time = day;
                }
            }
        }

        // After a first page, previous is 0 and current equals that page's count; after each later
        // page, previous holds the old total.
        loadedCountPrevious = loadedCountCurrent;
        loadedCountCurrent = result.count + loadedCountCurrent;
        loadByType(result.time, result.loadType, false);
    }


    public void onEventMainThread(TimeAxisController.QueryTimeAxisAllDataEvent allDataEvent) {
        int loadResultType = allDataEvent.hasData;
        boolean isRefresh = allDataEvent.refresh;
        List<TimeAxisModel> models = allDataEvent.models;
        renderList(models, loadResultType, isRefresh);
    }

    /**
     * Replaces the whole list with the given models. Status 1 shows the data. Status -1 shows the
     * loading view's 30300001 status, and any other status shows the empty state, but both only
     * when this is not a refresh. With isRefresh set, requestRefresh starts a follow-up load after
     * this render.
     */
    private void renderList(List<TimeAxisModel> models, int loadResultType, boolean isRefresh) {
        //先初始化适配器
        if (adapter == null) {
            // items is passed to the adapter at construction, and the later clear, addAll and
            // notify calls act on that same field.
            adapter = new TimeAxisNAdapter(BabyApplication.getContext(), items, controller
                    .getBabyBirthday(), itemClickListener);
            listView.setAdapter(adapter);
        }

        finishRefresh();
        updateHeaderVisibility();
        adapter.getCount();

        // The list is emptied and the adapter notified before any refill, so a result without data
        // leaves the list blank.
        items.clear();
        adapter.notifyDataSetChanged();
        if (loadResultType == 1) {

            items.addAll(models);
            refreshAdapter();
            pullListView.setVisibility(View.VISIBLE);
            loadingView.setStatus(0);

            hideEmptyView();
            showFooterComplete(nextFooterText());
        } else if (loadResultType == -1) {
            if (!isRefresh) {
                loadingView.setStatus(30300001);
                refreshAdapter();
            }
        } else {
            if (!isRefresh) {

                showEmptyState();
                refreshAdapter();
            }
        }
        if (isRefresh) {
            //需要刷新的状态，在刷新完成后继续加载
            requestRefresh();
        }
    }

    /**
     * Handles results for one day. A day of -1 is rendered as a full list, not as a refresh; a day
     * of 0 is the first page and replaces items; any other day is a later page and is appended.
     */
    public void onEventMainThread(TimeAxisController.QueryTimeAxisDataFromDateEvent mTmpAllDataEvent) {
        long day = mTmpAllDataEvent.time;
        int loadResultType = mTmpAllDataEvent.status;
        LogUtils.d("---tag---", "day=" + day + " loadResultType=" + loadResultType + " =");


        //先初始化适配器
        if (adapter == null) {
            adapter = new TimeAxisNAdapter(BabyApplication.getContext(), items, controller
                    .getBabyBirthday(), itemClickListener);
            listView.setAdapter(adapter);
        }

        if (day == -1) {
            renderList(mTmpAllDataEvent.models,loadResultType,false);
        } else {
            if (loadResultType == -1) { //加载过程中出现网络错误
                ToastUtils.showRes(BabyApplication.getContext(), R.string.network_broken);
            }
            // Ending the first page clears all three load flags, so a refresh asked for during
            // this load is dropped rather than replayed.
            if (day == 0) {
                //第一页详情，
                finishRefresh();
                updateHeaderVisibility();
                isRefreshing = false; //刷新结束
                pendingRefresh = false;
                isLoadingMore = false; //第一页结束加载标志置false
                items.clear();
                if (mTmpAllDataEvent.models != null) {
                    items.addAll(mTmpAllDataEvent.models);
                }
                // An empty first page shows the error status when the result was a network error,
                // and the empty state otherwise.
                if (items.size() <= 0) {
                    if (loadResultType == -1) {
                        loadingView.setStatus(30300001);
                    } else {
                        showEmptyState();
                    }
                } else {
                    loadingView.setStatus(0);
                    hideEmptyView();
                    showFooterComplete(nextFooterText());
                }
                refreshAdapter();
                pullListView.setVisibility(View.VISIBLE);
            } else {
                // Both flags are cleared before the retry below, because loadMore returns at once
                // while either is set.
                isRefreshing = false; //刷新结束
                isLoadingMore = false; //结束加载标志置false

                //下一页详情
                if (loadResultType == -1) { //加载更多过程中出现网络错误
                    // Retries only while connected and at most 5 times in a row; the next
                    // successful refreshAdapter sets the count back to zero.
                    if (NetWorkStatusUtil.isConnected(appContext) && retryCount < 5) {//防止出现递归加载过多
                        retryCount++;
                        loadMore();
                    } else {
                        showFooterComplete(getString(R.string.time_axis_load_net_error));
                    }

                } else if (loadResultType == 0) {
                    showFooterComplete(nextFooterText());
                } else {
                    if (mTmpAllDataEvent.models != null && mTmpAllDataEvent.models.size() > 0) {
                        // Removes any rows past loadedCountPrevious before appending, so rows
                        // beyond the previous page total are not duplicated when a page comes back
                        // again.
                        trimTailItems();
                        items.addAll(mTmpAllDataEvent.models);
                        refreshAdapter();

                        // A refresh that was deferred during this load is replayed here; because
                        // both flags were cleared above, requestRefresh starts it at once.
                        if (pendingRefresh) {
                            //需要刷新的状态，在刷新完成后继续加载
                            requestRefresh();
                        }
                    }
                    showFooterComplete(nextFooterText());
                }
                // Cleared on every later-page result, so a deferral that arrived during an error
                // or empty result is not replayed.
                pendingRefresh = false;
            }
        }
    }


    /**
     * 移除上一页之后追加的数据
     */
    private void trimTailItems() {
        // Example: 25 items with loadedCountPrevious 20 give adSize 5, and the last five items are
        // collected from the end and removed. When previous is at least the size, nothing is
        // removed.
        int itemSize = items.size();
        int adSize = itemSize - loadedCountPrevious;
        if (adSize > 0) {
            if (tailItems == null) {
                tailItems = new ArrayList<>();
            }
            tailItems.clear();

            //获取末尾数据
            for (int i = 0; i < adSize; i++) {
                tailItems.add(items.get(itemSize - i - 1));
            }
            for (TimeAxisModel model : tailItems) {
                items.remove(model);
            }
        }
    }

    private void refreshAdapter() {
        // Every adapter refresh ends the retry streak and applies the current birthday again
        // before redrawing.
        retryCount = 0;
        adapter.setBirthday(controller.getBabyBirthday());
        adapter.notifyDataSetChanged();
    }

    /**
     * Clears the loading status, resets the footer and shows the empty header. The pop image is
     * chosen this way: complete info and own baby gives apk_pop_logged, complete info and another
     * baby gives apk_pop_timefriend, and incomplete info gives apk_pop_time.
     */
    private void showEmptyState() {
        loadingView.setStatus(0);
        initFooter();
        emptyLayout.setVisibility(View.VISIBLE);
        photoGuideImage.setVisibility(View.VISIBLE);
        photoGuideImage.setImageResource(R.drawable.apk_photo_emptypage);
        if (controller.isCurrentBabyInfoComplete()) {
            if (controller.isOwnBaby()) {
                popGuideImage.setImageResource(R.drawable.apk_pop_logged);
            } else {
                popGuideImage.setImageResource(R.drawable.apk_pop_timefriend);
            }
        } else {
            popGuideImage.setImageResource(R.drawable.apk_pop_time);
        }
    }

    /**
     * Hides the list behind the loading view's 111101 status, which the loading view's click
     * handler ignores, and scrolls to the top. Both load flags are cleared, but pendingRefresh is
     * left as it is.
     */
    final void resetView() {
        createCouldLayout.setVisibility(View.GONE);
        loadingView.setStatus(111101);
        pullListView.setVisibility(View.GONE);
        listView.setSelection(0);
        isLoadingMore = false;
        isRefreshing = false;
    }

    private boolean isHeaderVisible() {
        return createCouldLayout != null && createCouldLayout.getVisibility() == View.VISIBLE;
    }

    public void onEventMainThread(TimeMomentController.updateDatTitleEvent event) {
        // Only positive positions reach the adapter; a position of 0 or less is ignored.
        if (event.position > 0) {
            adapter.updateTitle(event.title);
        }
    }

    public void onEventMainThread(TimeAxisController.TimeAxisExchangedPublishEvent event) {
        // Once a publish has been swapped, the upload header is hidden and the list is reloaded as
        // a refresh.
        UpLoadStatusUtil.getInstance().setState(UpLoadStatusUtil.UploadState.HIDE);
        loadRefresh();
    }

    public void onEventMainThread(TimeAxisController.PermissionChangedEvent event) {
        // When the event's enabled flag is true, the upload header is hidden and a toast shows
        // not_right_upload.
        if (event.enabled) {
            UpLoadStatusUtil.getInstance().setState(UpLoadStatusUtil.UploadState.HIDE);
            ToastUtils.showRes(appContext, R.string.not_right_upload);
        }
    }

    public void onEventMainThread(TimeAxisPublishController.PostTimeLineResultEvent resultEvent) {
        // Only a successful post resets the footer and reloads; a failure changes nothing here.
        if (resultEvent.result.isSuccess()) {
            refreshFooter();
            loadRefresh();
        }
    }

    public void onEventMainThread(
            TimeAxisPublishController.PublishingEvent publishEvent) {
        refreshFooter();
        // The cached timeline is reloaded with the cache cleared; unless forceSave is set, the
        // publish list is also handed to the controller's retry.
        loadTimeAxis(true, false);
        if (!publishEvent.forceSave) {
            controller.retryPublish(publishEvent.publishList);
        }
    }

    /**
     * 回调-监听 发表进度
     */
    public void onUploadStateChanged(UpLoadStatusUtil.UploadState state) {
        // Every state sets canUpload back to true; only END sets it false, and message 1000
        // restores it after 1500 ms.
        canUpload = true;
        if (state == UpLoadStatusUtil.UploadState.START) {
            // START shows the upload tip and the bar's progress; the bar's visibility is left
            // unchanged.
            showUploadTip(getString(R.string.upload_now));
            uploadProgressBar.setMax(controller.getPendingCount());
            uploadProgressBar.setProgress(controller.getPublishCount());
        } else if (state == UpLoadStatusUtil.UploadState.END) {
            uploadLayout.setVisibility(View.VISIBLE);
            uploadProgressVisible = false;
            uploadProgressBar.setVisibility(View.GONE);
            uploadTipsText.setText(R.string.upload_success);
            canUpload = false;
            uiHandler.sendEmptyMessageDelayed(1000, 1500);
        } else if (state == UpLoadStatusUtil.UploadState.FAILED) {
            // With failures, FAILED shows the fail count; with none, the header is hidden only
            // when no publish is running.
            int failCount = controller.getErrorCount();
            if (failCount > 0) {
                uploadLayout.setVisibility(View.VISIBLE);
                uploadProgressVisible = false;
                uploadProgressBar.setVisibility(View.GONE);
                uploadTipsText.setText(getString(R.string.upload_fail, failCount));
            } else {
                if (!controller.isPublishInProgress()) {
                    uploadLayout.setVisibility(View.GONE);
                    uploadProgressVisible = false;
                    uploadProgressBar.setVisibility(View.GONE);
                }

            }


        } else if (state == UpLoadStatusUtil.UploadState.WIFIPUBLSH) {
            // Shows the count from getUploadingCount in the upload_in_wifi text; a count of zero
            // leaves the header unchanged.
            int wifiCount = controller.getUploadingCount();
            if (wifiCount > 0) {
                showUploadTip(getString(R.string.upload_in_wifi, wifiCount));
                uploadProgressBar.setMax(controller.getPendingCount());
                uploadProgressBar.setProgress(controller.getPublishCount());
            }

        } else if (state == UpLoadStatusUtil.UploadState.UPLOADING) {
            // Example: 3 of 10 published sets the bar max to 10 and progress to 3, and shows "3/10
            // " followed by the upload_now text. The bar itself shows only when the scroll
            // listener has set uploadProgressVisible.
            int successCount = controller.getPublishCount();

            int totalCount = controller.getPendingCount();

            LogUtils.d("UpdateUploadViews:", " successCount:" + successCount + "/" + totalCount);
            uploadProgressBar.setMax(totalCount);
            uploadProgressBar.setProgress(successCount);
            uploadTipsText.setText(successCount + "/" + totalCount + " " + getString(R.string
                    .upload_now));
            uploadLayout.setVisibility(View.VISIBLE);
            if (uploadProgressVisible) {
                uploadProgressBar.setVisibility(View.VISIBLE);
            } else {
                uploadProgressBar.setVisibility(View.GONE);
            }
        } else if (state == UpLoadStatusUtil.UploadState.UPLOADING_PAUSE) {
            // Uses the same upload_in_wifi text as WIFIPUBLSH, but with the unsynced count; a
            // count of zero leaves the header unchanged.
            int waitingCount = controller.getUnsyncCount();
            if (waitingCount > 0) {
                showUploadTip(getString(R.string.upload_in_wifi, waitingCount));
                uploadProgressBar.setMax(controller.getPendingCount());
                uploadProgressBar.setProgress(controller.getPublishCount());
            }
        } else if (state == UpLoadStatusUtil.UploadState.NET_BREAK) {
            // With no publish data, going offline leaves the header unchanged.
            if (controller.hasPublishData()) {
                uploadProgressVisible = false;
                uploadProgressBar.setVisibility(View.GONE);
                uploadLayout.setVisibility(View.VISIBLE);
                uploadTipsText.setText(R.string.net_disconnection);
            }
        } else {//隐藏前面布局
            // HIDE, and any state not matched above, hides the header and the bar.
            uploadProgressVisible = false;
            uploadLayout.setVisibility(View.GONE);
            uploadProgressBar.setVisibility(View.GONE);
        }
    }


    private void showUploadTip(String msg) {
        uploadLayout.setVisibility(View.VISIBLE);
        uploadTipsText.setText(msg);
    }

    public void refreshFooter() {
        initFooter();
    }

    @Override
    public void onRefresh() {
        // The pull gesture runs the same path as a manual refresh.
        refreshAll();
    }

    /**
     * 刷新
     */
    final void refreshAll() {
        // Syncs the baby list first, then asks for a refresh (which may be deferred), and then
        // asks the controller for the timeline.
        syncBabyData();
        requestRefresh();
        refreshData();
    }

    private void refreshData() {
        // With time jump it passes true; otherwise it passes false only when the baby sn is valid,
        // and with neither it does nothing.
        if (controller.isTimeJumpEnabled()) {
            controller.loadTimeAxis(true);
        } else if (controller.isBabySnValid()) {
            controller.loadTimeAxis(false);
        }
    }

    /**
     * 同步BabyInfo数据
     */
    private void syncBabyData() {
        if (controller.isTimeJumpEnabled() || controller.hasBabyInfo()) {
            controller.refreshList();
        }
    }

    private void requestRefresh() {
        LogUtils.info("mIsLoadMoreing:" + isLoadingMore + ",isRefreshing:" + isRefreshing);
        // A refresh starts only when no load is running; it zeros the cursor so the first page
        // comes back. Otherwise it is only marked, and the page handler replays it after its next
        // append.
        if (!isLoadingMore && !isRefreshing)
        {
            resetQueryParams();
            pendingRefresh = false;
            isRefreshing = true;//开始刷新，刷标志置为true
            ensureLoaded();
        } else {
            pendingRefresh = true;//标记为正在加载更多，需要+等待刷新标志置位true
        }
    }

    public void loadMore() {
        // Needs the adapter, which the first result event creates. The cursor day is taken from
        // the item at loadedCountCurrent minus one when that count is between 1 and the list size,
        // and from the last item otherwise. Example: 35 loaded with 40 items gives the day of the
        // item at index 34.
        if (!isLoadingMore && !isRefreshing)
        {
            isLoadingMore = true;//开始加载
            if (adapter.getDataCount() > 0)
            {//已有数据
                queryType = controller.getTimeAxisTitle();//时光轴标题
                queryTimeStamp = controller.getLatestTime();
                if (loadedCountCurrent > 0 && loadedCountCurrent <= items.size()) {
                    queryDay = items.get(loadedCountCurrent - 1).getDay();
                } else {
                    queryDay = items.get(items.size() - 1).getDay();
                }
                showFooterComplete(getString(R.string.time_axis_loadmore_text));
            } else {
                // With no rows yet, loadMore asks for the first page instead.
                queryType = "0";
                queryTimeStamp = 0L;
                queryDay = 0L;
            }
            ensureLoaded();
        }
    }

    /**
     * @param birthdayChangeEvent 宝宝生日修改后刷新
     */
    public void onEventMainThread(ModifyBabyInfoEvent.BabyBirthdayChangeEvent birthdayChangeEvent) {
        LogUtils.d("---tag---", "BabyBirthdayChangeEvent");
        // The birthday is applied to the adapter at once, and then the cached timeline is reloaded
        // with the cache cleared, as a refresh.
        if (adapter != null) {
            adapter.setBirthday(controller.getBabyBirthday());
        }
        reloadAll();
    }

    /**
     * 切换用户事件
     */
    public void onEventMainThread(DataSaveCompleteEvent event) {
        LogUtils.info("切换用户事件DataSaveCompleteEvent");
        // Scrolls to the top and empties the list before the reload, so the previous user's rows
        // are not shown.
        pullListView.requestFocus();
        listView.setSelection(0);
        pullListView.clearFocus();
        items.clear();
        refreshAdapter();
        resetToDay(controller.getTimeJumpTime());
    }

    /**
     * 切换用户的时候停止上传
     *
     * @param event
     */
    public void onEventMainThread(SwitchAccountWhenUploadPicEvent event)
    {
        LogUtils.info("切换用户之前停止上传");
        // Before the switch, the reset uses the time jump offset instead of the time jump time.
        resetToDay(controller.getTimeJumpOffset());
    }

    private void resetToDay(long time) {
        // Puts the view in its loading state before the controller learns of the user change.
        resetView();
        controller.onUserChanged(time);
    }

    public void onEventMainThread(TimeMomentController.TimeMomentDateTitle event) {
        adapter.updateTitle(event.title);
    }

    //刷新时光轴
    public void onEventMainThread(RefreshTimeAxisEvent event) {
        // The pull animation starts only when the list has child views; the delayed refresh below
        // runs either way.
        if (listView.getChildCount() > 0) {
            pullListView.manualRefresh();//开始下拉刷新
            pullListView.requestFocus();
            listView.setSelection(0);
        }
        // 0.3s的时间后清空上次的状态
        new Handler().postDelayed(new Runnable() {
            public void run() {
                //重置底部尾View
                refreshFooter();
                if (!isLoadingMore && isRefreshing) {
                    isRefreshing = false;//手动刷新，重置isRefreshing
                }
                refreshAll();// 执行刷新
            }
        }, 300);
    }


    public void onEventMainThread(CancelfollowEvent event) {
        //取消关注重新加载
        if (event.success) {
            resetView();
            loadRefresh();
        }
    }

    public void onEventMainThread(InviteSuccessEvent event) {
        LogUtils.info("Post SwitchMainActivityTabEvent");
        // Switches the main tab first, then shows the invite dialog after 500 ms; the dialog also
        // reloads the list.
        EventBus.getDefault().post(new SwitchMainActivityTabEvent("/photos"));
        new Handler().postDelayed(new Runnable() {
            public void run() {
                showInviteDialog();
            }
        }, 500);
    }

    public void onEventMainThread(CreateBabyAlbumEvent event) {
        // A new album resets the view and reloads the cached list as a refresh.
        resetView();
        loadRefresh();
    }

    public void onEventMainThread(TimeAxisPublishController.DelePublishingModeEvent event)
    {
        // Sets the upload state again after a publishing mode is deleted. It follows the same
        // split as updateUploadState, but without the network check or the resume, and with
        // nothing failed or waiting the state is HIDE. The first page is then reloaded from the
        // cache.
        if (controller.isPublishInProgress())
        {
            if (controller.hasFailedPublish())
            {
                UpLoadStatusUtil.getInstance().setState(UpLoadStatusUtil.UploadState.UPLOADING_PAUSE);
            }
            else
            {
                UpLoadStatusUtil.getInstance().setState(UpLoadStatusUtil.UploadState.UPLOADING);
            }
        }
        else
        { //非发表中状态
            int failCount = controller.getErrorCount();
            int weifiCount = controller.getUploadingCount();
            if (failCount > 0)
            {
                UpLoadStatusUtil.getInstance().setState(UpLoadStatusUtil.UploadState.FAILED);
            }
            else
            {
                if (weifiCount > 0)
                {
                    UpLoadStatusUtil.getInstance().setState(UpLoadStatusUtil.UploadState.WIFIPUBLSH);
                }
                else
                {
                    UpLoadStatusUtil.getInstance().setState(UpLoadStatusUtil.UploadState.HIDE);
                }
            }
        }
        loadFirstPage();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is also passed to SocialService after the superclass has handled
        // it.
        SocialService.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onEventMainThread(UpLoadStatusUtil.UpLoadStatusChangedEvent event)
    {
        // The state carried by the event is passed to onUploadStateChanged unchanged.
        onUploadStateChanged(event.state);
    }
}
