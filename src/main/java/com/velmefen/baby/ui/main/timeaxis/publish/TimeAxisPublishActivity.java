/*
 * Lets the user choose local photos and publish them to the time axis. The controller scans the
 * photos and answers with a photo-list event, which builds a new adapter each time; switching to
 * another album from the title bar requests a fresh list the same way. When opened for a given
 * day, the grid scrolls to that day's first photo, and a pinned header shows the group title of
 * the first visible item as the user scrolls. Publishing goes through the upload checks, then asks
 * the controller to save the selection, and the screen closes on the save event.
 */
package com.velmefen.baby.ui.main.timeaxis.publish;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.velmefen.baby.common.ui.BabyActivity;
import com.velmefen.baby.common.utils.BabyTimeUtil;
import com.velmefen.baby.ui.R;
import com.velmefen.baby.ui.util.UploadLogicCheckUtil;
import com.oblatia.framework.biz.ui.photo.model.BucketModel;
import com.oblatia.framework.biz.ui.photo.model.PhotoModel;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.sdk.core.NetWorkStatusUtil;

import java.util.List;

import javax.inject.Inject;

/**
 * 选择照片发布到时光轴：本机照片按拍摄日期分组(每组的标题显示宝宝当天的年龄)，选好后上传，
 * 非wifi下按设置等待wifi或直接上传。
 */
public class TimeAxisPublishActivity extends BabyActivity {

    private static final String KEY_DAY = "publish_day";

    @Inject
    TimeAxisPublishController controller;

    GridView gridView;
    FrameLayout headerLayout;
    View headerView;
    TextView selectCountText;
    TextView publishButton;
    LoadingView loadingView;
    TimeAxisPublishAdapter adapter;
    /** 打开时要定位到的日期(秒)，0 为不定位 */
    long day;
    int selectedCount;

    public static void start(Context context) {
        // Opening without a day passes 0, which means no scrolling to a date.
        startForDay(context, 0);
    }

    /**
     * @param day 打开后定位到这一天拍的照片(秒)
     */
    public static void startForDay(Context context, long day) {
        Intent intent = new Intent(context, TimeAxisPublishActivity.class);
        intent.putExtra(KEY_DAY, day);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.time_axis_publish_page);
        // A missing extra reads as 0, the same as opening with start().
        day = getIntent().getLongExtra(KEY_DAY, 0);
        titleBarCommon.setTitle(R.string.time_axis_publish_title);
        titleBarCommon.setRightText(R.string.time_axis_publish_bucket);
        titleBarCommon.setRightTextViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBuckets();
            }
        });
        gridView = (GridView) findViewById(R.id.publish_grid);
        headerLayout = (FrameLayout) findViewById(R.id.publish_header);
        selectCountText = (TextView) findViewById(R.id.publish_select_count);
        publishButton = (TextView) findViewById(R.id.publish_upload_tv);
        loadingView = (LoadingView) findViewById(R.id.loadingView);
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publish();
            }
        });
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The pinned header follows the first visible item on every scroll callback.
                showHeader(firstVisibleItem);
            }
        });
        // Starting at 0 keeps the publish button disabled until the adapter reports a selection.
        updateSelectCount(0);
        loadingView.setStatus(111101);
        // 重新扫描本机照片，清除上次的选择
        controller.cleanSearch();
        controller.requestAllPhotoList();
    }

    public void onEventMainThread(TimeAxisPublishController.GetPhotoListEvent event) {
        LocalPhotoTotalModel total = event.photoTotal;
        // The adapter is rebuilt for every list, including album switches, and its selection
        // callback keeps the count and the button state current.
        adapter = new TimeAxisPublishAdapter(this, total, controller.getBabyBirthday(),
                new TimeAxisPublishAdapter.OnSelectedPhotoListener() {
                    @Override
                    public void onSelectionChanged(List<PhotoModel> photos) {
                        updateSelectCount(photos.size());
                    }
                });
        gridView.setAdapter(adapter);
        loadingView.setStatus(0);
        // An empty list leaves only the status code 20200001 and skips scrolling and the header.
        if (adapter.getCount() == 0) {
            loadingView.setStatus(20200001);
            return;
        }
        // Only a day above 0 is searched for; otherwise the grid starts at the top.
        int position = day > 0 ? findDayPosition(total.getmIndexList(), day) : 0;
        gridView.setSelection(position);
        showHeader(position);
    }

    /**
     * 与 day 同一天的第一张照片；没有时取拍摄时间最接近的一张
     */
    private int findDayPosition(List<PhotoModel> photos, long day) {
        // Matching compares formatted date text, so any photo on the same calendar day counts. If
        // dayText matches the heading of index 1 in three photos, 1 is returned at once. With no
        // match, the smallest absolute time gap wins, the earliest index keeps ties because of the
        // strict less-than, and an empty list gives 0.
        String dayText = BabyTimeUtil.formatChineseDate(day);
        int nearest = 0;
        long nearestGap = Long.MAX_VALUE;
        for (int i = 0; i < photos.size(); i++) {
            PhotoModel photo = photos.get(i);
            if (dayText.equals(photo.getChinaTime())) {
                return i;
            }
            long gap = Math.abs(photo.getTime() - day);
            if (gap < nearestGap) {
                nearestGap = gap;
                nearest = i;
            }
        }
        return nearest;
    }

    /**
     * 顶部固定显示当前第一张可见照片所在分组的标题
     */
    private void showHeader(int position) {
        // A missing adapter or an out-of-range position hides the header instead of asking the
        // adapter for a view.
        if (adapter == null || position < 0 || position >= adapter.getCount()) {
            headerLayout.setVisibility(View.GONE);
            return;
        }
        // The current header view is passed back for reuse, and the container is emptied and
        // refilled only when the adapter returns a different view.
        View view = adapter.getHeaderView(position, headerView, headerLayout);
        if (view != headerView) {
            headerLayout.removeAllViews();
            headerLayout.addView(view);
            headerView = view;
        }
        headerLayout.setVisibility(View.VISIBLE);
    }

    private void updateSelectCount(int count) {
        selectedCount = count;
        selectCountText.setText(getString(R.string.time_axis_publish_selected, count));
        publishButton.setEnabled(count > 0);
    }

    private void showBuckets() {
        final List<BucketModel> buckets = controller.getBuckets();
        // Slot 0 is always all photos, so album i sits at i + 1; with two albums there are three
        // entries, and tapping entry 2 loads buckets.get(1).
        String[] names = new String[buckets.size() + 1];
        names[0] = getString(R.string.time_axis_publish_all_photos);
        for (int i = 0; i < buckets.size(); i++) {
            names[i + 1] = buckets.get(i).Name + " (" + buckets.get(i).PhotoCount + ")";
        }
        new AlertDialog.Builder(this).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                loadingView.setStatus(111101);
                if (which == 0) {
                    controller.requestAllPhotoList();
                } else {
                    controller.requestPhotoListByBaby(buckets.get(which - 1).Id);
                }
            }
        }).show();
    }

    /**
     * 检查权限、网络和发布状态后发布选中的照片：isReturn 为 true 时只保存(等待wifi或网络)，否则立即上传；
     * 设置为只在wifi下上传照片时，非wifi下也只保存，等连上wifi再上传。
     */
    final void publish() {
        UploadLogicCheckUtil.getInstance().checkPublishLogic(this, controller, selectedCount,
                new UploadLogicCheckUtil.PublishLogicListener() {
                    @Override
                    public void onResult(boolean isReturn) {
                        // Waiting for Wi-Fi applies when getPowerCode is false and the device is
                        // not on Wi-Fi; either this or isReturn makes the request a save-only one.
                        boolean waitForWifi = !controller.getPowerCode()
                                && !NetWorkStatusUtil.isWifi(TimeAxisPublishActivity.this);
                        // The button is disabled before the save request, so a second tap cannot
                        // start another save while the first is running.
                        publishButton.setEnabled(false);
                        controller.requestSaveList(isReturn || waitForWifi);
                    }
                });
    }

    public void onEventMainThread(TimeAxisPublishController.SaveListEvent event) {
        // The save event closes the screen whatever the event carries.
        finish();
    }
}
