/*
 * Builds the rotating ad banner at the top of the community screen and decides when it may
 * auto-scroll and when its pages count as shown. loadModels keeps only the non-SDK models, empties
 * the old banner through clearGallery, inflates a new pager in setupGallery, wires clicks and page
 * changes in bindGalleryListeners, and registers a list-scroll listener that starts or stops
 * auto-scroll by where the pager sits on screen. The flags fragmentVisible, stopped and
 * outOfScreen are shared by that listener and the EventBus handlers, and together they decide
 * whether auto-scroll may run. firstShown is reset on each load, so the exposure of the first page
 * is reported at most once per load, by whichever path sees the banner first. The constructor
 * registers the instance on the default EventBus, which is how the onEventMainThread handlers
 * receive tab, visibility and background events.
 */
package com.quavolix.crsdk.manager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.R;
import com.quavolix.crsdk.adapter.AutoScrollViewPagerAdapter;
import com.quavolix.crsdk.adapter.ExGalleryAdapter;
import com.quavolix.crsdk.adapter.manager.AdapterGalleryManager;
import com.quavolix.crsdk.event.CommunityBannerVisibleEvent;
import com.quavolix.crsdk.listener.OnItemClickListener;
import com.quavolix.crsdk.listener.OnListViewStatusListener;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRGlobalConfig;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRPositionModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.model.CRSource;
import com.quavolix.crsdk.model.CR_ID;
import com.quavolix.crsdk.view.AutoScrollViewPager;
import com.oblatia.framework.biz.event.AppBackgroundEvent;
import com.oblatia.framework.biz.event.FragmentVisibleEvent;
import com.oblatia.framework.biz.skin.SkinManager;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;

import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Community Top Banner Manager
 */
public class CommunityBannerCRManager extends BaseManager {
    private static final String TAG = "CommunityBannerCRManager";
    /**
     * Models now in the banner; clearGallery empties it and loadModels refills it, and the
     * first-exposure reports always use index 0.
     */
    List<CRModel> models = new ArrayList<CRModel>();
    AutoScrollViewPager viewPager;
    private AutoScrollViewPagerAdapter adapter;
    /**
     * ViewPager 是否已被停止
     */
    private boolean stopped;
    /**
     * Real positions already reported for SDK-source models, so each such page is reported once
     * until clearGallery empties the list.
     */
    ArrayList<Integer> shownPositions = new ArrayList<Integer>();
    //Fragment 是否显示
    private boolean fragmentVisible = true;
    // ListVieww 状态
    boolean listViewVisible;
    // viewpager 是否移出屏幕
    boolean outOfScreen;
    //开始显示
    boolean firstShown = false;
    // viewpager 位置设置显示位置的值
    int topLimit;
    /**
     * With topLimit this sets the vertical window for the pager; both are computed once, from the
     * screen size at construction.
     */
    int bottomLimit;

    /**
     * Registration happens here, so events can arrive before any banner exists; each handler
     * checks viewPager for null before touching it.
     */
    public CommunityBannerCRManager(Context context, CRGlobalConfig config) {
        super(context, config);
        EventBus.getDefault().register(this);
        topLimit = DeviceUtils.dip2px(this.context, 75.0F);//viewpager 显示位置的值必须是屏幕顶部大于75
        bottomLimit = DeviceUtils.getScreenHeight(this.context) - DeviceUtils.dip2px(this.context, 50.0F);//viewpager 显示位置的值必须是屏幕底部上部大于50

    }

    public List<CRModel> getModels() {
        return models;
    }

    public AutoScrollViewPager getViewPager() {
        return viewPager;
    }

    public AutoScrollViewPagerAdapter getAdapter() {
        return adapter;
    }

    /**
     * The order of steps matters: clear first, then build the pager, then bind listeners, which
     * need the viewPager and adapter fields that setupGallery assigns.
     */
    public void loadModels(List<CRModel> newModels, final CRRequestConfig config, AdapterGalleryManager adapterGalleryManager) {
        try {
            firstShown = false;
            List<CRModel> cpmModels = new ArrayList<CRModel>();
            List<CRModel> sdkModels = new ArrayList<CRModel>();
            // Models are split by CRSource.isSdkSource; only the non-SDK group goes on to be shown
            // and saved.
            for (CRModel crModel : newModels) {
                if (!CRSource.isSdkSource(crModel.source)) {
                    cpmModels.add(crModel);
                } else {
                    sdkModels.add(crModel);
                }
            }
            // 先清除所有的广告
            clearGallery(config);
            // 不为 0 时再创建
            if (cpmModels.size() == 0) {
                return;
            }
            // models is empty after clearGallery, so it now holds exactly the non-SDK models of
            // this load.
            models.addAll(cpmModels);
            CRController.getInstance().getCacheManager().saveBanners(cpmModels); //sdk 入库
            outOfScreen = false;
            LayoutInflater layoutInflater = config.getInflater();
            View adView = layoutInflater.inflate(R.layout.ad_gallery, null);
            setupGallery(adView, models); //添加到最外层父 view
            config.getBannerLayout().addView(adView);
            //绑定点击和翻页监听
            bindGalleryListeners(config);
            if (models.size() >= 1) {
                if (models.size() > 1) {
                    // A single model gets no jump; with 3 models the pager selects item 30, and
                    // the page listeners reduce such positions to a real index with
                    // getRealPosition or a modulo.
                    viewPager.setSelection(models.size() * 10); //viewpager 更新的时候，默认切换到高位的 page 页
                }
                //上报第一页曝光
                if (fragmentVisible && !stopped) { //如果当前是可见的状态
                    if (!firstShown) {
                        firstShown = true;
                        reportPosition(0);
                        CRController.getInstance().reportAction(models.get(0), ACTION.SHOW);
                    }
                }
            }

            //监听列表滚动
            config.putListViewStatusListener(-10001, new OnListViewStatusListener() {
                @Override
                public void onScrollStart() {
                    // listViewVisible is true only between scroll start and finish, so
                    // onScrollChanged acts only during an active scroll.
                    listViewVisible = true;
                }

                @Override
                public void onScrollFinish() {
                    listViewVisible = false;
                }

                @Override
                public void onScrollChanged() {
                    if (listViewVisible && viewPager != null) {//是否在滚动过
                        int[] location = new int[2];
                        viewPager.getLocationOnScreen(location);
                        int x = location[0];
                        int y = location[1]; //viewPager 的顶部位置
                        // The test means the pager's bottom edge (y plus its height) is at or
                        // below topLimit and its top at or above bottomLimit; with topLimit 150px
                        // and a 340px pager, any y from -190 up to bottomLimit counts as on
                        // screen.
                        if (y >= topLimit - viewPager.getHeight() && y <= bottomLimit) { //viewPager 的位置 顶部大于75 底部小于底部 -50
                            outOfScreen = false;
                            if (viewPager != null && !viewPager.isAutoScrolling()) {
                                viewPager.startAutoScroll();
                            }
                            // Entering the window during a scroll can be the first time the banner
                            // is seen, so the first page's exposure is reported here if no other
                            // path has done it.
                            if (!firstShown) {
                                firstShown = true;
                                reportPosition(0);
                                CRController.getInstance().reportAction(models.get(0), ACTION.SHOW);
                            }
                        } else {
                            // outOfScreen is read again by the banner-visible handler, so a later
                            // visible event does not restart scrolling while the pager is off
                            // screen.
                            outOfScreen = true;
                            if (viewPager != null && viewPager.isAutoScrolling()) {
                                viewPager.stopAutoScroll();
                            }
                        }
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除轮播图
     */
    public void clearGallery(CRRequestConfig config) {
        try {
            shownPositions.clear();
            models.clear();
            outOfScreen = false;
            CRController.getInstance().getCacheManager().saveBanners(new ArrayList<CRModel>());
            if (viewPager != null) {
                adapter.notifyDataSetChanged();
                viewPager.setVisibility(View.GONE);
                if (viewPager.isAutoScrolling()) {
                    viewPager.stopAutoScroll();
                }
                // The pager's entry in the gallery adapter manager is removed only when one is
                // found for this position id and pager.
                if (CRController.getInstance().getGalleryAdapterManager().findModel(config.getPositionIdValue(), getViewPager()) != null) {
                    CRController.getInstance().getGalleryAdapterManager().removeModels(config.getPositionIdValue(), getViewPager());
                }
                // Nulling these makes the event handlers and the scroll listener skip the pager
                // until the next load.
                viewPager = null;
                adapter = null;
            }
            // Runs whether or not a pager existed, so the layout is emptied on every call.
            config.getBannerLayout().removeAllViews();  //除去父 view
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建约新 banner
     *
     * @param adView
     * @param models
     */
    private void setupGallery(View adView, List<CRModel> models) {
        try {
            viewPager = (AutoScrollViewPager) adView.findViewById(R.id.galleryHeader);
            viewPager.getIndicatior().setColors(SkinManager.getInstance().getColor(R.color.white_a), SkinManager.getInstance().getColor(R.color.red_b));
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
            int screenWidth = DeviceUtils.getScreenWidth(context.getApplicationContext());
            params.width = screenWidth;
            // Integer arithmetic: a 1080px-wide screen gives 1080 * 29 / 64 = 489px of height.
            params.height = screenWidth * 29 / 64;  //这个比例待定
            viewPager.requestLayout();
            adapter = new AutoScrollViewPagerAdapter(context, models);
            viewPager.setAdapter(adapter, models.size(), screenWidth, params.height);
            // A banner built while the tab is hidden or the app is stopped has auto-scroll halted
            // at once.
            if (!fragmentVisible || stopped) {
                if (viewPager.isAutoScrolling()) {
                    viewPager.stopAutoScroll();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Swaps in another adapter with the same 29/64 sizing; it needs a pager from loadModels,
     * because viewPager is used here with no null check and no try block.
     */
    public void updateGallery(PagerAdapter adapter, int currentItem) {
        int screenWidth = DeviceUtils.getScreenWidth(context.getApplicationContext());
        int height = screenWidth * 29 / 64;
        viewPager.setAdapter(adapter, currentItem, screenWidth, height);
        if (!fragmentVisible || stopped) {
            if (viewPager.isAutoScrolling()) {
                viewPager.stopAutoScroll();
            }
        }
    }

    /**
     * 给轮播图按钮绑定点击监听
     *
     * @param config
     */
    private void bindGalleryListeners(final CRRequestConfig config) {
        try {
            //点击监听
            adapter.setItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    try {
                        PagerAdapter pagerAdapter = viewPager.getPagerAdapter();
                        int realPosition = 0;
                        CRModel crModel = null;
                        if (pagerAdapter instanceof AutoScrollViewPagerAdapter) {
                            AutoScrollViewPagerAdapter adapter = (AutoScrollViewPagerAdapter) pagerAdapter;
                            realPosition = adapter.getRealPosition(position);
                            crModel = (CRModel) adapter.getItem(position);
                            if (config != null && config.getBannerListener() != null) {
                                config.getBannerListener().onBannerClick(crModel, position);
                            }
                        } else if (pagerAdapter instanceof ExGalleryAdapter) {
                            ExGalleryAdapter adapter = (ExGalleryAdapter) pagerAdapter;
                            // For ExGalleryAdapter the real index is a plain modulo: position 32
                            // with getCount2() of 3 gives 2.
                            realPosition = position % adapter.getCount2();
                            crModel = findModelAt(adapter, realPosition);
                            if (config != null && config.getBannerListener() != null) {
                                config.getBannerListener().onBannerClick(crModel, position);
                            }
                        }
                        // Event names use the 1-based real index, so real position 2 becomes
                        // "ttqdj-banner3".
                        MobclickAgent.onEvent(context.getApplicationContext(), "ttqdj-banner" + (realPosition + 1));

                        CRController.getInstance().reportAction(crModel, ACTION.CLICK);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            //位置监听
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    try {
                        PagerAdapter pagerAdapter = viewPager.getPagerAdapter();
                        int realPosition = 0;
                        CRModel crModel = null;
                        if (pagerAdapter instanceof AutoScrollViewPagerAdapter) {
                            AutoScrollViewPagerAdapter adapter = (AutoScrollViewPagerAdapter) pagerAdapter;
                            realPosition = adapter.getRealPosition(position);
                            crModel = (CRModel) adapter.getItem(realPosition);
                            if (config != null && config.getBannerListener() != null) {
                                config.getBannerListener().onBannerShow(crModel, realPosition);
                            }
                        } else if (pagerAdapter instanceof ExGalleryAdapter) {
                            ExGalleryAdapter pagerAdapter1 = (ExGalleryAdapter) pagerAdapter;
                            realPosition = position % pagerAdapter1.getCount2();
                            crModel = findModelAt(pagerAdapter1, realPosition);
                            if (config != null && config.getBannerListener() != null) {
                                config.getBannerListener().onBannerShow(crModel, realPosition);
                            }
                        }

                        // Only SDK-source models are deduplicated; a non-SDK page is reported
                        // again every time it is selected.
                        if (crModel != null && CRSource.isSdkSource(crModel.source)) {
                            if (shownPositions.contains(realPosition)) {
                                // Returning here skips the analytics event, the position report
                                // and the exposure report for a page already counted.
                                return;
                            }
                            shownPositions.add(realPosition);
                        }
                        LogUtils.d(TAG, "-->onSelectPage:" + position + "-->realPosition:" + realPosition);
                        // 友盟统计
                        MobclickAgent.onEvent(context.getApplicationContext(), "ttq-banner" + (realPosition + 1));
                        // 位置上报
                        reportPosition(realPosition);
                        // 曝光上报
                        CRController.getInstance().reportAction(crModel, ACTION.SHOW);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the item is not a CRModel; callers then pass null on to the banner
     * listener and to reportAction.
     */
    private CRModel findModelAt(ExGalleryAdapter adapter1, int realPosition) {
        Object o = adapter1.getItem(realPosition);
        if (o instanceof CRModel) {
            return (CRModel) o;
        }
        return null;
    }

    /**
     * 触发上报具体的位置信息
     */
    public void reportPosition(int position) {
        try {
            CRPositionModel crpositionModel = CRPositionModel.newBuilder().withPageId(CR_ID.COMUNITY_HOME.value())
                    .withPosId(CR_ID.COMUNITY_HOME.value()).ordinal("" + (position + 1)).build();
            CRController.getInstance().addVirtualCache(crpositionModel); // sdk 虚拟缓存
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * visible：开启轮播
     * invisible：停止轮播
     *
     * @param event
     */
    public void onEventMainThread(CommunityBannerVisibleEvent event) {
        try {
            LogUtils.d(TAG, "-->CommunityBannerVisibleEvent:" + event.getVisible());
            if (event.getVisible()) {
                stopped = false;
                if (fragmentVisible) {
                    if (viewPager != null && !viewPager.isAutoScrolling()) {
                        if (!outOfScreen) {
                            viewPager.startAutoScroll();
                        }
                    }
                    if (!firstShown) {
                        firstShown = true;
                        reportPosition(0);
                        CRController.getInstance().reportAction(models.get(0), ACTION.SHOW);
                    }
                }
            } else {
                stopped = true;
                if (viewPager != null) {
                    // Stops without first checking isAutoScrolling, unlike the other stop paths.
                    viewPager.stopAutoScroll();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 应用退到后台的时候，停止轮播
     *
     * @param event
     */
    public void onEventMainThread(AppBackgroundEvent event) {
        try {
            LogUtils.d(TAG, "-->AppBackgroundEvent stop Scroll");
            stopped = true;
            if (viewPager != null) {
                if (viewPager.isAutoScrolling()) {
                    viewPager.stopAutoScroll();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tab 切换的时候,动态更新轮播图的状态
     *
     * @param event
     */
    public void onEventMainThread(FragmentVisibleEvent event) {
        try {
            LogUtils.d(TAG, "-->FragmentVisibleEvent event:" + event.getFragmentName());
            if (event.getFragmentName().contains("Community")) {
                fragmentVisible = true;
                if (viewPager != null && !viewPager.isAutoScrolling()) {
                    LogUtils.d(TAG, "-->FragmentVisibleEvent 启动执行");
                    viewPager.startAutoScroll();
                }
                if (!firstShown) {
                    firstShown = true;
                    reportPosition(0);
                    CRController.getInstance().reportAction(models.get(0), ACTION.SHOW);
                }
            } else {
                fragmentVisible = false;
                if (viewPager != null) {
                    if (viewPager.isAutoScrolling()) {
                        viewPager.stopAutoScroll();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
