/*
 * Manages a topic page's top banner and the mini-banner that slides into the right layout once the
 * list has scrolled far enough. bindBanners clears both layouts, picks the first qualifying model
 * from each list, shows the banner at once and registers a scroll listener. Each scroll event then
 * compares the list offset with two pixel limits set in the constructor. Crossing the banner limit
 * stops and reports the banner's exposure time. Crossing the mini limit builds or reveals the
 * mini-banner, animates it in and starts its own timer. Host pause and resume events freeze and
 * restart both timers through updatePause, and reportPeriod sends only intervals of at least 500
 * ms.
 */
package com.quavolix.crsdk.manager;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.adapter.model.CRShowPositionModel;
import com.quavolix.crsdk.listener.MinibannerShowListener;
import com.quavolix.crsdk.listener.OnBannerStateChangeListener;
import com.quavolix.crsdk.listener.OnListViewStatusListener;
import com.quavolix.crsdk.model.CRGlobalConfig;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRPositionModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.model.CRShowPeriodModel;
import com.quavolix.crsdk.model.CRSource;
import com.quavolix.crsdk.model.CR_ID;
import com.quavolix.crsdk.view.BannerView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.List;

/**
 * 帖子顶部banner & mini-banner
 */
public class TopicBannerCRManager extends BaseManager {
    private static final String TAG = "TopicCRManager";
    /**
     * Exposure timers for the banner and mini-banner. Each is created on the first scroll event
     * that finds its view in range, and is set back to null when shouldShowOrdinal refuses the
     * slot, so creation is retried on later scrolls.
     */
    CRShowPositionModel bannerPosition, miniPosition;  // 统计曝光时间用的参数
    private BannerView bannerView;
    private int forumId;
    /**
     * Once-only guards checked before reportShow, so a show is reported at most once per manager
     * instead of on every scroll.
     */
    private boolean bannerShown = false, miniShown = false;  // 是否展示过view

    public TopicBannerCRManager(Context context, CRGlobalConfig config) {
        super(context, config);
        // All three limits are pixels compared with offset + topMargin. Example at density 3 on a
        // 1080x1920 screen: topMargin is 75, miniScrollLimit is 1920 - 150 = 1770 and
        // bannerScrollLimit is 1080 * 200 / 640 = 337 after integer truncation. The banner
        // therefore counts as visible while the offset stays below 262, and the mini-banner
        // appears from offset 1695.
        topMargin = DeviceUtils.dip2px(context, 25);
        miniScrollLimit = DeviceUtils.getScreenHeight(this.context) - DeviceUtils.dip2px(this.context, 50);
        bannerScrollLimit = DeviceUtils.getScreenWidth(context) * 200 / 640;
    }

    /**
     * pauseOrResume false pauses and true resumes both timers. Nothing happens when the global
     * exposure_time setting is 0, the same switch that reportPeriod checks.
     */
    public void onBannerStateChanged(boolean pauseOrResume) {
        boolean isReportPeriod = CRController.getInstance().getCacheManager().getConfig().getExposure_time() != 0;
        if (isReportPeriod) {
            if (bannerPosition != null) {
                updatePause(pauseOrResume, bannerPosition);
            }
            if (miniPosition != null) {
                updatePause(pauseOrResume, miniPosition);
            }
        }
    }

    /**
     * mini-banner动画中
     */
    boolean isShowingMiniAnimation = false;
    private boolean miniDisabled = false;
    /**
     * 是否允许执行mini-banner动画
     */
    private boolean canShowMini = true;
    /**
     * 滚动判断时附加的顶部偏移
     */
    int topMargin;
    /**
     * 展现广告位mini-banner距起listview顶部的高度
     * 屏幕高度-顶部加的x距离
     */
    int miniScrollLimit;
    /**
     * 展现广告位banner距起listview顶部的高度
     */
    int bannerScrollLimit;
    /**
     * The first entry of each list that passes CRSource.isTypeOne. A later bindBanners call keeps
     * the earlier pick when the new list has no passing entry. With no mini model,
     * updateMiniBanner still sends its virtual-cache entry but builds no view.
     */
    CRModel miniModel = null, bannerModel = null;
    /**
     * mini-banner view
     */
    BannerView miniBannerView;

    /**
     * 是否还需要发送mini-banner虚拟库存
     */
    private boolean virtualCachePending = true;

    /**
     * Must run before any scroll event, because it sets forumId, picks the models and installs
     * both the pause/resume and scroll listeners.
     */
    public void bindBanners(final CRRequestConfig config, List<CRModel> bannerModels, List<CRModel> miniModels) {
        try {
            // Both layouts are emptied first. showBanner then sees an empty left layout, and
            // updateMiniBanner, which builds a view only into an empty right layout, can start
            // fresh.
            config.getLeftLayout().removeAllViews();
            config.getRightLayout().removeAllViews();
            forumId = config.getForumId();
            // Routes the host's pause and resume events to this manager's exposure timers.
            config.setBannerStateListener(new OnBannerStateChangeListener() {
                @Override
                public void onBannerStateChanged(boolean pauseOrResume) {
                    TopicBannerCRManager.this.onBannerStateChanged(pauseOrResume);
                }
            });
            // 展示广告位
            for (CRModel model : bannerModels) {
                if (CRSource.isTypeOne(model)) {
                    bannerModel = model;
                    break;
                }
            }
            if (bannerModel != null && CRSource.isTypeOne(bannerModel)) {
                showBannerView(bannerModel, config);
            }

            // mini-banner
            for (CRModel model : miniModels) {
                if (CRSource.isTypeOne(model)) {
                    miniModel = model;
                    break;
                }
            }

            // 监听scroll事件
            config.putListViewStatusListener(-10001, new OnListViewStatusListener() {
                @Override
                public void onScrollStart() {

                }

                @Override
                public void onScrollFinish() {

                }

                @Override
                public void onScrollChanged() {
                    try {
                        if (config.getListView() == null) {
                            return;
                        }
                        // Both regions below compare this offset plus topMargin with their own
                        // limit.
                        int offset = config.getListScrollOffset();
                        // 处理顶部banner
                        if (offset + topMargin >= bannerScrollLimit) {
                            if (bannerPosition != null) {
                                if (bannerPosition.isShowing) {
                                    bannerPosition.isShowing = false;
                                    if (!bannerPosition.isPause) {
                                        bannerPosition.show_period = System.currentTimeMillis() - bannerPosition.start_time;
                                        reportPeriod(bannerPosition);
                                    }
                                }
                            }

                        } else {
                            // Banner in range. The timer is created on first use. If
                            // shouldShowOrdinal refuses the slot, the timer is dropped and the
                            // check repeats on the next scroll.
                            if (bannerPosition == null) {
                                bannerPosition = new CRShowPositionModel();
                                bannerPosition.position = 0;
                                bannerPosition.ismini = false;
                                if (!CRController.getInstance().shouldShowOrdinal(CR_ID.BLOCK_HOME.value(),
                                        CR_ID.BLOCK_BANNER.value(),
                                        "1")) {
                                    bannerPosition = null;
                                }
                            }
                            // A new interval starts only when none is running, so start_time stays
                            // fixed across the many scroll events that arrive while the banner
                            // stays in view. plan_id falls back to "0" when there is no model.
                            if (bannerPosition != null && !bannerPosition.isShowing) {
                                if (bannerModel != null) {
                                    bannerPosition.plan_id = bannerModel.planid;
                                } else {
                                    bannerPosition.plan_id = "0";
                                }
                                bannerPosition.isShowing = true;
                                bannerPosition.isPause = false;
                                bannerPosition.start_time = System.currentTimeMillis();
                                bannerPosition.show_period = 0;
                            }
                        }


                        // 处理顶部mini-banner
                        if (offset + topMargin >= miniScrollLimit && miniScrollLimit > 0) {
                            // Called on every qualifying scroll event. Repeats do no harm: the
                            // view is built only into an empty right layout, and canShowMini
                            // guards the animation.
                            updateMiniBanner(config);
                            if (miniPosition == null) {
                                miniPosition = new CRShowPositionModel();
                                miniPosition.position = 0;
                                miniPosition.ismini = true;
                                if (!CRController.getInstance().shouldShowOrdinal(CR_ID.BLOCK_HOME.value(),
                                        CR_ID.BLOCK_MINI_BANNER.value(),
                                        "1")) {
                                    miniPosition = null;
                                }
                            }
                            if (miniPosition != null && !miniPosition.isShowing) {
                                if (miniModel != null) {
                                    miniPosition.plan_id = miniModel.planid;
                                } else {
                                    miniPosition.plan_id = "0";
                                }
                                miniPosition.isShowing = true;
                                miniPosition.isPause = false;
                                miniPosition.start_time = System.currentTimeMillis();
                                miniPosition.show_period = 0;
                            }
                        } else {
                            // Above the limit, the right layout is hidden and canShowMini is
                            // re-armed, so the next downward crossing slides the mini-banner in
                            // again. The mini timer is then closed and reported the same way as
                            // the banner's.
                            setMiniVisible(config, true);
                            if (miniPosition != null) {
                                if (miniPosition.isShowing) {
                                    miniPosition.isShowing = false;
                                    if (!miniPosition.isPause) {
                                        miniPosition.show_period = System.currentTimeMillis() - miniPosition.start_time;
                                        reportPeriod(miniPosition);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * isNoBanner is read before the new view is added. It is true whenever the left layout was
     * empty, as it is right after bindBanners clears it.
     */
    public void showBannerView(CRModel model, CRRequestConfig config) {
        try {
            boolean isNoBanner = config.getLeftLayout().getChildCount() <= 0;
            bannerView = new BannerView(context, false, model.tag_title, model.tips_position, config, config.getLayoutClickListener());
            bannerView.showBanner(model, isNoBanner, false, null);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_VERTICAL, 1);
            config.getLeftLayout().addView(bannerView.getRootView(), params);
            // The show is reported once, and only when the model's first image string is
            // non-empty.
            if (!bannerShown && model.images != null && model.images.size() > 0 && !StringUtils.isEmpty(model.images.get(0))) {
                reportShow(model, config);
                bannerShown = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The virtual-cache entry for the mini slot is sent only on the first call, even when no mini
     * model exists.
     */
    private void updateMiniBanner(final CRRequestConfig config) {
        try {
            if (virtualCachePending) {
                virtualCachePending = false;
                LogUtils.d(TAG, "发送minibanner虚拟库存");
                CRPositionModel virtualPosition = CRPositionModel.newBuilder()
                        .withPageId(CR_ID.BLOCK_HOME.value())
                        .withPosId(CR_ID.BLOCK_MINI_BANNER.value())
                        .withForumId(config.getForumId())
                        .isMini(1)
                        .ordinal("1")
                        .build();
                CRController.getInstance().addVirtualCache(virtualPosition);
            }

            // Once the view reports isRemoved, the right layout stays hidden. miniBannerView is
            // not reassigned in that state, so this branch wins on every later scroll.
            if (miniBannerView != null && miniBannerView.isRemoved()) {
                setMiniVisible(config, false);
            } else if (miniModel != null) {
                // First reveal: the view is built only when the right layout is empty and the
                // model has a mini image. The animation waits for the view's show callback instead
                // of starting here.
                if (config.getRightLayout().getChildCount() == 0 && !StringUtils.isEmpty(miniModel.getMini_img())) {
                    config.getRightLayout().setVisibility(View.VISIBLE);
                    miniBannerView = new BannerView(context, true, miniModel.tag_title, miniModel.tips_position, config, config.getLayoutClickListener());
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    config.getRightLayout().addView(miniBannerView.getRootView(), params);
                    miniBannerView.showBanner(miniModel, false, true, new MinibannerShowListener() {
                        @Override
                        public void onMinibannerShow() {
                            animateMini(miniModel, config);
                        }
                    });
                } else if (miniBannerView != null && !miniBannerView.isRemoved()) {
                    if (miniBannerView.isLoaded()) {
                        config.getRightLayout().setVisibility(View.VISIBLE);
                        animateMini(miniModel, config);
                    }
                }
                // The mini show is reported once as soon as the model has a mini image, without
                // waiting for the view to load.
                if (!miniShown && !StringUtils.isEmpty(miniModel.getMini_img())) {
                    miniShown = true;
                    miniModel.isSkipFilter = true;
                    miniModel.content_type = 1;
                    reportShow(miniModel, config);
                    bannerShown = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * canShowMini is cleared here and restored only by setMiniVisible, while
     * isShowingMiniAnimation is cleared when the animation ends. Together they allow one slide-in
     * per reveal and never two at once.
     */
    final void animateMini(final CRModel model, final CRRequestConfig config) {
        try {
            if (!isShowingMiniAnimation && canShowMini) {
                this.isShowingMiniAnimation = true;
                canShowMini = false;
                // The image starts one image height above its resting place and slides down to 0
                // over 500 ms. hideViews runs at the start, and refreshViews(model) runs once the
                // image has settled.
                TranslateAnimation ani = new TranslateAnimation(0, 0, -miniBannerView.getImageHeight(), 0f);
                ani.setDuration(500);
                ani.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {

                        miniBannerView.hideViews();
                    }

                    public void onAnimationEnd(Animation animation) {
                        isShowingMiniAnimation = false;
                        LogUtils.d(TAG, "执行minibanner动画 结束");
                        miniBannerView.refreshViews(model);
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                miniBannerView.getImage().startAnimation(ani);
                LogUtils.d(TAG, "执行minibanner动画 from:" + (-miniBannerView.getImageHeight()) + "-->to:0-->isShowingMiniAnimation:" + isShowingMiniAnimation + "-->canShowMini:" + canShowMini);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Both branches hide the right layout and set canShowMini to true, re-arming the slide-in for
     * the next reveal.
     */
    private void setMiniVisible(CRRequestConfig config, boolean isDisabled) {
        try {
            if (isDisabled == false) {
                config.getRightLayout().setVisibility(View.GONE);
                canShowMini = true;

            } else {
                config.getRightLayout().setVisibility(View.GONE);
                canShowMini = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * false pauses: the running interval is closed and reported, and start_time moves to now. true
     * resumes by restarting start_time. Example: shown at t=1000 and paused at t=4000, it reports
     * 3000 ms. Resumed at t=9000 and scrolled out at t=9300, it has 300 ms, below the 500 ms
     * floor, so that interval is dropped.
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
     * An interval is sent only when exposure_time is non-zero and the interval is at least 500 ms.
     * show_count is pre-incremented only for intervals that are sent, so sequence numbers run 1,
     * 2, 3 with no gaps for dropped ones.
     */
    private void reportPeriod(CRShowPositionModel positionModel) {

        boolean isReportPeriod = CRController.getInstance().getCacheManager().getConfig().getExposure_time() != 0;
        if (isReportPeriod) {
            if (positionModel.show_period >= 500) {
                CRShowPeriodModel model = new CRShowPeriodModel();
                // The mini flag picks the slot id the period is reported under. forumId comes from
                // the last bindBanners call.
                model.position = positionModel.ismini ? CR_ID.BLOCK_MINI_BANNER.value() : CR_ID.BLOCK_BANNER.value();
                model.ordinal = "1";
                model.time = positionModel.show_period;
                model.forum_id = forumId;
                model.sequence = ++positionModel.show_count;
                model.plan_id = positionModel.plan_id;
                CRController.getInstance().reportShowPeriod(model);
            }
        }
    }

}
