/*
 * Loads InMobi native strand ads and reports load results, impressions and clicks. The constructor
 * starts the InMobi SDK once per process. loadAd builds a strand whose placement id comes from the
 * global app id and the request's position and style flags, then loads it. On success the strand
 * is checked with CRController.validateAd, using the server model's title and plan id, and handed
 * to the listener under "inmobisdk" in an IMobSdkModel. Impressions and clicks are reported to
 * CRController as SHOW and CLICK on a copy of the model with forum, topic, source and id filled
 * in.
 */
package com.quavolix.crsdk.manager;

import android.app.Activity;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNativeStrand;
import com.inmobi.sdk.InMobiSdk;
import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.adapter.model.AdapterModel;
import com.quavolix.crsdk.listener.OnEachSDKLoadListener;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRGlobalConfig;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.model.CR_ID;
import com.quavolix.crsdk.view.model.IMobSdkModel;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

public class InmobiManager extends BaseManager {
    private final static String TAG = "InmobiManager";
    /**
     * Static, so InMobiSdk.init runs once per process however many managers are built. It is set
     * before the call, so a call that throws is not repeated.
     */
    private static boolean sdkInitialized = false;

    public InmobiManager(Activity context, CRGlobalConfig globalConfig) {
        super(context, globalConfig);
        if (!sdkInitialized) {
            sdkInitialized = true;
            InMobiSdk.init(context, "INMOBI_ACCOUNT_ID_PLACEHOLDER");
        }
    }


    public void loadAd(final CRModel model, final CRRequestConfig config, final AdapterModel adapterModel, final OnEachSDKLoadListener listener) {
        try {
            // The placement id comes from the request config rather than the model's position, as
            // it does in the Baidu manager; an unmatched position yields 0.
            InMobiNativeStrand strand = new InMobiNativeStrand(context, getPlacementId(config), new InMobiNativeStrand.NativeStrandAdListener() {
                // the impression is reported only once per loaded ad
                boolean impressed = false;
                @Override
                public void onAdLoadFailed(InMobiNativeStrand npa, InMobiAdRequestStatus arg1) {
                    // arg1 can be null here, so the logged message falls back to an empty string.
                    LogUtils.d(TAG, "-->获取广告失败 onAdLoadFailed :" + (arg1 != null ? arg1.getMessage() : ""));
                    listener.onEachSdkLoad("inmobisdk", true, false, null);
                }

                @Override
                public void onAdLoadSucceeded(InMobiNativeStrand npa) {
                    LogUtils.d(TAG, "-->获取到广告 onAdImpressed ");
                    // A null strand is reported with the same arguments as a failed load.
                    if (npa == null) {
                        LogUtils.d(TAG, "-->获取成功,但是没有广告");
                        listener.onEachSdkLoad("inmobisdk", true, false, null);
                        return;
                    }

                    boolean hasShown = checkInmobiAdShown(model,npa);
                    // Missing adapter pieces still produce a callback here, with the failure
                    // arguments, so the caller always hears back on this path.
                    if (adapterModel == null || adapterModel.getAdapter() == null || adapterModel.getDataMap() == null) {
                        listener.onEachSdkLoad("inmobisdk", true, false, null);
                        return;
                    }
                    // The flag lives on this listener, so each successful load re-arms the show
                    // report for the strand built here only.
                    impressed = false;
                    // One less than the model's ordinal, e.g. ordinal 1 gives 0.
                    int pos = model.ordinal - 1;
                    listener.onEachSdkLoad("inmobisdk", true, hasShown, new IMobSdkModel(model, pos, npa));

                }

                @Override
                public void onAdImpressed(InMobiNativeStrand npa) {
                    LogUtils.d(TAG, "-->广告被展示了 onAdImpressed :"+impressed);
                    try {
                        // The flag is set only after reportAction returns, so an impression whose
                        // report throws leaves it false and the next impression callback tries
                        // again.
                        if(!impressed){
                            CRModel _model = new CRModel(model);
                            // Forum and topic ids already on the server model are kept; only
                            // values of 0 or below are filled from the request config.
                            if(_model.getForum_id() <= 0){
                                _model.setForum_id(config.getForumId());
                            }
                            if(_model.getTopic_id() <= 0){
                                _model.setTopic_id(config.getTopicId());
                            }
                            _model.source = "inmobisdk";
                            _model.title = model.getTitle();
                            _model.image = model.getImage();
                            _model.price = model.price;
                            // The id joins the plan id with a fixed suffix, e.g. plan id "42"
                            // gives "inmobisdk-42-abcd-efgh-hijk"; the click report builds the
                            // same id.
                            _model.id = "inmobisdk-" + model.planid + "-abcd-efgh-hijk";
                            CRController.getInstance().reportAction(_model, ACTION.SHOW);
                            impressed = true;
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }

                // No flag guards clicks, so every click callback sends a CLICK report, and this
                // body has no try block, unlike the impression path.
                @Override
                public void onAdClicked(InMobiNativeStrand npa) {
                    LogUtils.d(TAG, "-->广告被点击了 onAdImpressed ");
                    // The click copy sets only forum, topic, source and id; title, image and price
                    // are not set here.
                    CRModel _model = new CRModel(model);
                    _model.source = "inmobisdk";
                    if(_model.getForum_id() <= 0){
                        _model.setForum_id(config.getForumId());
                    }
                    if(_model.getTopic_id() <= 0){
                        _model.setTopic_id(config.getTopicId());
                    }
                    _model.id = "inmobisdk-" + model.planid + "-abcd-efgh-hijk";
                    CRController.getInstance().reportAction(_model, ACTION.CLICK);
                }
            });
            // load() runs only after the listener, with its own impressed flag, is attached; an
            // exception while building or loading is printed and no callback follows.
            strand.load();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * this.config is the global config holding the app id, while the parameter config is the
     * request config with position and style flags. App id 1 or less: community home has one id,
     * home picks among four by isNewStyle then isAlternateStyle, and topic detail picks between
     * two by isAlternateStyle. App id 2: pregnancy home and community home each have one, and
     * topic detail and home share one. Example: app id 1, HOME, new style, not alternate gives
     * 1470685610320; anything unmatched returns 0.
     */
    private long getPlacementId(CRRequestConfig config) {
        if (StringUtils.toInt(this.config.getAppId()) <= 1) {
            if(config.getPositionIdValue() == CR_ID.COMUNITY_HOME.value()){
                return Long.valueOf("1461012902351");
            } else if(config.getPositionIdValue() == CR_ID.HOME.value()){
                return config.isNewStyle()? (config.isAlternateStyle()?Long.valueOf("1471634799275"):Long.valueOf("1470685610320")):(config.isAlternateStyle()?Long.valueOf("1461007982963"):Long.valueOf("1461448089419"));
            } else if(config.getPositionIdValue() == CR_ID.TOPIC_DETAIL.value()){
                return config.isAlternateStyle()? Long.valueOf("1471634799275"):Long.valueOf("1470685610320");
            }

        } else if (StringUtils.toInt(this.config.getAppId()) == 2) {
            if(config.getPositionIdValue() == CR_ID.PREGNANCY_HOME.value()){
                return Long.valueOf("1459246582714");
            }else if(config.getPositionIdValue() == CR_ID.COMUNITY_HOME.value()){
                return Long.valueOf("1462161567991");
            }else if(config.getPositionIdValue() == CR_ID.TOPIC_DETAIL.value() || config.getPositionIdValue() == CR_ID.HOME.value()){
                return Long.valueOf("1461901199669");
            }
        }
        return 0L;
    }

    /**
     * InMobi 广告是否按拦截规则忽略：strand 不给出内容，用服务端给的标题对照规则
     */
    private boolean checkInmobiAdShown(CRModel model, InMobiNativeStrand strand) {
        // The image url is passed as empty and the plan id takes the ad id's place, so the rules
        // compare only the title and the plan id.
        return CRController.getInstance().validateAd(model, model.getTitle(), "", model.planid);
    }
}
