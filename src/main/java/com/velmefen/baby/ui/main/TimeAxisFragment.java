/*
 * The home timeline screen: it shows the baby's records in a pull-to-refresh list under a header
 * with avatar and age, and it reports photo upload progress. All data and upload state come from
 * the injected TimeAxisController. Most work starts in the EventBus onEventMainThread callbacks,
 * which reload the list, jump to a time group, or update the upload row and progress bar.
 * updateList is the hub: it refills timeModels, which the adapter shares, then chooses between the
 * loading view, the empty view and the list. onActivityCreated uses listView, headImage and
 * babyAgeText, which initView sets up.
 */
package com.velmefen.baby.ui.main;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.velmefen.baby.R;
import com.velmefen.baby.app.BabyApp;
import com.velmefen.baby.common.MsgCountEvent;
import com.velmefen.baby.common.event.RefreshBabyInfoEvent;
import com.velmefen.baby.common.event.RefreshTimeAxisEvent;
import com.velmefen.baby.common.ui.BabyFragment;
import com.velmefen.baby.common.utils.PublishNetDefaultChooseUtil;
import com.velmefen.baby.common.utils.TongJi;
import com.velmefen.baby.ui.main.timeaxis.TimeAxisAdapter;
import com.velmefen.baby.ui.main.timeaxis.TimeAxisController;
import com.velmefen.baby.ui.main.timeaxis.TimeAxisModel;
import com.velmefen.baby.ui.main.timeaxis.moment.TimeMomentController;
import com.velmefen.baby.ui.main.timeaxis.publish.TimeAxisPublishActivity;
import com.velmefen.baby.ui.main.timeaxis.publish.TimeAxisPublishController;
import com.velmefen.baby.ui.util.BabyTimeUtil;
import com.velmefen.baby.ui.util.TextCartoonStyleUtil;
import com.velmefen.baby.ui.views.NoLoginAlertDlg;
import com.velmefen.baby.user.controller.BabyUserAvatarController;
import com.velmefen.baby.user.controller.LoginController;
import com.velmefen.baby.user.controller.my.BabyDetailInfoController;
import com.oblatia.framework.ui.views.ListViewFooterController;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class TimeAxisFragment extends BabyFragment implements PullToRefreshBase.OnRefreshListener {

    @Bind(R.id.loadingView) LoadingView loadingView;
    @Bind(R.id.pull_list_view) PullToRefreshListView pullToRefreshListView;
    @Bind(R.id.up_photo_button) TextView up_photo_button;
    @Bind(R.id.empty_rly) RelativeLayout emptyView;
    @Bind(R.id.upload_rly) RelativeLayout upload_rly;
    @Bind(R.id.uploadProgress) ProgressBar upload_bar;
    @Bind(R.id.upload_tips) TextView upload_tips;
    @Bind(R.id.photo_guide) ImageView photo_guide;
    @Bind(R.id.rl_base) RelativeLayout rl_base;
    @Inject TimeAxisController controller;

    ListView listView;
    TimeAxisAdapter adapter;

    LoaderImageView headImage;
    TextView babyAgeText;
    XiuAlertDialog netAlertDialog;
    Dialog noLoginDialog;
    XiuAlertDialog uploadFailDialog;
    /**
     * Starts false and changes only through updateUploadState, which the scroll-away path calls
     * with true. updateUploadProgress reads it to choose between the thin bar and the tips row.
     */
    boolean uploadBarShown = false;

    /**
     * The backing list is shared with the adapter. It is cleared and refilled in place, so
     * notifyDataSetChanged is enough to show new data and the adapter never has to be recreated.
     */
    private List<TimeAxisModel> timeModels = new ArrayList<TimeAxisModel>();
    View footerView;
    View tabView;

    private static final String networkErrorText = "咦？网络不见了，请检查网络连接";
    private final String finishedText = "哇，都看完啦~";
    private final String emptyRecordText = "没有了，多记录些宝宝影像吧~";
    /**
     * A parity counter for getFooterText. An odd value picks finishedText, an even value picks
     * emptyRecordText, and every call increments it.
     */
    int footerToggleCount = 0;
    /**
     * A compile-time constant, which lets the handler's switch use it as a case label;
     * updateUploadProgress sends it after a fully successful batch.
     */
    final int uploadDoneWhat = 1000;

    @Override
    protected int getLayout() {
        return R.layout.timeaxis_layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The list stays hidden until updateList decides what to show. Listeners are attached only
        // after the first load has been requested.
        super.onActivityCreated(savedInstanceState);
        initTitleBar();
        pullToRefreshListView.setVisibility(View.GONE);
        loadInitialData();
        initListeners();
    }

    // 注册监听器
    private void initListeners() {
        // Tapping the loading view retries. A logged-in user refetches with the loading state;
        // otherwise refreshTimeAxis rebuilds the list from the controller's current models.
        loadingView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (controller.isLogin()) {
                    loadTimeAxis(true);
                } else {
                    refreshTimeAxis();
                }
            }
        });
        pullToRefreshListView.setOnRefreshListener(this);
        emptyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                startPublish();
            }
        });
        listView.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisiblePosition, int i1, int i2) {
                // Only position 0 counts as the top. There the tabs and the publish button are
                // shown; any later first row hides both. This runs on every scroll callback, so
                // animateTabView skips the tab change when the tab view already has the target
                // visibility.
                if (firstVisiblePosition == 0) {
                    animateTabView(true);
                    up_photo_button.setVisibility(View.VISIBLE);
                } else {
                    animateTabView(false);
                    up_photo_button.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Hiding sets the tab view GONE at once and resets the list's bottom margin to 0. It then
     * passes true to updateUploadState, even when tabView is null. Showing makes the tab view
     * visible and slides it up from 100 pixels below over 300 ms; the end callback sets the same
     * visibility again.
     */
    private void animateTabView(boolean show) {
        if (!show) {
            if (tabView != null && tabView.getVisibility() == View.VISIBLE) {
                TranslateAnimation animation = new TranslateAnimation(0f, 0f, 50f, 100f);
                animation.setDuration(300);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        tabView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                tabView.setVisibility(View.GONE);
                setListBottomMargin(0);
            }
            updateUploadState(true);
        } else {
            if (tabView != null && tabView.getVisibility() != View.VISIBLE) {
                Log.e(TAG, "tabViews" + tabView.getVisibility() + " :" + View.VISIBLE);
                TranslateAnimation animation = new TranslateAnimation(0f, 0f, 100f, 0f);
                animation.setDuration(300);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        tabView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                tabView.setVisibility(View.VISIBLE);
                tabView.startAnimation(animation);
            }
        }
    }

    private void updateUploadState(boolean show) {
        // The requested mode is recorded first, even when no upload view changes below.
        uploadBarShown = show;
        // && binds tighter than ||, so the condition reads: an upload is running, or (not on WiFi
        // and at least one photo is waiting). Example: off WiFi with 3 waiting and show false, the
        // tips row becomes visible and reads "3张待WiFi自动上传", and the bar is hidden.
        if (controller.isUploading()
                || !NetWorkStatusUtil.isWifi(getActivity()) && controller.getWifiWaitingCount() > 0) {
            if (show) {
                upload_rly.setVisibility(View.GONE);
                upload_bar.setVisibility(View.VISIBLE);
            } else {
                upload_rly.setVisibility(View.VISIBLE);
                if (!NetWorkStatusUtil.isWifi(getActivity()) && controller.getWifiWaitingCount() > 0) {
                    int count = controller.getWifiWaitingCount();
                    upload_tips.setText(count + "张待WiFi自动上传");
                }
                upload_bar.setVisibility(View.GONE);
            }
        }
    }

    private void setListBottomMargin(int margin) {
        // Assumes the list sits in a RelativeLayout. The params are edited and then set back,
        // because setting them is what requests a new layout.
        RelativeLayout.LayoutParams paramInfoList = (RelativeLayout.LayoutParams) pullToRefreshListView.getLayoutParams();
        paramInfoList.bottomMargin = margin;
        pullToRefreshListView.setLayoutParams(paramInfoList);
    }

    // 刷新时间表
    final void refreshTimeAxis() {
        loadTimeAxis(false);
    }

    /**
     * When logged in, the request is handed to the controller and this method does not touch the
     * list itself. When logged out, the list is rebuilt at once from the controller's current
     * models. The header is refreshed in both cases.
     */
    private void loadTimeAxis(boolean showLoading) {
        if (controller.isLogin()) {
            controller.requestTimeAxis(showLoading);
        } else {
            reloadList();
        }
        refreshHeader();
    }

    // 标题
    private void updateTitle() {
        LogUtils.debug("babyName:" + controller.getBabyName());
        // Both login branches apply the same rule: the baby's name when it is non-empty, otherwise
        // the home tab string.
        if (controller.isLogin()) {
            if (!StringUtils.isEmpty(controller.getBabyName())) {
                titleBarCommon.setTitle(controller.getBabyName());
            } else {
                titleBarCommon.setTitle(R.string.tab_home);
            }
        } else {
            if (!StringUtils.isEmpty(controller.getBabyName())) {
                titleBarCommon.setTitle(controller.getBabyName());
            } else {
                titleBarCommon.setTitle(R.string.tab_home);
            }
        }
    }

    private void initTitleBar() {
        updateTitle();
        // The left button's click handler is empty. The listener passed at the end of the chain
        // calls startPublish.
        titleBarCommon.setLeftButtonRes(R.drawable.apk_time_family).setLeftButtonListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        }).f(R.drawable.apk_time_release).d(new View.OnClickListener() {
            public void onClick(View view) {
                startPublish();
            }
        });
    }

    // 跳转发布页面
    final void startPublish() {
        TongJi.onEvent("home-tjzp");
        TimeAxisPublishActivity.enter(getActivity());
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        listView = (ListView) pullToRefreshListView.getRefreshableView();
        emptyView.setVisibility(View.GONE);
        listView.addHeaderView(createHeaderView());
        footerView = ListViewFooterController.a().a(LayoutInflater.from(getActivity()));
        ListViewFooterController.a().a(footerView, ListViewFooterController.ListViewFooterState.NORMAL, "");
        listView.addFooterView(footerView);

        // The tab bar is looked up in the host activity by android.R.id.tabs and stays null if
        // that activity has none; the tab helpers check for null. The catch keeps a failure here,
        // such as having no activity, from breaking the rest of the view setup.
        try {
            tabView = getActivity().findViewById(android.R.id.tabs);
        } catch (Exception e) {
            e.printStackTrace();
        }

        photo_guide.setImageResource(R.drawable.apk_time_nothing);
    }

    // 设置列表底部文字
    public String getFooterText() {
        String footerText = "";
        if (footerToggleCount % 2 == 1) {
            footerText = finishedText;
            footerToggleCount++;
        } else {
            footerText = emptyRecordText;
            footerToggleCount++;
        }
        return footerText;
    }

    // 从记录数据开始加载
    private void loadInitialData() {
        // Sets the loading view to status 111101 before the first request, and the login data
        // event sets the same status again.
        loadingView.setStatus(111101);
        if (controller.isLogin()) {
            loadTimeAxis(true);
        } else {
            refreshTimeAxis();
        }
        // If the controller reports uploading but has fewer than one running task, its unfinished
        // tasks are queued again and any failed uploads are offered in the failure dialog.
        if (controller.isUploading() && controller.getRunningTaskCount() < 1) {
            controller.addUploadTasks(controller.getUnfinishedTasks());
            showFailedUploadIfAny();
        }
    }

    // 头像等
    private View createHeaderView() {
        // Inflated without a parent. It keeps references to the avatar and age views that
        // refreshHeader needs, and fills them once before returning.
        View headerView = View.inflate(getActivity(), R.layout.time_axis_header, null);
        headImage = (LoaderImageView) headerView.findViewById(R.id.head_view);
        babyAgeText = (TextView) headerView.findViewById(R.id.baby_age_tv);
        TextCartoonStyleUtil.setCartoonStyle(getActivity(), babyAgeText);
        headImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                TongJi.onEvent("home-tx");
                // Opens the controller's avatar picker with the current avatar URL.
                controller.showAvatarPicker(getActivity(), controller.getBabyAvatarUrl());
            }
        });
        refreshHeader();

        return headerView;
    }

    // 宝宝头像、名称、年龄等
    private void refreshHeader() {
        String BirthDayOrCreatedat = controller.getBabyAvatarUrl();
        LogUtils.debug(BirthDayOrCreatedat);
        controller.loadAvatar(getActivity(), headImage, BirthDayOrCreatedat);
        String timeCount = controller.getBabyAgeText();
        babyAgeText.setText(timeCount + " ");
        updateTitle();
    }

    /**
     * Uses the URL carried by the event directly instead of reading the avatar URL from the
     * controller.
     */
    public void onEventMainThread(BabyUserAvatarController.UpdateBabyAvatarEvent event) {
        controller.loadAvatar(getActivity(), headImage, event.avatarUrl);
    }

    /**
     * Rebuilds the list positioned at the event's time. While more pages remain and the user is
     * logged in, it asks for the next one.
     */
    public void onEventMainThread(TimeAxisController.TimeAxisEvent event) {
        refreshListAt(event.time);
        if (event.hasMore && controller.isLogin()) {
            controller.loadMore();
        }
    }

    public void onEventMainThread(TimeMomentController.updateTimeAxisEvent event) {
        reloadList();
    }

    // 通过本地时间，从列表中查找服务器上时间相同的分组，返回位置，用于确定数据刷新后应该显示的位置
    private int findPositionByTime(List<TimeAxisModel> timeAxisModels, long time) {
        if (timeAxisModels != null && timeAxisModels.size() > 0) {
            int size = timeAxisModels.size();
            String timeLabel = BabyTimeUtil.formatDate(time);
            for (int i = 0; i < size; i++) {
                String ii = BabyTimeUtil.formatDate(timeAxisModels.get(i).getTaken_at());
                if (timeLabel.equals(ii)) {
                    return i;
                }
            }
        }
        return -1;
    }

    // 刷新列表
    private void reloadList() {
        refreshListAt(0);
    }

    // 找到分组后刷新至该位置
    private void refreshListAt(long time) {
        updateList(time, false, null);
    }

    /**
     * Marks the call as a top-of-list load, so updateList reports a failed or missing result with
     * a toast and, while the list is still empty and hidden, with the error status.
     */
    private void refreshListWithResult(HttpResult result) {
        updateList(0, true, result);
    }

    private void updateList(long time, boolean isAtTop, HttpResult result) {
        if (isAtTop) {
            // A null result counts as a failure. This toast only appears for top-of-list loads.
            if (result == null || (result != null && !result.isSuccess())) {
                ToastUtils.show(BabyApp.getContext(), R.string.network_broken);
            }
        }
        // The shared list is refilled in place. The adapter is created once; after that it only
        // receives new baby info and a change notice.
        timeModels.clear();
        timeModels.addAll(controller.getTimeAxisModels());
        if (adapter == null) {
            adapter = new TimeAxisAdapter(BabyApp.getContext(), timeModels, controller.getBabyInfo());
            listView.setAdapter(adapter);
        } else {
            adapter.setBabyInfo(controller.getBabyInfo());
            adapter.notifyDataSetChanged();
        }

        // Adds the header count to the model index so the selection lands on the matching row
        // below the header. A time of 0, or no match, leaves the scroll position unchanged.
        if (time > 0) {
            int ii = findPositionByTime(timeModels, time);
            if (ii >= 0) {
                listView.setSelection(ii + listView.getHeaderViewsCount());
            }
        }
        showTabView();

        // The loading view stays in charge only while the list is hidden and has no rows. In that
        // case, no network or a failed top load sets status 30300001 and hides the empty view;
        // otherwise status 0 is set and the empty view is shown. Once the list becomes visible,
        // later updates take the else branch until something hides it again, as the login data
        // event does.
        if (pullToRefreshListView.getVisibility() == View.GONE && adapter.getCount() == 0) {
            boolean hasNetwork = NetWorkStatusUtil.isNetworkAvailable(getActivity());
            if (hasNetwork) {
                if (isAtTop) {
                    if (result != null && result.isSuccess()) {
                        loadingView.setStatus(0);
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        loadingView.setStatus(30300001);
                        emptyView.setVisibility(View.GONE);
                    }
                } else {
                    loadingView.setStatus(0);
                    emptyView.setVisibility(View.VISIBLE);
                }
            } else {
                loadingView.setStatus(30300001);
                emptyView.setVisibility(View.GONE);
            }
        } else {
            pullToRefreshListView.g();
            // Each update that reaches this branch marks the footer complete with the next
            // alternating text from getFooterText.
            ListViewFooterController.a().a(footerView, ListViewFooterController.ListViewFooterState.COMPLETE, getFooterText());
            loadingView.setStatus(0);
            if (adapter.getCount() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
            // The offline toast appears even though the rows already loaded stay visible.
            if (!NetWorkStatusUtil.isNetworkAvailable(getActivity())) {
                ToastUtils.show(BabyApp.getContext(), R.string.network_broken);
            }
            pullToRefreshListView.setVisibility(View.VISIBLE);
        }
    }

    // 显示tab
    private void showTabView() {
        // Acts only while the tab view is hidden: it makes the tab view visible and sets the
        // list's bottom margin to -100 pixels. If the tab view is already visible, neither
        // changes.
        if (tabView != null) {
            if (tabView.getVisibility() != View.VISIBLE) {
                tabView.setVisibility(View.VISIBLE);
                setListBottomMargin(-100);
            }
        }
    }

    /**
     * Calls adapter directly, so it needs the adapter that the first updateList creates.
     */
    public void onEventMainThread(BabyDetailInfoController.UpdateMineFragmentBabyInfoEvent event) {
        updateTitle();
        refreshHeader();
        adapter.setBabyInfo(controller.getBabyInfo());
        reloadList();
    }

    public void onEventMainThread(TimeAxisController.showTimeAxisNetAlertEvent event) {
        showNetAlert();
    }

    // 网络提示
    private void showNetAlert() {
        if (netAlertDialog == null || !netAlertDialog.isShowing()) {
            netAlertDialog = new XiuAlertDialog(getActivity(), "温馨提示", networkErrorText);
            netAlertDialog.a(new XiuAlertDialog.OnXiuAlertDialogOnClickListener() {
                @Override
                public void b() {
                    netAlertDialog.cancel();
                    netAlertDialog = null;
                }

                @Override
                public void a() {
                    netAlertDialog.cancel();
                    netAlertDialog = null;
                }
            });
            netAlertDialog.f();
        }
    }

    /**
     * Only a positive count refreshes the rows. Unlike updateList, it leaves the loading view, the
     * empty view and the scroll position alone, and it needs an existing adapter.
     */
    public void onEventMainThread(TimeMomentController.updateDatTitleEvent event) {
        if (event.count > 0) {
            timeModels.clear();
            timeModels.addAll(controller.getTimeAxisModels());
            adapter.setBabyInfo(controller.getBabyInfo());
            adapter.notifyDataSetChanged();
            showTabView();
        }
    }

    public void onEventMainThread(TimeAxisController.TimeAxisExchangedPublishEvent event) {
        loadTimeAxis(true);
    }

    /**
     * After a login data save, the list is scrolled to the top and hidden and the loading status
     * is restored, so updateList treats the next load as a first load. If an upload is running,
     * both upload indicators are hidden and the controller handles the refresh; otherwise the
     * timeline is fetched with the loading state.
     */
    public void onEventMainThread(LoginController.DataSaveCompleteEvent event) {
        listView.setSelection(0);
        updateTitle();
        pullToRefreshListView.setVisibility(View.GONE);
        loadingView.setStatus(111101);
        if (controller.isUploading()) {
            upload_rly.setVisibility(View.GONE);
            upload_bar.setVisibility(View.GONE);
            controller.refreshWhileUploading();
        } else {
            loadTimeAxis(true);
        }
    }

    public void onEventMainThread(TimeAxisPublishController.PublishEvent event) {
        if (event.result.a()) {
            // The footer is put into its loading state first and stays there until updateList
            // marks it complete.
            showLoadingFooter();
            refreshTimeAxis();
        }
    }

    /**
     * For an offline publish, the list jumps to the record's time group. Then either the WiFi
     * waiting count is shown, or, if no upload is running yet, the uploading tips are shown. Tasks
     * are queued only in the branch that does not wait for WiFi.
     */
    public void onEventMainThread(TimeAxisPublishController.OutLinePublishEvent event) {
        showLoadingFooter();
        refreshListAt(event.time);
        if (event.waitWifi) {
            showWifiWaitingTips();
        } else {
            if (!controller.isUploading()) {
                showUploadingTips();
            }
            controller.addUploadTasks(event.tasks);
        }
    }

    public void onEventMainThread(RefreshTimeAxisEvent.RefreshlistEvent event) {
        // With showFailed, only the failure dialog is offered. Otherwise the list jumps to the top
        // and refreshes, through the controller when logged in and through the local reload when
        // not.
        if (event.showFailed) {
            showFailedUploadIfAny();
        } else {
            listView.setSelection(0);
            showLoadingFooter();
            if (controller.isLogin()) {
                controller.refreshTimeAxis();
            } else {
                refreshTimeAxis();
            }
        }
    }

    public void onEventMainThread(TimeAxisPublishController.UpQiniuResultEvent event) {
        updateUploadProgress(event.isAllFinish, event.successCount, event.total);
    }

    private void setUploadTips(boolean isShow, String tips) {
        // Showing replaces the tips text; hiding leaves the old text in place for the next time
        // the row appears.
        if (isShow) {
            upload_rly.setVisibility(View.VISIBLE);
            upload_tips.setText(tips);
        } else {
            upload_rly.setVisibility(View.GONE);
        }
    }

    public void onEventMainThread(TimeAxisController.RePublishEvent event) {
        // Ignored while a failure dialog is open. Otherwise it closes any network alert and
        // retries through checkAndUpload, but only when nothing is uploading and at least one
        // upload has failed.
        if (uploadFailDialog == null || !uploadFailDialog.isShowing()) {
            if (netAlertDialog != null && netAlertDialog.isShowing()) {
                netAlertDialog.cancel();
                netAlertDialog = null;
            }
            int failedUploadCount = controller.getFailedUploadCount();
            if (!controller.isUploading() && failedUploadCount > 0) {
                checkAndUpload();
            }
        }
    }

    final void checkAndUpload() {
        TongJi.onEvent("home-jxscdj");
        // When no network check is needed, or on WiFi, the upload goes through skipUpload; with no
        // network at all, there is only a toast. On other networks the stored choice decides: -1
        // asks through showNoLoginAlert, 1 calls uploadNow, and any other value calls skipUpload.
        if (controller.isNetworkCheckNeeded()) {
            if (!NetWorkStatusUtil.isNetworkAvailable(getActivity())) {
                ToastUtils.show(BabyApp.getContext(), R.string.network_broken);
            } else if (NetWorkStatusUtil.isWifi(BabyApp.getContext())) {
                skipUpload();
            } else {
                if (PublishNetDefaultChooseUtil.getNetDefaultChoose() == -1) {
                    showNoLoginAlert();
                } else if (PublishNetDefaultChooseUtil.getNetDefaultChoose() == 1) {
                    uploadNow();
                } else {
                    skipUpload();
                }
            }
        } else {
            skipUpload();
        }
    }

    // 流量提醒
    private void showNoLoginAlert() {
        // Shown only while no failure dialog is open and no earlier alert of this kind is still
        // showing. A choice of 0 leads to skipUpload; any other choice leads to uploadNow.
        if (uploadFailDialog == null || !uploadFailDialog.isShowing()) {
            if (netAlertDialog != null && netAlertDialog.isShowing()) {
                netAlertDialog.cancel();
                netAlertDialog = null;
            }
            if (noLoginDialog == null || !noLoginDialog.isShowing()) {
                noLoginDialog = NoLoginAlertDlg.getInstance().show(getActivity(), new NoLoginAlertDlg.OnNoLoginResultClick() {
                    @Override
                    public void onResult(int choice) {
                        if (choice == 0) {
                            skipUpload();
                        } else {
                            uploadNow();
                        }
                    }
                });
            }
        }
    }

    /**
     * Unlike skipUpload, this leaves the tips row and its text unchanged.
     */
    final void uploadNow() {
        controller.reuploadNow();
    }

    final void skipUpload() {
        // The tips row is hidden before the controller's reupload and shown again with the
        // uploading text by showUploadingTips.
        upload_rly.setVisibility(View.GONE);
        controller.reupload();
        showUploadingTips();
    }

    private void showWifiWaitingTips() {
        // The count is read at call time, so the text matches the controller's waiting queue at
        // that moment.
        int count = controller.getWifiWaitingCount();
        setUploadTips(true, count + "张待WiFi自动上传");
    }

    /**
     * The warning toast is limited by a count the controller keeps. Stored values 0, 1 and 2 show
     * it and store one more; from 3 on, only the tips row changes.
     */
    private void showUploadingTips() {
        setUploadTips(true, "上传中");
        int failedCount = controller.getUploadTipCount();
        if (failedCount < 3) {
            ToastUtils.show(getActivity(), "上传中，请不要删改本地照片呦~");
            controller.setUploadTipCount(failedCount + 1);
        }
    }

    private void updateUploadProgress(boolean isAllFinish, int successCount, int total) {
        LogUtils.debug("isAllFinish:" + isAllFinish + " successCount:" + successCount + "/" + total);
        // While the batch runs, the bar's max and progress follow the event and the tips read, for
        // 2 of 5, "(2/5正在上传...)". uploadBarShown chooses whether the bar or the tips row is
        // visible.
        if (!isAllFinish) {
            upload_bar.setMax(total);
            upload_bar.setProgress(successCount);
            upload_tips.setText("(" + successCount + "/" + total + "正在上传...)");
            if (uploadBarShown) {
                upload_bar.setVisibility(View.VISIBLE);
                upload_rly.setVisibility(View.GONE);
            } else {
                upload_bar.setVisibility(View.GONE);
                upload_rly.setVisibility(View.VISIBLE);
            }
        } else {
            // 队列执行完毕
            if (successCount == total) {
                upload_rly.setVisibility(View.VISIBLE);
                upload_bar.setVisibility(View.GONE);
                upload_tips.setText("上传成功");
                handler.sendEmptyMessageDelayed(uploadDoneWhat, 1500);
            } else {
                upload_rly.setVisibility(View.GONE);
                upload_bar.setVisibility(View.GONE);
                sendUploadStatusEvent();
            }
        }
    }

    /**
     * The failed count is read before the network check. Offline, a TimeAxisNetEvent carrying null
     * is posted; online, a MsgCountEvent for "/home" with that count is posted.
     */
    private void sendUploadStatusEvent() {
        int failedCount = controller.getFailedUploadCount();
        if (!NetWorkStatusUtil.isNetworkAvailable(getActivity())) {
            EventBus.getDefault().post(new TimeAxisController.TimeAxisNetEvent(null));
        } else {
            EventBus.getDefault().post(new MsgCountEvent("/home", failedCount));
        }
    }

    /**
     * A Handler made without a Looper binds to the thread that constructs the fragment, so the
     * delayed upload-done message is handled on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case uploadDoneWhat:
                    upload_rly.setVisibility(View.GONE);
                    sendUploadStatusEvent();
                    break;
            }
        }
    };

    /**
     * An open network alert is closed first, and only one failure dialog exists at a time. One
     * callback closes it, then retries through checkAndUpload, whose traffic alert does not show
     * while it is open. The other reports status and refreshes when online.
     */
    private void showUploadFailedDialog(int failedCount) {
        if (netAlertDialog != null && netAlertDialog.isShowing()) {
            netAlertDialog.cancel();
            netAlertDialog = null;
        }
        if (uploadFailDialog == null || !uploadFailDialog.isShowing()) {
            TongJi.onEvent("home-jxsc");
            uploadFailDialog = new XiuAlertDialog(getActivity(), "温馨提示", "您有" + failedCount + "张照片上传失败");
            uploadFailDialog.a(new XiuAlertDialog.OnXiuAlertDialogOnClickListener() {
                @Override
                public void b() {
                    uploadFailDialog.cancel();
                    uploadFailDialog = null;
                    checkAndUpload();
                }

                @Override
                public void a() {
                    sendUploadStatusEvent();
                    if (NetWorkStatusUtil.isNetworkAvailable(getActivity())) {
                        // 刷新
                        if (controller.isLogin()) {
                            controller.refreshTimeAxis();
                        } else {
                            refreshTimeAxis();
                        }
                    }
                    uploadFailDialog.cancel();
                    uploadFailDialog = null;
                }
            });
            // Cancelling from the buttons or the back key clears the field through this listener
            // as well, so the single-dialog check in this method and in showNoLoginAlert sees the
            // dialog as gone.
            uploadFailDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    uploadFailDialog = null;
                }
            });
            uploadFailDialog.e();
            uploadFailDialog.a("继续上传");
            uploadFailDialog.b("取消上传");
            // Touching outside does not close it, so the user has to pick a button or cancel it.
            uploadFailDialog.setCanceledOnTouchOutside(false);
            uploadFailDialog.show();
        }
    }

    public void showFailedUploadIfAny() {
        // Zero or fewer failures shows nothing; otherwise the count is placed in the dialog text.
        int failedCount = controller.getFailedUploadCount();
        if (failedCount > 0) {
            showUploadFailedDialog(failedCount);
        }
    }

    // 显示加载
    public void showLoadingFooter() {
        pullToRefreshListView.h();
        // The footer shows the loading state with no text until the next updateList marks it
        // complete.
        ListViewFooterController.a().a(footerView, ListViewFooterController.ListViewFooterState.LOADING, "");
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh splits the same way as the other refresh paths: a server refresh through
        // the controller when logged in, and a local list rebuild otherwise.
        if (controller.isLogin()) {
            controller.refreshTimeAxis();
        } else {
            refreshTimeAxis();
        }
    }

    public void onEventMainThread(RefreshBabyInfoEvent event) {
        refreshTimeAxis();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the avatar, the age text and the title from the controller every time the
        // fragment resumes.
        refreshHeader();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
