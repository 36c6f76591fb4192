/*
 * Builds the VelmefenProtocol used for ad requests. An anonymous subclass adds device headers each
 * time buildHeaders runs: density, Android ID, advertising ID, device type, model, brand, MNC, MCC
 * and device ID. buildProtocol then copies the request settings from CRGlobalConfig. The token
 * comes from the config or, when that is empty, from the locally saved user token. The built
 * protocol is also stored in the protocol field, so a later call replaces it.
 */
package com.quavolix.crsdk.http;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import android.os.Build;

import com.velmefen.supportlib.BeanManager;
import com.quavolix.crsdk.model.CRGlobalConfig;
import com.oblatia.framework.biz.http.VelmefenProtocol;
import com.oblatia.sdk.common.http.volley.HttpContext;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.Map;

public class HttpProtocolHelper {
    VelmefenProtocol protocol;

    public VelmefenProtocol buildProtocol(final Context context, CRGlobalConfig crConfig) {
        // Headers are written into getHeaders2() and then super.buildHeaders() is returned, so the
        // device values are read anew on every call.
        protocol = new VelmefenProtocol(context) {
            @Override
            public Map<String, String> buildHeaders() {
                getHeaders2().put("dip", "" + DeviceUtils.getScreenDensity(mContext));
                getHeaders2().put("aid", "" + DeviceUtils.getAndroidId(mContext));
                getHeaders2().put("gaid", getAdvertisingId(mContext));
                getHeaders2().put("dt", getDeviceType(mContext));
                getHeaders2().put("model", DeviceUtils.getModel());
                getHeaders2().put("brand", "" + Build.BRAND);
                getHeaders2().put("mnc", DeviceUtils.getMnc(mContext));
                getHeaders2().put("mcc", DeviceUtils.getMcc(mContext));
                getHeaders2().put(HttpContext.KEY_DEVICE_ID, DeviceUtils.getDeviceId(mContext));
                return super.buildHeaders();
            }
        };

        String localToken = BeanManager.getUtilSaver().getUserVirtualToken(context); // 本地用户token

        String token = crConfig.getToken(); //token
        // The config token wins and the local token is only the fallback; for example, an empty
        // config token with a saved local token "abc" sends "abc".
        protocol.setToken(StringUtils.isEmpty(token) ? localToken : token);
        // Token type depends only on whether a local token exists, not on which token was chosen
        // above: with both a config token and a local token present, the type is still 1.
        protocol.setTokenType(StringUtils.isEmpty(localToken) ? 0 : 1);
        protocol.setBundleId(crConfig.getBundleId());
        protocol.setVersion(crConfig.getVersion());
        protocol.setStatInfo(crConfig.getStatInfo());
        protocol.setMode(crConfig.getMode());
        protocol.setDeviceId(crConfig.getDeviceId());
        protocol.setMyClient(crConfig.getMyClient());
        protocol.setClient(crConfig.getClient());
        protocol.setUa(crConfig.getUa());
        return protocol;
    }


    /**
     * 获取设备类型
     *
     * @param context
     * @return
     */
    final String getDeviceType(Context context) {
        String dt = "phone";
        try {
            int type = DeviceUtils.getDeviceType(context);
            if (type == 0) {
                dt = "tablet";
            } else {
                dt = "phone"; // 1 phone
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dt;
    }

    /**
     * 获取谷歌id
     *
     * @param context
     * @return
     */
    final String getAdvertisingId(Context context) {
        String gaid = "";
        try {
            AdvertisingIdClient.AdInfo adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            if (adInfo != null) {
                gaid = adInfo.getId();
            }
        } catch (Exception e) {
        }
        return gaid;
    }
}
