/*
 * Fetches native ads from the Baidu SDK for one slot and reports each outcome to an
 * OnEachSDKLoadListener. Construction registers the app SID with AdView. Each loadAd overload then
 * maps the model's position to a placement id through the app id in the global config and sends a
 * request. In the callback, the first response's ad id is read by reflection and run past
 * CRController.validateAd. A first response with an image url is wrapped, with the whole list, in
 * a BaiduModel; failures and empty results report under "baidu" with false and no model. The two
 * overloads differ only in the adapter model type they null-check.
 */
package com.quavolix.crsdk.manager;

import android.content.Context;
import android.widget.Toast;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.baidu.mobads.AdView;
import com.baidu.mobads.interfaces.IXAdInstanceInfo;
import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.adapter.model.AdapterModel;
import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.adapter.model.RecyclerAdapterModel;
import com.quavolix.crsdk.listener.OnEachSDKLoadListener;
import com.quavolix.crsdk.model.CRGlobalConfig;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.model.CR_ID;
import com.quavolix.crsdk.view.model.BaiduModel;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.lang.reflect.Field;
import java.util.List;

public class BaiduManager extends BaseManager {
    private final static String TAG = "BaiduManager";

    public BaiduManager(Context context, CRGlobalConfig globalConfig) {
        super(context, globalConfig);
        initAdView();
    }

    /**
     * Runs from the constructor, so AdView.setAppSid is called with the app id before any load request is
     * made.
     */
    private void initAdView() {
        AdView.setAppSid(context, getAppId());
    }


    /**
     * Picks the SID from the parsed global app id: 1 or less gives the first fixed value and
     * exactly 2 the second. Anything above 2 shows a short toast and returns an empty string,
     * which initAdView then hands to setAppSid.
     */
    private String getAppId() {
        if (StringUtils.toInt(this.config.getAppId()) <= 1) {
            return "BAIDU_APP_SID_PLACEHOLDER_1";
        } else if (StringUtils.toInt(this.config.getAppId()) == 2) {
            return "BAIDU_APP_SID_PLACEHOLDER_2";
        } else {
            Toast.makeText(context, "获取百度广告位为空", Toast.LENGTH_SHORT).show();
            return "";
        }
    }


    /**
     * Maps a position to a placement id. With an app id of 1 or less, every position shares one
     * id. With an app id of 2, the pregnancy home, its topic item and the community feed share one
     * id, and the block banner and welcome each have their own. Any other position, or any app id
     * above 2, gets an empty string; for example, app id 2 with CR_ID.WELCOME gives "2708666".
     */
    public String getPlacementId(int pos) {
        if (StringUtils.toInt(this.config.getAppId()) <= 1) {
            return "2010967";
        } else if (StringUtils.toInt(this.config.getAppId()) == 2) {
            if (pos == CR_ID.PREGNANCY_HOME.value()||pos == CR_ID.PREGNANCY_HOME_TOPIC_ITEM.value()||pos == CR_ID.COMUNITY_HOME_FEED.value()) {
                return "2708910";
            }else if (pos == CR_ID.BLOCK_BANNER.value()){
                return "2855274";
            } else if (pos == CR_ID.WELCOME.value()){
                return "2708666";
            }else {
                return "";
            }
        }else {
            return "";
        }

    }


    /**
     * Builds the request with the activity from the request config and the placement id for the
     * model's position; results come back only through the anonymous network listener, never as a
     * return value.
     */
    public void loadAd(final CRModel model, CRRequestConfig config, final AdapterModel adapterModel, final OnEachSDKLoadListener listener) {
        try {
            BaiduNative baidu = new BaiduNative(config.getActivity(), getPlacementId(model.getPosition()),
                    new BaiduNative.BaiduNativeNetworkListener() {
                        @Override
                        public void onNativeFail(NativeErrorCode errorCode) {
                            LogUtils.d(TAG, "-->获取广告失败 onNativeFail :" + errorCode);
                            // A failed request reports exactly the same arguments as an empty
                            // result: source "baidu", true, false and no model.
                            listener.onEachSdkLoad("baidu", true, false, null);
                        }

                        @Override
                        public void onNativeLoad(List<NativeResponse> list) {
                            LogUtils.d(TAG, "-->获取广告成功 onNativeLoad success ");
                            if (list == null || list.size() == 0) {
                                LogUtils.d(TAG, "-->获取成功,但是没有广告");
                                listener.onEachSdkLoad("baidu", true, false, null);
                            } else {
                                // Reached only with a non-empty list, so list.get(0) exists; only
                                // this first response supplies the id and the validation inputs.
                                String id = getAdId(list.get(0));
                                boolean hasShown = checkBaiduAdShown(model, list, id);
                                // If the adapter model, its adapter or its data map is null, this
                                // branch returns before any listener call, so this load ends with
                                // no outcome reported.
                                if (adapterModel == null || adapterModel.getAdapter() == null || adapterModel.getDataMap() == null) {
                                    return;
                                }
                                // One less than the model's ordinal, e.g. ordinal 3 gives 2; it
                                // goes to BaiduModel together with the model and the full response
                                // list.
                                int pos = model.ordinal - 1;

                                // Only the first response is inspected. A model holding the whole
                                // list is passed on only when its getImageUrl() is non-empty.
                                if (!StringUtils.isEmpty(list.get(0).getImageUrl())) {
                                    // The hasShown value from validateAd is passed on only here;
                                    // the branch without an image url reports false whatever
                                    // validateAd returned.
                                    listener.onEachSdkLoad("baidu", true, hasShown, new BaiduModel(model, pos, list));
                                } else {
                                    listener.onEachSdkLoad("baidu", true, false, null);
                                }

                            }
                        }
                    });
            // The request is built and sent only after the listener has been attached to the
            // BaiduNative instance.
            RequestParameters requestParameters = new RequestParameters.Builder().c(1).build();
            baidu.makeRequest(requestParameters);
        } catch (Exception e) {
            // Any exception while building the BaiduNative or sending the request is printed and
            // swallowed, so the listener gets no call for this load.
            e.printStackTrace();
        }
    }

    /**
     * Same flow as the AdapterModel overload, with the null checks made against a
     * RecyclerAdapterModel; the two callback bodies are alike line for line.
     */
    public void loadAd(final CRModel model, CRRequestConfig config, final RecyclerAdapterModel adapterModel, final OnEachSDKLoadListener listener) {
        try {
            BaiduNative baidu = new BaiduNative(config.getActivity(), getPlacementId(model.getPosition()),
                    new BaiduNative.BaiduNativeNetworkListener() {
                        @Override
                        public void onNativeFail(NativeErrorCode errorCode) {
                            LogUtils.d(TAG, "-->获取广告失败 onNativeFail :" + errorCode);
                            listener.onEachSdkLoad("baidu", true, false, null);
                        }

                        @Override
                        public void onNativeLoad(List<NativeResponse> list) {
                            LogUtils.d(TAG, "-->获取广告成功 onNativeLoad success ");
                            if (list == null || list.size() == 0) {
                                LogUtils.d(TAG, "-->获取成功,但是没有广告");
                                listener.onEachSdkLoad("baidu", true, false, null);
                            } else {
                                String id = getAdId(list.get(0));
                                boolean hasShown = checkBaiduAdShown(model, list, id);
                                if (adapterModel == null || adapterModel.getAdapter() == null || adapterModel.getDataMap() == null) {
                                    return;
                                }

                                int pos = model.ordinal - 1;
                                if (!StringUtils.isEmpty(list.get(0).getImageUrl())) {
                                    listener.onEachSdkLoad("baidu", true, hasShown, new BaiduModel(model, pos, list));
                                } else {
                                    listener.onEachSdkLoad("baidu", true, false, null);
                                }

                            }
                        }
                    });
            RequestParameters requestParameters = new RequestParameters.Builder().c(1).build();
            baidu.makeRequest(requestParameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取id
     */
    public String getAdId(NativeResponse model) {
        // Reads the field named "a" declared on the response's runtime class, which must hold an
        // IXAdInstanceInfo, and returns its getAdId(). getDeclaredFields skips inherited fields, so a
        // field declared in a superclass is not found. A missing field, a failed cast, a null
        // value or a null response all end in an empty string.
        try {
            Class c = model.getClass();
            Field[] fs2 = c.getDeclaredFields();
            for (Field f : fs2) {
                if (f.getName().equals("a")) {
                    f.setAccessible(true); // 设置些属性是可以访问的
                    IXAdInstanceInfo instanceInfo = (IXAdInstanceInfo) f.get(model);
                    return instanceInfo.getAdId();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 百度广告是否按拦截规则忽略（标题、图片地址和广告id对照规则）
     */
    private boolean checkBaiduAdShown(CRModel model, List<NativeResponse> list, String id) {
        NativeResponse response = list.get(0);
        // The description, not a title, is the text compared, together with the first response's
        // image url and the reflected id; both callers reach here only with a non-empty list.
        return CRController.getInstance().validateAd(model, response.getDesc(), response.getImageUrl(), id);
    }
}
