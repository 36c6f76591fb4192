/*
 * Shows one day of the time axis as a pull-to-refresh photo grid, with a manage mode where
 * selected photos can be deleted or moved to another date. onCreate reads the day's time from the
 * intent, builds the views and asks the controller for the list; every result comes back through
 * one of the onEventMainThread handlers, which fill or change the adapter. The selection lives in
 * the shared SelectedController instance: the adapter listener reports its size, delete and time
 * changes read it, and finish clears it. Paging uses three cursors that loadMore takes from the
 * controller and a refresh resets, while isLoadingMore, isRefreshing and networkReady keep
 * requests from overlapping.
 */
package com.velmefen.baby.ui.main.timeaxis.moment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.common.ui.BabyActivity;
import com.velmefen.baby.common.utils.BabyTimeUtil;
import com.velmefen.baby.common.utils.TongJi;
import com.velmefen.baby.ui.R;
import com.velmefen.baby.ui.main.BabyTimeJumpDispatcher;
import com.velmefen.baby.ui.main.timeaxis.model.TimeLineModel;
import com.velmefen.baby.ui.main.timeaxis.moment.detail.SelectedController;
import com.velmefen.baby.ui.main.timeaxis.moment.detail.TimeAxisDetailController;
import com.velmefen.baby.ui.main.timeaxis.receiver.TimeAxisNetworkChangeReceiver;
import com.velmefen.baby.ui.util.BabyTimeConfigUtil;
import com.velmefen.baby.ui.widget.BetweenCanleandarDateDialog;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.framework.ui.widgets.dialog.bottomdialog.BottomMenuDialog;
import com.oblatia.framework.ui.widgets.dialog.bottomdialog.BottomMenuModel;
import com.oblatia.framework.ui.widgets.pulltorefreshview.GridViewWithHeaderAndFooter;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshGridviewSkin;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.inject.Inject;

/**
 * 时光时刻（时光的某天）
 */
public class TimeMomentActivity extends BabyActivity implements PullToRefreshBase.OnRefreshListener {

    /**
     * Paging only starts once this many items are counted; the scroll listener adds deletedCount
     * to the adapter count, and the network handler checks the adapter count alone, so a day with
     * fewer photos never loads more.
     */
    private static final int MIN_LOAD_COUNT = 60;//最小加载数

    /**
     * Preload starts when this many items or fewer remain below the last visible cell; e.g. 90
     * counted, first visible 50 and 12 visible gives 90 - 62 = 28, which is 30 or less, so
     * loadMore runs.
     */
    private static final int PRELOAD_OFFSET = 30;//预加载偏移位

    /**
     * All list, delete and time requests go through this controller, and their results arrive as
     * the events handled below.
     */
    @Inject
    TimeMomentController controller;

    LoadingView loadingView;

    RelativeLayout bottomLayout;
    TextView selectCountView;
    TextView deleteView;
    TextView modifyTimeView;

    View footerView;

    PullToRefreshGridviewSkin pullToRefreshView;
    GridViewWithHeaderAndFooter gridView;
    TimeMomentAdapter adapter;
    private TextView loadMoreView;

    /**
     * Items removed from the adapter since the last cursor reset, by delete, date move or removal
     * on the detail page; the scroll listener adds it back so the paging threshold still counts
     * them.
     */
    int deletedCount;
    /**
     * Comes from the "isManage" extra; in manage mode the bottom bar is shown, pulling is
     * disabled, the adapter is in edit mode and the retry click on the loading view is ignored.
     */
    boolean isManage;
    /**
     * All three cursors are 0 for the first page; loadMore fills them from the controller and
     * loadData sends all three.
     */
    private long cursorA;//每次分页的变量，
    private long cursorB;//每次分页的变量，
    private long cursorC;//每次分页的变量，
    /**
     * Set by onRefresh and cleared when a refresh-flagged list event arrives; loadMore does
     * nothing while it is set.
     */
    private boolean isRefreshing;
    /**
     * Treated as seconds: the date dialog gets tokenAt * 1000 as its start time in milliseconds.
     */
    long tokenAt = 0;
    /**
     * Start of the day holding tokenAt, used for the title and for resetting the date title when
     * the day is emptied.
     */
    private long tokenDay = 0;

    /**
     * False until the first list event or a network change of type 0 or 1 arrives; loadMore and
     * the scroll preload wait for it.
     */
    boolean networkReady = false;
    private boolean isLoadingMore = false;//是否加载更多


    /**
     * Builds the same intent as start but returns it to the caller; FLAG_ACTIVITY_NEW_TASK lets it
     * be started from a context that is not an activity.
     */
    public static Intent createIntent(Context ctx, long tokenAt) {
        Intent i = new Intent(ctx, TimeMomentActivity.class);
        i.setClass(ctx, TimeMomentActivity.class);
        i.putExtra("token_at", tokenAt);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return i;
    }

    public static void start(Context ctx, long tokenAt) {
        Intent i = new Intent();
        i.setClass(ctx, TimeMomentActivity.class);
        i.putExtra("token_at", tokenAt);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(i);
    }

    /**
     * Like start, but the extra opens the page directly in manage mode.
     */
    public static void startManage(Context ctx, boolean isManage, long tokenAt) {
        Intent i = new Intent();
        i.setClass(ctx, TimeMomentActivity.class);
        i.putExtra("token_at", tokenAt);
        i.putExtra("isManage", isManage);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.timeaxis_moment_page);

        // parseIntent must run first because the title is built from tokenDay, and initViews must
        // run before updateModeUi because that method touches bottomLayout and footerView; the
        // adapter does not exist yet, so edit mode is applied when it is created.
        parseIntent(getIntent());
        setupTitleBar();

        initViews();

        updateModeUi();
        loadFirstPage();
        bindListeners();
    }


    private void parseIntent(Intent intent) {
        // Without the extra the time is 0, so the page shows the day that getTodayZero derives
        // from time 0.
        this.tokenAt = intent.getLongExtra("token_at", 0);
        this.tokenDay = BabyTimeUtil.getTodayZero(this.tokenAt);

        this.isManage = intent.getBooleanExtra("isManage", false);
    }

    private void setupTitleBar() {
        titleBarCommon.setTitle(controller.formatTimeTitle(tokenDay));
    }


    private void loadData() {
        controller.loadTimeMomentData(tokenAt, cursorA, cursorB, cursorC);
    }

    /**
     * 重置游标
     */
    private void resetCursors() {
        cursorA = 0;
        cursorB = 0;
        cursorC = 0;

        deletedCount = 0;
    }

    private void loadFirstPage() {
        // The same delete and time buttons start disabled, since nothing is selected yet.
        loadingView.setStatus(111101);
        resetCursors();

        updateActionButtons(false);
        // This first request does not pass an offset. The RequstTimeMomentDataResult handler sends
        // the follow-up request with an offset and event.isLastPage.
        controller.loadMomentList(tokenAt, -1, -2, true);
    }


    /**
     * Clearing the shared selection on every exit keeps a later page from starting with stale
     * picks; all the close paths in this class go through here.
     */
    @Override
    public void finish() {
        //清空选中
        SelectedController.getInstance().clearSelected();
        super.finish();
    }

    /**
     * 设置选中的个数
     */
    public void setSelectCount(String countStr) {
        // An empty string is the reset signal used after a delete, a date move or a refresh in
        // manage mode: it shows 0 and grays out the buttons. A count such as "3" from the adapter
        // enables them.
        if (StringUtils.isEmpty(countStr)) {
            selectCountView.setText("0");
            updateActionButtons(false);
        } else {
            updateActionButtons(true);
            selectCountView.setText(countStr);
        }
    }

    private void initViews() {
        View header = LayoutInflater.from(this).inflate(R.layout.moment_header, null);
        loadingView = (LoadingView) findViewById(R.id.loadingView);
        pullToRefreshView = (PullToRefreshGridviewSkin) findViewById(R.id.gv);
        bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom);
        selectCountView = (TextView) findViewById(R.id.select_count);

        gridView = pullToRefreshView.getRefreshableView();
        // Mode 3 lets onRefresh be reached from both ends of the grid, and onRefresh tells the two
        // apart with isPullingFromEnd.
        pullToRefreshView.setMode(3);
        gridView.addHeaderView(header);

        footerView = LayoutInflater.from(this).inflate(R.layout.layout_time_moment_footer, null);
        // The footer holds the load-more text that bindFooter wires to loadMoreView.
        gridView.addFooterView(footerView);
        bindFooter(footerView);

        deleteView = (TextView) findViewById(R.id.dele_tv);
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TongJi.onEvent("glyx-sc");
                deleteSelected();
            }
        });
        modifyTimeView = (TextView) findViewById(R.id.modify_time_tv);
        modifyTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TongJi.onEvent("glyx-xgsj");
                modifyTime();
            }
        });
        // INVISIBLE rather than GONE keeps the button's place in the bottom bar when the config
        // turns it off.
        if (BabyTimeConfigUtil.getInstance(this).isShowTimeAxisTimeModify()) {
            modifyTimeView.setVisibility(View.VISIBLE);
        } else {
            //隐藏修改时间按钮
            modifyTimeView.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * 删除操作
     */
    final void deleteSelected() {
        // A null selection list counts as zero, and with nothing selected the click does nothing.
        int selectedCount = 0;
        if (SelectedController.getInstance().getSelectedList() != null) {
            selectedCount = SelectedController.getInstance().getSelectedList().size();
        }
        if (selectedCount == 0) {
            return;
        }
        // If the controller reports isTimeJumpEnabled as false, a toast is shown and the login
        // page is opened instead of the confirm dialog.
        if (!controller.isTimeJumpEnabled()) {
            ToastUtils.show(this, R.string.edit_time_photo_no_login);
            BabyTimeJumpDispatcher.getInstance().jumpToLogin();
        } else {
            List<BottomMenuModel> list = new ArrayList<>();
            BottomMenuModel model = new BottomMenuModel();
            model.title = getString(R.string.delete);
            list.add(model);
            BottomMenuDialog dialog = new BottomMenuDialog(this, list);
            // The dialog title is formatted with the number of selected photos.
            dialog.setTitle(getString(R.string.moment_is_delete, selectedCount));
            dialog.setOnMenuSelectListener(new BottomMenuDialog.OnMenuSelectListener() {
                @Override
                public void onMenuSelect(int index, String text) {
                    // The menu has a single entry, so index 0 is the delete choice; the result
                    // comes back as TimeMomentPhotoDelEvent, which dismisses this progress dialog.
                    if (index == 0) {
                        TongJi.onEvent("sj-sc");
                        showProgress(getString(R.string.friend_delete_loading));
                        controller.deleteMomentPhotos(SelectedController.getInstance().getSelectedList(), tokenAt);
                    }
                }
            });
            dialog.show();
        }
    }

    public void onEventMainThread(TimeMomentController.TimeMomentPhotoDelEvent event) {
        // The progress dialog is closed on both outcomes; on failure the selection is kept so the
        // user can try again.
        dismissProgress();
        if (event.deleted) {
            ToastUtils.show(getApplicationContext(), getString(R.string.delete_success));
            onDeleteCompleted();
        } else {
            ToastUtils.show(getApplicationContext(), getString(R.string.delete_fail));
        }
    }

    // 删除成功后的UI操作
    private void onDeleteCompleted() {
        // The selection is counted and the adapter size read before removal, because both are
        // compared afterwards and the selection is then cleared.
        int selectedCount = 0;
        if (SelectedController.getInstance().getSelectedList() != null) {
            selectedCount = SelectedController.getInstance().getSelectedList().size();
            deletedCount += selectedCount;
        }
        int adapterCount = adapter != null ? adapter.getCount() : 0;
        adapter.removeItems(SelectedController.getInstance().getSelectedList());
        SelectedController.getInstance().clearSelected();

        setSelectCount("");
        updateModeUi();
        refreshAfterChange();
        // The page closes only when the last data result code was 1 and every listed photo was
        // deleted; e.g. 5 items with 5 selected closes it after resetting the day title.
        if (lastResultType == 1 && selectedCount == adapterCount) {//已删除全部照片，关闭页面
            controller.resetDateTitle(tokenDay);
            finish();
        }
    }

    /**
     * 修改时间
     */
    final void modifyTime() {
        int selectedCount = 0;
        if (SelectedController.getInstance().getSelectedList() != null) {
            selectedCount = SelectedController.getInstance().getSelectedList().size();
        }
        if (selectedCount == 0) {
            return;
        }
        if (!controller.isTimeJumpEnabled()) {
            ToastUtils.show(this, R.string.edit_time_photo_no_login);
            BabyTimeJumpDispatcher.getInstance().jumpToLogin();
        } else {
            // The dialog offers dates from getYearOffsetTime("1970-1-1", 0) up to now, starting at
            // this page's day.
            BetweenCanleandarDateDialog.showRange(this, R.string.modify_time,
                    BetweenCanleandarDateDialog.getYearOffsetTime("1970-1-1", 0),
                    System.currentTimeMillis(), tokenAt * 1000,
                    new BetweenCanleandarDateDialog.OnSelectenResultListener() {
                        @Override
                        public void onSelected(boolean isSuccess, int year, int month, int day) {
                            if (isSuccess) {
                                if (SelectedController.getInstance().getSelectedList() != null) {
                                    Calendar calendar = (Calendar) Calendar.getInstance().clone();
                                    // The dialog month is 1-based and Calendar's is 0-based, hence
                                    // month - 1; the time is set to local midnight.
                                    calendar.set(year, month - 1, day, 0, 0, 0);
                                    long time = calendar.getTimeInMillis();
                                    // Dates before the epoch are clamped to 0, then milliseconds
                                    // become seconds to match tokenAt.
                                    time = time < 0 ? 0 : time;
                                    time = time / 1000;
                                    // Picking the page's own day only clears the selection and
                                    // sends no request.
                                    if (time == BabyTimeUtil.getTodayZero(tokenAt)) {//如果修改时间跟原时间相同则不走同步了
                                        SelectedController.getInstance().clearSelected();
                                        setSelectCount("");
                                        updateModeUi();
                                    } else {
                                        showProgress(getString(R.string.modify_timing));
                                        // The result arrives as MomentUpdateAllTimeLineTime, which
                                        // closes this progress dialog.
                                        controller.updateTimeLineTime(SelectedController.getInstance().getSelectedList(), tokenAt, time);
                                    }
                                }
                            }
                        }
                    });
        }
    }

    public void onEventMainThread(TimeMomentController.MomentUpdateAllTimeLineTime event) {
        dismissProgress();
        if (event.success) {
            ToastUtils.show(getApplicationContext(), getString(R.string.modify_time_success));
            // Moved photos leave this day, so they are removed from the adapter and counted in
            // deletedCount just as a delete is.
            controller.postUpdateTimeAxisEvent();
            int selectedCount = 0;
            if (SelectedController.getInstance().getSelectedList() != null) {
                selectedCount = SelectedController.getInstance().getSelectedList().size();
                deletedCount += selectedCount;
            }
            int adapterCount = adapter != null ? adapter.getCount() : 0;
            adapter.removeItems(SelectedController.getInstance().getSelectedList());
            SelectedController.getInstance().clearSelected();
            setSelectCount("");
            updateModeUi();
            // The page closes when every listed photo was moved; unlike the delete path this does
            // not check lastResultType.
            if (selectedCount == adapterCount) {
                finish();
            }
        } else if (!NetWorkStatusUtil.isNetworkAvailable(this)) {
            ToastUtils.show(this, R.string.network_broken);
        } else {
            ToastUtils.show(getApplicationContext(), getString(R.string.modify_time_fail));
        }
    }

    /**
     * 显示底部操作布局
     */
    boolean footerVisible = false;

    private void showFooter() {
        if (!footerVisible) {
            // The bottom bar is made visible only if it exists and is not already visible.
            if (bottomLayout != null && bottomLayout.getVisibility() != View.VISIBLE) {
                footerVisible = false;
                bottomLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Manage mode shows the manager title, hides the grid footer, shows the bottom bar and
     * disables pulling; normal mode restores the day title, hides the bar, shows the footer and
     * enables pulling. Both keep the adapter's edit mode in step.
     */
    final void updateModeUi() {
        if (isManage) {
            titleBarCommon.setTitle(R.string.timeaxis_manager);
            titleBarCommon.getLeftButtonView().setVisibility(View.VISIBLE);
            footerView.setVisibility(View.GONE);
            showFooter();
            pullToRefreshView.setTouchEnable(false);
        } else {
            titleBarCommon.setTitle(controller.formatTimeTitle(tokenDay));
            titleBarCommon.getLeftButtonView().setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
            footerView.setVisibility(View.VISIBLE);
            pullToRefreshView.setTouchEnable(true);
        }
        setAdapterManage(isManage);
    }

    /**
     * 控制底部按钮是否可用
     */
    private void updateActionButtons(boolean enable) {
        // Only the colors and backgrounds change; the click listeners stay attached, and their
        // handlers return early when nothing is selected.
        if (enable) {
            modifyTimeView.setTextColor(this.getResources().getColorStateList(R.color.red_b_to_white_a_selector));
            modifyTimeView.setBackgroundResource(R.drawable.apk_baby_all_button_frame);
            deleteView.setBackgroundResource(R.drawable.apk_baby_all_button);
        } else {
            modifyTimeView.setTextColor(getResources().getColorStateList(R.color.black_d));
            modifyTimeView.setBackgroundResource(R.drawable.apk_baby_all_button_frame_default);
            deleteView.setBackgroundResource(R.drawable.apk_baby_all_button_default);
        }
    }

    /**
     * 通过footer显示加载状态
     */
    private void bindFooter(View footerView) {
        // showNoMoreData and showLoadMoreText write to the view found here, so this must run
        // before any list event.
        loadMoreView = (TextView) footerView.findViewById(R.id.tvLoadMore);
    }

    private void showNoMoreData() {
        loadMoreView.setText("没有更多数据了哦");
    }

    private void showLoadMoreText(String string) {
        loadMoreView.setVisibility(View.VISIBLE);
        loadMoreView.setText(string);
    }

    /**
     * 根据key加载数据
     */
    private void loadByKey(String key, boolean delay) {
        // Passes the key and this page's day start to the controller's updateDayTitle, with the
        // delay flag.
        controller.updateDayTitle(key, tokenDay, delay);
    }

    /**
     * 设置adapter是否可编辑
     */
    private void setAdapterManage(boolean isManage) {
        if (adapter != null) {
            adapter.setEditMode(isManage);
        }
    }

    /**
     * 设置响应
     */
    private void bindListeners() {
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry only reacts to the status set when the first load failed with an empty
                // list, and never in manage mode.
                if (loadingView.getStatus() == 30300001) {
                    if (!isManage) {
                        onRefresh();
                    }
                }
            }
        });

        pullToRefreshView.setOnRefreshListener(this);
        pullToRefreshView.setTouchEnable(true);

        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int listItemCount) {
                LogUtils.d("is_last_page", "firstVisibleItem:" + firstVisibleItem + "visibleItemCount:" + visibleItemCount);
                // The count includes deletedCount so that deletions do not pull the total below
                // the paging threshold.
                int totalItemCount = 0;
                if (adapter != null) {
                    totalItemCount = adapter.getCount() + deletedCount;
                    // Paging also waits for networkReady and stops once the last data result code
                    // was 1.
                    if (totalItemCount >= MIN_LOAD_COUNT && networkReady && lastResultType != 1) {
                        // The second check keeps the visible range from running past the counted
                        // total before the distance is trusted.
                        if (totalItemCount - (firstVisibleItem + visibleItemCount) <= PRELOAD_OFFSET && totalItemCount >= firstVisibleItem + visibleItemCount) { // 目前可见元素的最后一个小于等于GridView中元素的个数
                            loadMore();
                        }
                    }
                }
            }
        });
    }


    public void onEventMainThread(TimeAxisDetailController.DetailChangedDataEvent event) {
        int position = event.position;
        // A removal on the detail page counts toward deletedCount and closes this page once the
        // grid is empty; any other change replaces the item at that position with the new model.
        if (event.removed) {
            deletedCount += 1;
            adapter.removeItem(position);
            if (adapter.getCount() == 0) {
                finish();
            }
        } else {
            adapter.replaceItem(position, event.model);
        }
    }

    // 网络改变
    public void onEventMainThread(TimeAxisNetworkChangeReceiver.TimeAxisNetworkChangeType type) {
        // Types 0 and 1 mark the network ready and load more when at least MIN_LOAD_COUNT items
        // are shown; every other type is ignored.
        switch (type.type) {
            case 0:
            case 1:
                networkReady = true;
                if (adapter != null && adapter.getCount() >= MIN_LOAD_COUNT) {
                    loadMore();
                }
                break;
            default:
                break;
        }
    }

    // 请求数据结果
    public void onEventMainThread(TimeMomentController.RequstTimeMomentDataResult event) {
        // The result code is kept for the delete close check and the scroll preload check.
        lastResultType = event.resultCode;
        // cursorB is 0 after a reset, so the list is requested from offset 0; otherwise the offset
        // is the number of items already shown, or -1 without an adapter.
        if (cursorB == 0) {
            controller.loadMomentList(tokenAt, 0, event.isLastPage, true);
        } else {
            controller.loadMomentList(tokenAt, adapter != null ? adapter.getCount() : -1, event.isLastPage, true);
        }
    }

    /**
     * Last result code from RequstTimeMomentDataResult; 1 stops scroll paging and lets a full
     * delete close the page.
     */
    int lastResultType = 0;

    /**
     * 加载数据
     */
    public void onEventMainThread(TimeMomentController.MomentLoadListEvent event) {
        // Only refresh-flagged events are handled. Each one ends the pull animation, clears both
        // loading flags, marks the network ready and hides the grid until hideLoading shows it
        // again.
        if (event.refresh) {
            final int loadMode = event.loadType;
            int loadResultType = event.resultCode;
            this.pullToRefreshView.onRefreshComplete();
            isLoadingMore = false;
            networkReady = true;
            isRefreshing = false;
            gridView.setVisibility(View.GONE);
            LogUtils.d("---tag---", "loadMode=" + loadMode + " loadResultType=" + loadResultType);
            // Load types other than 0 and -1 are appends: -1 shows the network error text, 0 shows
            // no more data, and 1 adds the items before showing no more data.
            if (loadMode != 0 && loadMode != -1) {// 加载更多
                switch (loadResultType) {
                    case -1: // 加载失败
                        showLoadMoreText(getString(R.string.time_axis_load_net_error));
                        break;
                    case 0:
                        showNoMoreData();
                        break;
                    case 1:
                        adapter.addItems(event.list);
                        showNoMoreData();
                        break;
                    default:
                        break;
                }
                hideLoading();
            } else {
                // The adapter is created on the first list event with the current edit mode, and
                // onRefresh then starts a request from reset cursors.
                if (adapter == null) { //初始化adapter
                    adapter = new TimeMomentAdapter(this, controller.getBabySn(),
                            controller.getIdentityId(), controller.isOwnBaby(), selectedListener);
                    adapter.setEditMode(isManage);
                    gridView.setAdapter(adapter);
                    onRefresh(); // adapter创建后自动刷新
                }
                switch (loadResultType) {
                    case -1: // 网络出错
                        // A network error on type 0 keeps any shown items with a toast; with an
                        // empty list it sets the status that the loading view's retry click waits
                        // for.
                        if (loadMode == 0) {
                            if (adapter.getCount() > 0) {
                                ToastUtils.show(BabyApplication.getContext(), R.string.network_broken);
                                hideLoading();
                                break;
                            }
                            loadingView.setStatus(30300001);
                        }
                        break;
                    case 0: // 当前时间点无数据
                        // An empty day on type 0 shows the no-photo message in the loading view.
                        if (loadMode == 0) {
                            this.loadingView.setStatus(this, 20200001,
                                    getString(R.string.moment_no_pull_phpoto));
                        }
                        break;
                    case 1:
                        // The shown items are replaced. When the day has not been read and the
                        // load type is -1, it is marked read and hideLoading is skipped for that
                        // event.
                        adapter.setItems(event.list);
                        showNoMoreData();
                        if (!controller.isMomentRead(tokenAt) && loadMode == -1) {
                            controller.markTimeAxisRead(tokenAt);
                            break;
                        }
                        hideLoading();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Status 0 clears the loading view and the grid is shown again, since every refresh-flagged
     * list event hides it.
     */
    private void hideLoading() {
        loadingView.setStatus(0);
        if (gridView != null && gridView.getVisibility() != View.VISIBLE) {
            gridView.setVisibility(View.VISIBLE);
        }
    }

    // 选中数量变化监听
    TimeMomentAdapter.OnSelectedListener selectedListener = new TimeMomentAdapter.OnSelectedListener() {
        @Override
        public void onSelectionChanged(List<TimeLineModel> index) {
            setSelectCount(String.valueOf(index.size()));
        }
    };

    /**
     * 数据改变后刷新
     */
    public void refreshAfterChange() {
        // After a delete the controller refreshes the list, posts the time axis update and syncs
        // moments, in that order.
        controller.refreshList();
        controller.postUpdateTimeAxisEvent();
        controller.syncMoments();
    }

    /**
     * 刷新（下拉刷新列表）
     */
    @Override
    public void onRefresh() {
        LogUtils.debug("onRefresh");
        // A pull from the end is turned into a page load instead of a refresh.
        if (pullToRefreshView.isPullingFromEnd()) {
            pullToRefreshView.onRefreshComplete();
            loadMore();
        } else if (!isLoadingMore) {
            isRefreshing = true;
            if (isManage) {
                SelectedController.getInstance().clearSelected();
                setSelectCount("");
            }
            resetCursors();
            loadData();
        }
    }


    /**
     * 上拉加载更多
     */
    public void loadMore() {
        // All three flags must allow it; the cursors are read from the controller at this moment,
        // and isLoadingMore stays set until the next refresh-flagged list event.
        if (!isLoadingMore && networkReady && !isRefreshing) {
            isLoadingMore = true;
            cursorA = controller.getPowerCode();
            cursorB = controller.getSyncedMomentCount();
            cursorC = controller.getUnsyncedMomentCount();
            showLoadMoreText(getString(R.string.time_axis_loadmore_text));
            loadData();
        }
    }

    /**
     * Shown before the delete and time requests and closed by their result handlers through
     * dismissProgress.
     */
    final void showProgress(String text) {
        PhoneProgressDialog.show(this, text, null);
    }

    private void dismissProgress() {
        PhoneProgressDialog.dismiss2(this);
    }
}
