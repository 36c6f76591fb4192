/*
 * Requests Google Mobile Ads native content ads for CR ad slots and sends each result down one of
 * four paths: a topic-detail header view, a community banner gallery, an adapter listener, or a
 * topic banner manager. Each load method first picks an ad unit id from the configured app type
 * and the slot ids, builds an AdLoader, and wraps its callbacks in an AdmobListener that turns
 * both success and failure into one onAdLoaded call, where null means failure. The header, gallery
 * and topic-banner paths then check the ad text with CRController, report an SDK_GET statistic,
 * and render only when an ad exists and is not ignored. Show, click and close events go back
 * through CRController, with forum and topic ids taken from the request config when the model's
 * ids are not positive.
 */
package com.quavolix.crsdk.manager;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.adapter.ExGalleryAdapter;
import com.quavolix.crsdk.adapter.manager.AdapterGalleryManager;
import com.quavolix.crsdk.adapter.model.AdapterModel;
import com.quavolix.crsdk.adapter.model.GalleryAdapterModel;
import com.quavolix.crsdk.listener.OnEachSDKLoadListener;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRGlobalConfig;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.model.CR_ID;
import com.quavolix.crsdk.model.CrsModel;
import com.quavolix.crsdk.view.GMobTopicDetailHeaderCRView;
import com.quavolix.crsdk.view.model.GMobModel;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class AdmobManager extends BaseManager {

    /**
     * App id and unit ids used when the config's app type parses to 1 or less; getAppId and
     * getUnitId pick from this group.
     */
    public static final String APP_ID_PRIMARY = "ca-app-pub-0000000000000000~0000000000";
    public static final String HOME_UNIT_ID = "ca-app-pub-0000000000000000/0000000001";
    public static final String COMUNITY_HOME_UNIT_ID = "ca-app-pub-0000000000000000/0000000002";
    public static final String BLOCK_HOME_UNIT_ID = "ca-app-pub-0000000000000000/0000000003";
    public static final String TOPIC_DETAIL_UNIT_ID = "ca-app-pub-0000000000000000/0000000004";
    public static final String TOPIC_DETAIL_HEADER_UNIT_ID = "ca-app-pub-0000000000000000/0000000005";
    public static final String BLOCK_BANNER_UNIT_ID = "ca-app-pub-0000000000000000/0000000006";
    public static final String COMUNITY_HOME_FEED_UNIT_ID = "ca-app-pub-0000000000000000/0000000007";

    /**
     * App id and unit ids used when the config's app type parses to exactly 2.
     */
    public static final String APP_ID_SECONDARY = "ca-app-pub-0000000000000000~0000000000";
    public static final String V2_COMUNITY_HOME_UNIT_ID = "ca-app-pub-0000000000000000/0000000008";
    public static final String V2_BLOCK_HOME_UNIT_ID = "ca-app-pub-0000000000000000/0000000009";
    public static final String V2_TOPIC_DETAIL_UNIT_ID = "ca-app-pub-0000000000000000/0000000010";
    public static final String V2_TOPIC_DETAIL_HEADER_UNIT_ID = "ca-app-pub-0000000000000000/0000000011";
    public static final String V2_BLOCK_BANNER_UNIT_ID = "ca-app-pub-0000000000000000/0000000012";
    public static final String PREGNANCY_WELFARE_ITEM_UNIT_ID = "ca-app-pub-0000000000000000/0000000007";

    private static final String LOG_TAG = "AdmobManager";
    /**
     * Field initializers run after the superclass constructor returns, so these two bounds read
     * the inherited context as that constructor left it. Together they give the vertical band, in
     * pixels, inside which checkExposure treats the header as visible.
     */
    private int minVisibleY = DeviceUtils.dip2px(context, 75.0F);
    private int maxVisibleY = DeviceUtils.getScreenHeight(context) - DeviceUtils.dip2px(context, 50.0F);
    /**
     * Set once the header has been seen inside the visible band and never reset, so each manager
     * instance reports at most one SHOW from checkExposure.
     */
    private boolean hasExposed = false;

    public AdmobManager(Context context, CRGlobalConfig config) {
        super(context, config);
        // The app id comes from getAppId, which returns an empty string for app types other than
        // 1-or-less and 2.
        MobileAds.initialize(this.context, getAppId());
    }

    /**
     * Loads a native content ad for the topic-detail header. On success the ad is checked, SDK_GET
     * is reported, and the header view is rebuilt; on failure only SDK_GET is reported, with an
     * empty ad list.
     */
    public void loadNativeAd(final CRModel model, final CRRequestConfig config) {
        try {
            String adUnitId = getUnitId(config.getPositionIdValue(), model.getPosition());
            // With no matching unit id, no request is sent and no callback ever runs, so nothing
            // is reported or shown for this slot.
            if (StringUtils.isEmpty(adUnitId)) {
                return;
            }
            AdLoader.Builder builder = new AdLoader.Builder(context, adUnitId);
            AdmobListener admobListener = new AdmobListener(config, model, new AdmobLoadAction() {
                @Override
                public void onAdLoaded(NativeContentAd ad) {
                    // isAdShown returns true when CRController's rule check matches the ad's text,
                    // and that result is used here as the ignore flag, so a true value stops
                    // rendering.
                    boolean isIgnore = isAdShown(model, ad);
                    dispatchSdkGet(model, isIgnore, ad, config);
                    if (ad != null && !isIgnore) {
                        showTopicDetailHeader(model, config, ad);
                    }
                }
            });
            // The content-ad listener handles success, while the general AdListener from the same
            // AdmobListener handles failure and the open (click) event. Both feed the same
            // AdmobLoadAction.
            builder.forContentAd(admobListener.getContentAdListener());
            AdLoader adLoader = builder.withAdListener(admobListener.getAdListener()).build();
            adLoader.loadAd(new AdRequest.Builder().build());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same request flow as loadNativeAd, except that an accepted ad is inserted into the community
     * banner gallery through fillGallery.
     */
    public void loadGalleryAd(final CRModel model, final CRRequestConfig config, final AdapterGalleryManager galleryManager, final CommunityBannerCRManager communityBannerManager) {
        try {
            String adUnitId = getUnitId(config.getPositionIdValue(), model.getPosition());
            if (StringUtils.isEmpty(adUnitId)) {
                return;
            }
            AdLoader.Builder builder = new AdLoader.Builder(context, adUnitId);
            AdmobListener admobListener = new AdmobListener(config, model, new AdmobLoadAction() {
                @Override
                public void onAdLoaded(NativeContentAd ad) {
                    boolean isIgnore = isAdShown(model, ad);
                    dispatchSdkGet(model, isIgnore, ad, config);
                    if (ad != null && !isIgnore) {
                        fillGallery(model, config, galleryManager, communityBannerManager, ad);
                    }
                }
            });
            builder.forContentAd(admobListener.getContentAdListener());
            AdLoader adLoader = builder.withAdListener(admobListener.getAdListener()).build();
            adLoader.loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other load methods, this path reports no SDK_GET and never renders by itself. It
     * only tells the listener, under the "admob" source name, whether a usable ad arrived.
     */
    public void loadAdapterAd(final CRModel model, final CRRequestConfig config, final AdapterModel adapterModel, final OnEachSDKLoadListener listener) {
        try {
            String adUnitId = getUnitId(config.getPositionIdValue(), model.getPosition());
            if (StringUtils.isEmpty(adUnitId)) {
                return;
            }
            AdLoader.Builder builder = new AdLoader.Builder(context, adUnitId);
            AdmobListener admobListener = new AdmobListener(config, model, new AdmobLoadAction() {
                @Override
                public void onAdLoaded(NativeContentAd ad) {
                    if (ad == null) {
                        listener.onEachSdkLoad("admob", true, false, null);
                    } else {
                        // An ad counts as usable only when its first image already has a drawable.
                        // Otherwise the listener gets the same no-ad result as a failed load.
                        if (ad.getImages() == null || ad.getImages().size() <= 0 || ad.getImages().get(0).getDrawable() == null) {
                            listener.onEachSdkLoad("admob", true, false, null);
                            return;
                        }
                        notifyAdapterLoaded(model, config, adapterModel, ad, listener);
                    }
                }
            });
            builder.forContentAd(admobListener.getContentAdListener());
            AdLoader adLoader = builder.withAdListener(admobListener.getAdListener()).build();
            adLoader.loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same request flow as loadNativeAd, but an accepted ad only makes the topic banner manager
     * show its banner view; the ad object itself is not passed on.
     */
    public void loadTopicBannerAd(final CRModel model, final CRRequestConfig config, final TopicBannerCRManager topicBannerManager) {
        try {
            String adUnitId = getUnitId(config.getPositionIdValue(), model.getPosition());
            if (StringUtils.isEmpty(adUnitId)) {
                return;
            }
            AdLoader.Builder builder = new AdLoader.Builder(context, adUnitId);
            AdmobListener admobListener = new AdmobListener(config, model, new AdmobLoadAction() {
                @Override
                public void onAdLoaded(NativeContentAd ad) {
                    boolean isIgnore = isAdShown(model, ad);
                    dispatchSdkGet(model, isIgnore, ad, config);
                    if (ad != null && !isIgnore) {
                        topicBannerManager.showBannerView(model, config);
                    }
                }
            });
            builder.forContentAd(admobListener.getContentAdListener());
            AdLoader adLoader = builder.withAdListener(admobListener.getAdListener()).build();
            adLoader.loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the header layout's on-screen position and reports SHOW the first time its top edge
     * falls strictly inside the band. If the header layout is null, location stays [0, 0], so y is
     * 0 and no exposure is counted. Example: at density 2 on a 1920px-high screen, the band is 150
     * < y < 1820.
     */
    public void checkExposure(CRModel model, CRRequestConfig config) {
        if (hasExposed) return;
        int[] location = new int[2];
        if (config.getTopicDetailHeaderLayout() != null) {
            config.getTopicDetailHeaderLayout().getLocationOnScreen(location);
        }
        int y = location[1];
        if (y > minVisibleY && y < maxVisibleY) {
            hasExposed = true;
            // Forum and topic ids of zero or less fall back to the ids in the request config
            // before the SHOW report.
            CRModel forNewModel = new CRModel(model);
            if (forNewModel.forum_id <= 0) {
                forNewModel.forum_id = config.getForumId();
            }
            if (forNewModel.topic_id <= 0) {
                forNewModel.topic_id = config.getTopicId();
            }
            CRController.getInstance().reportAction(forNewModel, ACTION.SHOW);

        }
    }

    /**
     * 将广告插入社区 Banner 的 Gallery 中
     */
    private void fillGallery(final CRModel model, final CRRequestConfig config, final AdapterGalleryManager galleryManager, final CommunityBannerCRManager communityBannerManager, NativeContentAd ad) {
        try {
            // The gallery path needs an existing banner with a pager, an adapter and at least one
            // original item. Without them the ad is dropped, and this log says so.
            if (communityBannerManager == null || communityBannerManager.getViewPager() == null || communityBannerManager.getAdapter() == null || communityBannerManager.getModels().isEmpty()) {
                LogUtils.log(LOG_TAG, "原本的Gallery无数据,不显示;");
                return;
            }
            // ordinal is 1-based in the model. A value of 0 would map to key -1, so it is
            // rejected.
            if (model.ordinal.intValue() == 0) {
                LogUtils.log(LOG_TAG, "ordinal为0,不符合逻辑,不显示;");
                return;
            }
            // The home value comes from the backup position id when one is set and stays 0
            // otherwise. It is passed to both the gallery model and the new adapter.
            int home = 0;
            if (config.getPositionIdBackup() != null) {
                home = config.getPositionIdBackup().value();
            }
            // Reuses the gallery model already bound to this position and pager when there is one.
            // Otherwise a new one is created around the pager and the original adapter.
            GalleryAdapterModel galleryAdapterModel = galleryManager.findModel(config.getPositionIdValue(), communityBannerManager.getViewPager());
            if (galleryAdapterModel == null) {
                galleryAdapterModel = galleryManager.obtainModel(config, config.getPositionIdValue(), home, communityBannerManager.getViewPager(), communityBannerManager.getAdapter());
            } else {
                // A reused model is cleared of its earlier ad entries and adapter items first, so
                // after this method the data map holds only the ad just loaded.
                communityBannerManager.getViewPager().setHasAd(false);
                galleryAdapterModel.getDataMap().clear();
                galleryAdapterModel.getAdapter().clearItems();
            }
            // Converts the 1-based ordinal to the 0-based key in the data map. For example,
            // ordinal 3 stores the ad under key 2.
            int ordinal = model.ordinal.intValue() - 1;
            galleryAdapterModel.getDataMap().put(ordinal, new GMobModel(model, ordinal, ad));
            communityBannerManager.getViewPager().setHasAd(true);
            // A fresh ExGalleryAdapter mixes the ad map into the original adapter's items, and the
            // banner is then rebound to it at the adapter's first position.
            ExGalleryAdapter adapter = new ExGalleryAdapter(context, communityBannerManager.getAdapter(), config, galleryAdapterModel.getDataMap(), config.getPositionIdValue(), home);
            adapter.setOriginalAdapter(communityBannerManager.getAdapter());
            galleryAdapterModel.setAdapter(adapter);
            communityBannerManager.updateGallery(adapter, adapter.getFirstPosition());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the ad to the listener as a GMobModel keyed by the 0-based ordinal, with the
     * rule-check result as the third argument. If the adapter model, its adapter or its data map
     * is missing, it reports no ad instead.
     */
    private void notifyAdapterLoaded(CRModel model, CRRequestConfig config, AdapterModel adapterModel, NativeContentAd ad, OnEachSDKLoadListener listener) {
        try {
            boolean bln = isAdShown(model, ad);
            if (adapterModel != null && adapterModel.getAdapter() != null && adapterModel.getDataMap() != null) {
                int ordinal = model.ordinal.intValue() - 1;
                listener.onEachSdkLoad("admob", true, bln, new GMobModel(model, ordinal, ad));
            } else {
                listener.onEachSdkLoad("admob", true, false, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showTopicDetailHeader(CRModel model, CRRequestConfig config, NativeContentAd ad) {
        try {
            // Clearing the layout first keeps repeated loads from stacking several header views.
            // The new view receives this manager along with the model and the ad.
            config.getTopicDetailHeaderLayout().removeAllViews();
            GMobTopicDetailHeaderCRView view = new GMobTopicDetailHeaderCRView(context, config);
            view.setData(model, this, ad);
            RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            config.getTopicDetailHeaderLayout().addView(view.getView(), layout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports an SDK_GET statistic with source "admob". The ad list holds one entry when an ad
     * arrived and is empty when the load failed, and is_ignore is 1 when the rule check flagged
     * the ad.
     */
    private void dispatchSdkGet(CRModel model, boolean bln, NativeContentAd ad, CRRequestConfig config) {
        try {
            List<CrsModel> arrayListads = new ArrayList<>();
            if (ad != null) {
                CrsModel crsModel = new CrsModel();
                // The ad id is built from the plan id with a fixed suffix. For example, planid 12
                // gives "admob-12-abcd-efgh-ijkl", the same form reportShow and reportClick put in
                // the model id.
                crsModel.ad_id = "admob-" + model.planid + "-abcd-efgh-ijkl";
                crsModel.ordinal = model.ordinal;
                crsModel.pos_id = model.position;
                crsModel.is_sdk = 1;
                crsModel.is_ignore = bln ? 1 : 0;
                arrayListads.add(crsModel);
            }
            CRModel forNewModel = new CRModel(model);
            forNewModel.setAds(arrayListads);
            forNewModel.setSource("admob");
            // Forum and topic ids of zero or less are replaced by the request config's ids, the
            // same rule every reporting method here follows.
            if (forNewModel.getForum_id() <= 0) {
                forNewModel.setForum_id(config.getForumId());
            }
            if (forNewModel.getTopic_id() <= 0) {
                forNewModel.setTopic_id(config.getTopicId());
            }
            CRController.getInstance().reportThirdStatics(forNewModel, ACTION.SDK_GET, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports SHOW for an admob item, with the model id set in the same "admob-" plus plan id form
     * that SDK_GET uses.
     */
    public void reportShow(CRModel model, CRRequestConfig config) {
        try {
            CRModel forNewModel = new CRModel(model);
            forNewModel.id = "admob-" + forNewModel.planid + "-abcd-efgh-ijkl";
            forNewModel.setSource("admob");
            if (forNewModel.getForum_id() <= 0) {
                forNewModel.setForum_id(config.getForumId());
            }
            if (forNewModel.getTopic_id() <= 0) {
                forNewModel.setTopic_id(config.getTopicId());
            }
            CRController.getInstance().reportAction(forNewModel, ACTION.SHOW);
            LogUtils.log(LOG_TAG, "-->reportClick title:" + model.title + "-->image:" + model.image);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs from AdmobListener when the ad is opened. It reports CLICK with the same id and
     * forum/topic fallback as reportShow; the ad argument is not read.
     */
    public void reportClick(CRModel model, CRRequestConfig config, NativeContentAd ad) {
        try {
            CRModel forNewModel = new CRModel(model);
            forNewModel.id = "admob-" + forNewModel.planid + "-abcd-efgh-ijkl";
            forNewModel.setSource("admob");
            if (forNewModel.getForum_id() <= 0) {
                forNewModel.setForum_id(config.getForumId());
            }
            if (forNewModel.getTopic_id() <= 0) {
                forNewModel.setTopic_id(config.getTopicId());
            }
            CRController.getInstance().reportAction(forNewModel, ACTION.CLICK);
            LogUtils.log(LOG_TAG, "-->reportClick title:" + model.title + "-->image:" + model.image);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so it can be called without a manager instance. It hands the model and config
     * straight to CRController's close report.
     */
    public static void reportClose(CRModel model, CRRequestConfig config) {
        try {
            CRController.getInstance().reportClose(model, config);
            LogUtils.log(LOG_TAG, "-->reportClose title:" + model.title + "-->image:" + model.image);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the app type to an int: 1 or less gives the primary app id, 2 gives the secondary
     * one, and any other value gives an empty string.
     */
    private String getAppId() {
        return StringUtils.toInt(this.config.getAppType()) <= 1 ? AdmobManager.APP_ID_PRIMARY : StringUtils.toInt(this.config.getAppType()) == 2 ? AdmobManager.APP_ID_SECONDARY : "";
    }

    /**
     * Checks positionId against the special slots first and only then falls back to sourceId. For
     * example, with app type 1 and positionId equal to TOPIC_DETAIL_HEADER, the header unit is
     * returned whatever sourceId is.
     */
    private String getUnitId(int sourceId, int positionId) {
        if (StringUtils.toInt(this.config.getAppType()) <= 1) {
            // The community home feed position is mapped only for app types of 1 or less.
            if (positionId == CR_ID.COMUNITY_HOME_FEED.value()) {
                return COMUNITY_HOME_FEED_UNIT_ID;
            } else if (positionId == CR_ID.TOPIC_DETAIL_HEADER.value()) {
                return AdmobManager.TOPIC_DETAIL_HEADER_UNIT_ID;
            } else if (positionId == CR_ID.BLOCK_BANNER.value()) {
                return AdmobManager.BLOCK_BANNER_UNIT_ID;
            } else {
                if (sourceId == CR_ID.HOME.value()) {
                    return HOME_UNIT_ID;
                } else if (sourceId == CR_ID.COMUNITY_HOME.value()) {
                    return COMUNITY_HOME_UNIT_ID;
                } else if (sourceId == CR_ID.BLOCK_HOME.value()) {
                    return BLOCK_HOME_UNIT_ID;
                } else if (sourceId == CR_ID.TOPIC_DETAIL.value()) {
                    return TOPIC_DETAIL_UNIT_ID;
                }
            }
        } else if (StringUtils.toInt(this.config.getAppType()) == 2) {
            if (positionId == CR_ID.TOPIC_DETAIL_HEADER.value()) {
                return AdmobManager.V2_TOPIC_DETAIL_HEADER_UNIT_ID;
            } else if (positionId == CR_ID.BLOCK_BANNER.value()) {
                return AdmobManager.V2_BLOCK_BANNER_UNIT_ID;
            } else if (positionId == CR_ID.PREGNANCY_WELFARE_ITEM.value()) {
                return AdmobManager.PREGNANCY_WELFARE_ITEM_UNIT_ID;
            } else {
                // App type 2 has no mapping for HOME, so that source falls through to the empty
                // string.
                if (sourceId == CR_ID.COMUNITY_HOME.value()) {
                    return V2_COMUNITY_HOME_UNIT_ID;
                } else if (sourceId == CR_ID.BLOCK_HOME.value()) {
                    return V2_BLOCK_HOME_UNIT_ID;
                } else if (sourceId == CR_ID.TOPIC_DETAIL.value()) {
                    return V2_TOPIC_DETAIL_UNIT_ID;
                }
            }
        }
        // An empty result makes every load method return before building a request.
        return "";
    }

    /**
     * One callback for both outcomes: a loaded ad on success and null on failure.
     */
    interface AdmobLoadAction {
        public void onAdLoaded(NativeContentAd contentAd);
    }

    /**
     * admob自定义监听事件
     * 主要用于回调时候需要用到的参数
     * 以及回调后需要执行的动作
     */
    class AdmobListener {
        /**
         * config and model are kept so that a later click report can be built from the same
         * request.
         */
        CRRequestConfig config;
        /**
         * Set when the content ad loads, before the load action runs, so that the open callback
         * can pass the same ad to reportClick.
         */
        NativeContentAd ad;
        CRModel model;
        AdmobLoadAction loadAction;

        public AdmobListener(CRRequestConfig config, CRModel model, AdmobLoadAction loadAction) {
            this.config = config;
            this.model = model;
            this.loadAction = loadAction;
        }

        public NativeContentAd.OnContentAdLoadedListener getContentAdListener() {
            return new NativeContentAd.OnContentAdLoadedListener() {
                @Override
                public void onContentAdLoaded(NativeContentAd contentAd) {
                    //请求回调成功
                    ad = contentAd;
                    // loadAction may be null, in which case a success only records the ad.
                    if (loadAction != null) {
                        loadAction.onAdLoaded(contentAd);
                    }
                }
            };
        }

        public AdListener getAdListener() {
            return new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    LogUtils.log(LOG_TAG, "load admob fail:errorCode = " + errorCode);

                    // Failure goes through the same onAdLoaded path with null, so each load
                    // method's null branch handles the error code case.
                    if (loadAction != null) {
                        loadAction.onAdLoaded(null);
                    }
                }

                // The SDK calls onAdOpened when the user opens the ad, and it is reported as a
                // click.
                @Override
                public void onAdOpened() {//点击回调
                    LogUtils.log(LOG_TAG, "click admob");
                    reportClick(model, config, ad);
                }
            };
        }

    }

    /**
     * AdMob 广告是否按拦截规则忽略（标题和正文对照规则）
     */
    private boolean isAdShown(CRModel model, NativeContentAd ad) {
        // A missing ad is never flagged, which lets the failure path report is_ignore 0.
        if (ad == null) {
            return false;
        }
        // The rule check gets the headline and body joined into one string, an empty second text,
        // and the headline alone; String.valueOf turns a null headline into "null".
        return CRController.getInstance().validateAd(model, ad.getHeadline() + "" + ad.getBody(), "", String.valueOf(ad.getHeadline()));
    }
}
