/*
 * Shows an ad in a topic detail page's header layout and tracks its visibility as the list
 * scrolls. setupHeader picks the highest-id non-SDK model and builds the matching header view
 * through showHeader. It then registers scroll listeners that each compare the header layout's
 * on-screen y with a window from minTop to maxBottom. Three separate checks run on every scroll: a
 * one-time SHOW report of the model, a one-time virtual-cache entry for the header slot, and an
 * exposure timer that starts, stops and reports display time. Host pause and resume freeze and
 * restart that timer through updatePause, and reportPeriod sends only intervals of at least 500
 * ms.
 */
package com.quavolix.crsdk.manager;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.adapter.model.AdapterModel;
import com.quavolix.crsdk.adapter.model.CRShowPositionModel;
import com.quavolix.crsdk.listener.OnBannerStateChangeListener;
import com.quavolix.crsdk.listener.OnListViewStatusListener;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRGlobalConfig;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRPositionModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.model.CRShowPeriodModel;
import com.quavolix.crsdk.model.CRSource;
import com.quavolix.crsdk.model.CR_ID;
import com.quavolix.crsdk.view.TopicDetailHeaderDownloadView;
import com.quavolix.crsdk.view.TopicDetailHeaderPicTextView;
import com.quavolix.crsdk.view.TopicDetailHeaderTextView;
import com.quavolix.crsdk.view.model.CRDataModel;
import com.oblatia.sdk.core.DeviceUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TopicDetailCRManager extends BaseManager {

    /**
     * 头部view展示的最小高度
     */
    private int minTop = DeviceUtils.dip2px(context, 75);
    /**
     * 头部view展示的最大高度
     */
    private int maxBottom = DeviceUtils.getScreenHeight(context) - DeviceUtils.dip2px(context, 50);
    /**
     * 是否已经展示过
     */
    private boolean exposed;
    /**
     * 是否已经记录位置
     * 记录粒度：可见即计算一次
     */
    private boolean headerReported;

    /**
     * 头部view展示计时时间模型
     */
    private CRShowPositionModel headerShowPosition;
    /**
     * 论坛ID
     */
    private int forumId;

    public TopicDetailCRManager(Context context, CRGlobalConfig config) {
        super(context, config);
    }

    /**
     * Stores dataModel in the adapter's map under its own position and refreshes the list. A null
     * dataModel changes nothing.
     */
    public void putDataModel(final CRDataModel dataModel, final CRRequestConfig config, AdapterModel adapterModel) {
        try {
            if (dataModel != null) {
                adapterModel.getDataMap().put(dataModel.position, dataModel);
                adapterModel.getAdapter().notifyDataSetChanged();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 展示头部view
     */
    private void showHeader(final CRModel model, final CRRequestConfig config) {
        try {
            // Clearing first leaves at most one header view, even if showHeader runs more than
            // once.
            config.getTopicDetailHeaderLayout().removeAllViews();
            // The view type follows image_style: 0 or -1 gives text, 4 gives download, 1 gives
            // picture with text. Any other style or position leaves topicDetailHeaderLayout empty, but exposure is
            // still checked.
            if (model.position == CR_ID.TOPIC_DETAIL_HEADER.value()) {
                if (model.image_style == 0 || model.image_style == -1) {
                    TopicDetailHeaderTextView topicDetailHeaderTextView = new TopicDetailHeaderTextView(context, config);
                    topicDetailHeaderTextView.bindData(model);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    config.getTopicDetailHeaderLayout().addView(topicDetailHeaderTextView.getRootView(), params);
                } else if (model.image_style == 4) {
                    TopicDetailHeaderDownloadView topicDetailHeaderDownloadView = new TopicDetailHeaderDownloadView(context, config);
                    topicDetailHeaderDownloadView.bindData(model);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    config.getTopicDetailHeaderLayout().addView(topicDetailHeaderDownloadView.getRootView(), params);
                } else if (model.image_style == 1) {
                    TopicDetailHeaderPicTextView topicDetailPicTextView = new TopicDetailHeaderPicTextView(context, config);
                    topicDetailPicTextView.bindData(model);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    config.getTopicDetailHeaderLayout().addView(topicDetailPicTextView.getRootView(), params);
                }
            }
            // Exposure is checked once right away, since the header may already be on screen
            // before any scroll, and then on each scroll under key -10003. setupHeader also checks
            // through checkHeaderExposure under key -10002, and the shared exposed flag keeps SHOW
            // to a single report.
            checkExposure(model, config);
            config.putListViewStatusListener(-10003, new OnListViewStatusListener() {
                @Override
                public void onScrollStart() {

                }

                @Override
                public void onScrollFinish() {

                }

                @Override
                public void onScrollChanged() {
                    checkExposure(model, config);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 设置头部view
     */
    public void setupHeader(List<CRModel> headers, final CRRequestConfig config) {
        final BaseAdapter adapter = config.getListAdapter();
        final CRModel model;
        // No model is used when there are no headers or the list adapter is missing or empty. The
        // header layout is still cleared below.
        if (headers.isEmpty() || adapter == null || adapter.isEmpty()) {
            model = null; // 无广告填充
        } else {
            model = pickSourceModel(headers);
        }

        config.getTopicDetailHeaderLayout().removeAllViews();
        // A header view and its SHOW tracking exist only for a non-SDK model.
        if (model != null && !CRSource.isSdkSource(model.source)) { // 有头部view广告
            showHeader(model, config);
            checkHeaderExposure(model, config);
            // 监听列表scroll事件
            config.putListViewStatusListener(-10002, new OnListViewStatusListener() {
                @Override
                public void onScrollStart() {

                }

                @Override
                public void onScrollFinish() {

                }

                @Override
                public void onScrollChanged() {
                    checkHeaderExposure(model, config);
                }
            });
        }

        // forumId is saved before the timer starts, so reportPeriod tags intervals with this
        // page's forum.
        this.forumId = config.getForumId();
        // The virtual-cache entry, pause handling and exposure timer depend only on a non-empty
        // adapter, so they run even without an ad. In that case the timer records plan_id "0".
        if (adapter != null && !adapter.isEmpty()) {
            checkPositionExposure(config);
            // 统计曝光时间
            config.setBannerStateListener(new OnBannerStateChangeListener() {
                @Override
                public void onBannerStateChanged(boolean pauseOrResume) {
                    TopicDetailCRManager.this.onBannerStateChanged(pauseOrResume);
                }
            });

            setupShowPeriod(model, config);
        }
    }

    /**
     * Delegates to checkExposure and shares its exposed flag, so whichever listener sees the
     * header first sends the only SHOW.
     */
    final void checkHeaderExposure(CRModel model, CRRequestConfig config) {
        checkExposure(model, config);
    }

    // 根据view的top位置判断是否可见，依此自动更新exposed，reportExposure！
    final void checkExposure(CRModel model, CRRequestConfig config) {
        if (!exposed) {
            int[] location = new int[2];
            if (config.getTopicDetailHeaderLayout() != null) {
                config.getTopicDetailHeaderLayout().getLocationOnScreen(location);
            }
            // When topicDetailHeaderLayout is null the location stays {0, 0}. y = 0 is never above minTop, so
            // nothing is reported.
            int y = location[1];
            // Both bounds are strict. With minTop 225 and maxBottom 1770, y = 300 reports, while y
            // = 225 or y = 1770 does not.
            if (y > minTop && y < maxBottom) {
                exposed = true;
                // A new CRModel built from model receives any missing forum and topic ids (values
                // of 0 or less) from the config before SHOW is reported.
                CRModel temp = new CRModel(model);
                if (temp.forum_id <= 0) {
                    temp.forum_id = config.getForumId();
                }
                if (temp.topic_id <= 0) {
                    temp.topic_id = config.getTopicId();
                }
                CRController.getInstance().reportAction(temp, ACTION.SHOW);
            }
        }
    }

    /**
     * Checks once now and then on every scroll under key -10004, until reportHeaderPosition has
     * fired.
     */
    private void checkPositionExposure(final CRRequestConfig config) {
        reportHeaderPosition(config);
        config.putListViewStatusListener(-10004, new OnListViewStatusListener() {
            @Override
            public void onScrollStart() {

            }

            @Override
            public void onScrollFinish() {

            }

            @Override
            public void onScrollChanged() {
                reportHeaderPosition(config);
            }
        });
    }

    /**
     * headerReported is set as soon as the layout is in the window, before the page and enable
     * checks. A page that fails those checks therefore never retries and never adds the entry.
     */
    final void reportHeaderPosition(final CRRequestConfig config) {
        if (!headerReported) {
            int[] location = new int[2];
            if (config.getTopicDetailHeaderLayout() != null) {
                config.getTopicDetailHeaderLayout().getLocationOnScreen(location);
            }
            int y = location[1];
            if (y > minTop && y < maxBottom) {
                headerReported = true;
                if (config.getPositionIdValue() == CR_ID.TOPIC_DETAIL.value() && config.isEnableTopicDetailHeader()) {
                    CRPositionModel positionModel = CRPositionModel.newBuilder()
                            .withPageId(CR_ID.TOPIC_DETAIL.value())
                            .withPosId(CR_ID.TOPIC_DETAIL_HEADER.value())
                            .withForumId(config.getForumId())
                            .ordinal("1")
                            .build();
                    CRController.getInstance().addVirtualCache(positionModel);  // 新增虚拟库存，参与统计、计算
                }
            }
        }
    }

    /**
     * Follows the same pattern as the other checks: one immediate update, then one on each scroll
     * under key -10007. model may be null here.
     */
    private void setupShowPeriod(final CRModel model, final CRRequestConfig config) {
        updateShowPeriod(model, config);
        config.putListViewStatusListener(-10007, new OnListViewStatusListener() {
            @Override
            public void onScrollStart() {

            }

            @Override
            public void onScrollFinish() {

            }

            @Override
            public void onScrollChanged() {
                updateShowPeriod(model, config);
            }
        });
    }

    final void updateShowPeriod(CRModel model, final CRRequestConfig config) {
        try {
            if (config.getListView() == null) {
                return;
            }

            int[] location = new int[2];
            if (config.getTopicDetailHeaderLayout() != null) {
                config.getTopicDetailHeaderLayout().getLocationOnScreen(location);
            }
            int y = location[1];
            // With a model, the window's top edge is lowered by 50dp, and both bounds are
            // inclusive, unlike checkExposure. At density 3, topGap is 150 and minTop is 225, so
            // timing starts from y = 75; without a model it starts from y = 225. A null header
            // layout leaves y at 0, which falls short in both cases.
            int topGap = model != null ? DeviceUtils.dip2px(context, 50) : 0;
            if (y + topGap >= minTop && y <= maxBottom) { // 是否在展示位置
                // The timer is created on first use and dropped again if shouldShowOrdinal refuses
                // the slot, so the check repeats on later scrolls.
                if (headerShowPosition == null) {
                    headerShowPosition = new CRShowPositionModel();
                    headerShowPosition.position = 0;
                    if (!CRController.getInstance().shouldShowOrdinal(CR_ID.TOPIC_DETAIL.value(),
                            CR_ID.TOPIC_DETAIL_HEADER.value(),
                            "1")) {
                        headerShowPosition = null;
                    }
                }
                // An interval starts only when none is running, so start_time holds across the
                // many scroll events while the header stays in view.
                if (headerShowPosition != null && !headerShowPosition.isShowing) {
                    if (model != null) {
                        headerShowPosition.plan_id = model.planid;
                    } else {
                        headerShowPosition.plan_id = "0";
                    }
                    headerShowPosition.isShowing = true;
                    headerShowPosition.isPause = false;
                    headerShowPosition.start_time = System.currentTimeMillis();
                    headerShowPosition.show_period = 0;
                }
            } else {
                // Leaving the window closes a running, unpaused interval and reports it. A paused
                // interval was already reported by updatePause, so it is only marked as not
                // showing.
                if (headerShowPosition != null) {
                    if (headerShowPosition.isShowing) {
                        headerShowPosition.isShowing = false;   // reset
                        if (!headerShowPosition.isPause) {
                            headerShowPosition.show_period = System.currentTimeMillis() - headerShowPosition.start_time;
                            reportPeriod(headerShowPosition);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * false pauses and true resumes. The event is ignored when exposure_time is 0 or the timer has
     * not been created yet.
     */
    public void onBannerStateChanged(boolean pauseOrResume) {
        boolean isReportPeriod = CRController.getInstance().getCacheManager().getConfig().getExposure_time() != 0;
        if (isReportPeriod && headerShowPosition != null) {
            updatePause(pauseOrResume, headerShowPosition);
        }
    }

    /**
     * Pausing closes and reports the running interval and moves start_time to now; resuming
     * restarts start_time. Example: shown at t=2000 and paused at t=2400, it has 400 ms, below the
     * floor, so nothing is sent. That time is not added to any later interval.
     */
    private void updatePause(boolean pauseOrResume, CRShowPositionModel positionModel) {
        if (!pauseOrResume) {
            if (positionModel.isShowing && !positionModel.isPause) {
                positionModel.isPause = true;
                long curr = System.currentTimeMillis();
                positionModel.show_period = curr - positionModel.start_time;
                positionModel.start_time = curr;
                reportPeriod(positionModel);
            }

        } else {
            if (positionModel.isShowing && positionModel.isPause) {
                positionModel.isPause = false;
                positionModel.start_time = System.currentTimeMillis();
            }
        }
    }

    /**
     * Reports under the header slot id only when exposure_time is non-zero and the interval is at
     * least 500 ms. Sequence numbers count the reports actually sent, starting from 1.
     */
    private void reportPeriod(CRShowPositionModel positionModel) {

        boolean isReportPeriod = CRController.getInstance().getCacheManager().getConfig().getExposure_time() != 0;
        if (isReportPeriod) {
            if (positionModel.show_period >= 500) {
                CRShowPeriodModel model = new CRShowPeriodModel();
                model.position = CR_ID.TOPIC_DETAIL_HEADER.value();
                model.ordinal = "1";
                model.time = positionModel.show_period;
                model.sequence = ++positionModel.show_count;
                model.plan_id = positionModel.plan_id;
                model.forum_id = forumId;
                CRController.getInstance().reportShowPeriod(model);
            }
        }
    }

    // 根据id由大到小排列，取第一个非平台广告
    private CRModel pickSourceModel(List<CRModel> models) {
        CRModel result = null;
        try {
            // 根据id由大到小排列
            Collections.sort(models, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    CRModel lhsModel = (CRModel) lhs;
                    CRModel rhsModel = (CRModel) rhs;
                    return rhsModel.id.compareTo(lhsModel.id);
                }
            });

            // Returns the first non-SDK model in that order, or null when every model is an SDK
            // source.
            for (CRModel model : models) {
                if (CRSource.isSdkSource(model.source)) {
                    continue;   // 仅显示非平台广告
                }
                result = model;
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
