/*
 * Shows a side ad in the request's container layout, in one of two styles chosen by padding_type.
 * It keeps a per-day count of shows for the list and detail side positions in preferences. Each
 * show first passes isWithinLimit, which resets the counter on a new day and records the time; it
 * then either raises the count or, once the configured daily limit is reached, clears the
 * container. For the wall style outside PREGNANCY_HOME, a scroll listener hides the view once the
 * list has scrolled past a threshold measured in screen heights, and shows it again otherwise.
 */
package com.quavolix.crsdk.manager;

import android.content.Context;
import android.widget.RelativeLayout;

import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.listener.OnListViewStatusListener;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRGlobalConfig;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.model.CR_ID;
import com.quavolix.crsdk.view.BesideWallCRView;
import com.quavolix.crsdk.view.DoubleGuideBesideCrView;
import com.oblatia.framework.biz.util.DateUtils;
import com.oblatia.sdk.common.filestore.Pref;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;

/*************************************************************************
 * 侧边广告 管理类
 *
 *************************************************************************/

public class BesideCRManager extends BaseManager {
    private static final String TAG = "BesideCRManager";
    /**
     * 滚动阈值 */
    int scrollThreshold;
    /** 滚动过程中，是否超越滚动阈值 */
    boolean scrolledPastThreshold;

    /**
     * The threshold is fixed when the manager is built; later changes to padding_disappear do not
     * affect this instance.
     */
    public BesideCRManager(Context context, CRGlobalConfig config) {
        super(context, config);
        // The threshold is screen height times padding_disappear, or times 2 when that is 0; for
        // example, a 1920-pixel screen with padding_disappear 3 gives 5760.
        if (CRController.getInstance().getCacheManager().getConfig().getPadding_disappear() == 0) {
            // 没设置过,默认2倍
            scrollThreshold = DeviceUtils.getScreenHeight(context) * 2;
        } else {
            // 设置过
            scrollThreshold = DeviceUtils.getScreenHeight(context) * CRController.getInstance().getCacheManager().getConfig().getPadding_disappear();
        }
    }


    /**
     * 是否在限制次数内.
     */
    private boolean isWithinLimit(CRModel crModel, CRRequestConfig oCrRequestConfig) {
        long currentTime = System.currentTimeMillis();
        // Only the BLOCK_BESIDE and TOPIC_DETAIL_BESIDE positions are limited; any other position
        // returns true without touching preferences.
        if (crModel.position == CR_ID.BLOCK_BESIDE.value()){
            // 列表侧边
            if (!DateUtils.isSameDay(DateUtils.getDay(currentTime), DateUtils.getDay(getPaddingListRequestTime(context)))) {
                // 不属于同一天,赋予默认值.
                setPaddingListRequestCount(context,0);
            }
            // The time is saved on every check, before the limit test, so the next call compares
            // against this one even when this one is refused. On a first call the stored time
            // defaults to now, so it counts as the same day and the count starts at its default of
            // 0.
            setPaddingListRequestTime(context, currentTime);

            // A limit of 0 means no limit, and nothing is counted. With a limit of 3, the first
            // three calls of a day raise the count to 1, 2 and 3 and pass; the fourth sees 3 <= 3,
            // clears the container and returns false.
            if (CRController.getInstance().getCacheManager().getConfig().getPadding_list_limits() != 0) {
                if (CRController.getInstance().getCacheManager().getConfig().getPadding_list_limits() <= getPaddingListRequestCount(context)) {
                    // 大于等于 限制数(满了)
                    clearContainer(null, oCrRequestConfig);
                    // A refused show leaves the count unchanged, and the container has been
                    // emptied, so no earlier side ad stays visible.
                    return false;
                } else {
                    // 小于 限制数(未满)
                    setPaddingListRequestCount(context, getPaddingListRequestCount(context) + 1);
                }
            }
        }else if (crModel.position == CR_ID.TOPIC_DETAIL_BESIDE.value()){
            // 详情侧边
            if (!DateUtils.isSameDay(DateUtils.getDay(currentTime), DateUtils.getDay(getPaddingDetailRequestTime(context)))) {
                // 不属于同一天,赋予默认值.
                setPaddingDetailRequestCount(context,0);
            }
            // The detail side uses its own time and count keys, so its limit is tracked apart from
            // the list side but follows the same rules.
            setPaddingDetailRequestTime(context, currentTime);

            if (CRController.getInstance().getCacheManager().getConfig().getPadding_detail_limits() != 0) {
                if (CRController.getInstance().getCacheManager().getConfig().getPadding_detail_limits() <= getPaddingDetailRequestCount(context)) {
                    // 大于等于 限制数(满了)
                    clearContainer(null, oCrRequestConfig);
                    return false;
                } else {
                    // 小于 限制数(未满)
                    setPaddingDetailRequestCount(context, getPaddingDetailRequestCount(context) + 1);
                }
            }
        }
        return true;
    }


    /**
     * 侧边广告
     *
     * @param crModel
     */
    public void showBesideWall(final CRModel crModel, final CRRequestConfig oCrRequestConfig) {
        // 列表，详情进入控制.
        if (!isWithinLimit(crModel,oCrRequestConfig)) {// 超出限制,直接返回
            // When the limit refuses the show, isWithinLimit has already emptied the container and
            // no view is added.
            return;
        }
        try {
            // The container is emptied first so it holds only this one side ad view.
            oCrRequestConfig.getContainerLayout().removeAllViews();
            final BesideWallCRView besideWallCRView = new BesideWallCRView(context);
            // This takes the first entry of getImages(). An empty list throws here, and the catch
            // leaves the container empty.
            besideWallCRView.loadImage(crModel.getImages().get(0), crModel.getFloat_img().getBig_img(),
                    crModel.getTitle(), new BesideWallCRView.OnBesideWallClickListener() {
                        @Override
                        public void onAdClick() {
                            try {
                                // Reports the click on a new CRModel, taking forum and topic IDs
                                // from the request config when the model's own are 0 or less. The
                                // click listener still receives the original crModel.
                                CRModel reportModel = new CRModel(crModel);
                                if (reportModel.getForum_id() <= 0) {
                                    reportModel.setForum_id(oCrRequestConfig.getForumId());
                                }
                                if (reportModel.getTopic_id() <= 0) {
                                    reportModel.setTopic_id(oCrRequestConfig.getTopicId());
                                }
                                CRController.getInstance().reportAction(reportModel, ACTION.CLICK);
                                if (oCrRequestConfig.getOnCRClickListener() != null) {
                                    oCrRequestConfig.getOnCRClickListener().onCRClick(crModel);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Closing the wall view sends no report, unlike the double-guide style.
                        @Override
                        public void onAdClose() {
                        }

                    });

            // The scroll listener is registered under key -10000 for every position except
            // PREGNANCY_HOME.
            if (oCrRequestConfig.getPositionIdValue() != CR_ID.PREGNANCY_HOME.value()) {
                // 不是首页请求，进行滚动监听
                // 滚动监听
                oCrRequestConfig.putListViewStatusListener(-10000, new OnListViewStatusListener() {
                    @Override
                    public void onScrollStart() {

                    }

                    @Override
                    public void onScrollFinish() {
                        LogUtils.debug(TAG, "--> onScrollFinish:" + oCrRequestConfig.getListScrollOffset());
                        // When scrolling stops, the view shows again unless the last
                        // onScrollChanged found the offset past the threshold.
                        if (!scrolledPastThreshold) {
                            // 只要没有超越阈值,显示
                            if (besideWallCRView != null) {
                                besideWallCRView.showDelayed();
                            }
                        }
                    }

                    @Override
                    public void onScrollChanged() {
                        int scrollY = oCrRequestConfig.getListScrollOffset();
                        LogUtils.debug(TAG, "--> scrollY:" + scrollY);
                        // Example: with a threshold of 3840, an offset of 4000 hides the view and
                        // an offset of 1000 shows it; a threshold of 0 or less never hides it.
                        if (scrollY >= scrollThreshold && scrollThreshold > 0) {
                            // 超越阈值,隐藏
                            scrolledPastThreshold = true;
                            if (besideWallCRView != null) {
                                besideWallCRView.hideIfReady();
                            }
                        } else {
                            // 没越阈值,显示
                            scrolledPastThreshold = false;
                            if (besideWallCRView != null) {
                                besideWallCRView.showDelayed();
                            }
                        }
                    }
                });
            }


            // The view is placed at the right edge and centred vertically, at wrap-content size
            // inside the RelativeLayout container.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
            lp.addRule(RelativeLayout.CENTER_VERTICAL, 1);
            oCrRequestConfig.getContainerLayout().addView(besideWallCRView, lp);
            if (!oCrRequestConfig.isRecyclerAttached()) {// 如果是recyclerview,上报动作,在滚动监听中完成,防止重复
                this.reportShow(crModel, oCrRequestConfig);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void show(CRModel crModel, CRRequestConfig oCrRequestConfig) {
        try {
            // padding_type 1 selects the wall style; any other value, including 0, selects the
            // double-guide style.
            if (crModel.getPadding_type() == 1) {
                showBesideWall(crModel, oCrRequestConfig);
            } else {
                showDoubleGuide(crModel, oCrRequestConfig);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *   推拉门样式
     */
    private void showDoubleGuide(final CRModel crModel, final CRRequestConfig oCrRequestConfig) {
        if (!isWithinLimit(crModel,oCrRequestConfig)) {// 超出限制,直接返回
            return;
        }
        try {
            oCrRequestConfig.getContainerLayout().removeAllViews();

            // Unlike the wall style, this one registers no scroll listener, so the view does not
            // hide on scrolling.
            final DoubleGuideBesideCrView doubleGuideBesideCrView = new DoubleGuideBesideCrView(context);
            // Reads both the big and the small image from getFloat_img(); stay_seconds is passed
            // to the view as given.
            doubleGuideBesideCrView.setup(crModel.getFloat_img().getBig_img(), crModel.getFloat_img().getSmall_img(),
                    crModel.getStay_seconds(), new DoubleGuideBesideCrView.OnBesideWallClickListener() {
                        @Override
                        public void onAdClick() {
                            try {
                                CRModel reportModel = new CRModel(crModel);
                                if (reportModel.getForum_id() <= 0) {
                                    reportModel.setForum_id(oCrRequestConfig.getForumId());
                                }
                                if (reportModel.getTopic_id() <= 0) {
                                    reportModel.setTopic_id(oCrRequestConfig.getTopicId());
                                }
                                CRController.getInstance().reportAction(reportModel, ACTION.CLICK);
                                if (oCrRequestConfig.getOnCRClickListener() != null) {
                                    oCrRequestConfig.getOnCRClickListener().onCRClick(crModel);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAdClose() {
                            try {
                                CRModel reportModel = new CRModel(crModel);
                                if (reportModel.getForum_id() <= 0) {
                                    reportModel.setForum_id(oCrRequestConfig.getForumId());
                                }
                                if (reportModel.getTopic_id() <= 0) {
                                    reportModel.setTopic_id(oCrRequestConfig.getTopicId());
                                }
                                // Closing this style reports BESIDE_EXPEND, filling the IDs the
                                // same way as the click report.
                                CRController.getInstance().reportAction(reportModel, ACTION.BESIDE_EXPEND);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
            lp.addRule(RelativeLayout.CENTER_VERTICAL, 1);
            oCrRequestConfig.getContainerLayout().addView(doubleGuideBesideCrView, lp);
            if (!oCrRequestConfig.isRecyclerAttached()) {// 如果是recyclerview,上报动作,在滚动监听中完成,防止重复
                this.reportShow(crModel, oCrRequestConfig);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 清除布局
     *
     * @param crModel
     */
    public void clearContainer(CRModel crModel, CRRequestConfig crRequestConfig) {
        try {
            // crModel is unused and only the config's container is emptied, so isWithinLimit can
            // pass null for it.
            crRequestConfig.getContainerLayout().removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPaddingListRequestTime(Context context, long time) {
        Pref.putLong("PaddingListRequestTime", context, time);
    }

    public long getPaddingListRequestTime(Context context) {
        // Defaults to the current time when nothing is saved, so a missing value counts as today.
        return Pref.getLong("PaddingListRequestTime", context, System.currentTimeMillis());
    }
    public void setPaddingListRequestCount(Context context, int count) {
        Pref.putInt("PaddingListRequestCount", count, context);
    }
    public int getPaddingListRequestCount(Context context) {
        // The count defaults to 0 when nothing is saved.
        return Pref.getInt("PaddingListRequestCount", context, 0);
    }

    public void setPaddingDetailRequestTime(Context context, long time) {
        Pref.putLong("PaddingDetailRequestTime", context, time);
    }

    public long getPaddingDetailRequestTime(Context context) {
        return Pref.getLong("PaddingDetailRequestTime", context, System.currentTimeMillis());
    }
    public void setPaddingDetailRequestCount(Context context, int count) {
        Pref.putInt("PaddingDetailRequestCount", count, context);
    }

    public int getPaddingDetailRequestCount(Context context) {
        return Pref.getInt("PaddingDetailRequestCount", context, 0);
    }
}
