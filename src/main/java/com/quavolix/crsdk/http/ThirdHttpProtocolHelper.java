/*
 * Builds a VelmefenProtocol with the same per-build device headers as HttpProtocolHelper, but
 * copies only bundle ID, version, mode, device ID, client and UA from CRGlobalConfig. No token,
 * token type, stat info or myClient is set. The result is stored in the protocol field and
 * returned.
 */
package com.quavolix.crsdk.http;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import android.os.Build;

import com.quavolix.crsdk.model.CRGlobalConfig;
import com.oblatia.framework.biz.http.VelmefenProtocol;
import com.oblatia.sdk.common.http.volley.HttpContext;
import com.oblatia.sdk.core.DeviceUtils;

import java.util.Map;

public class ThirdHttpProtocolHelper {
    VelmefenProtocol protocol;

    public VelmefenProtocol buildProtocol(final Context context, CRGlobalConfig crConfig) {
        protocol = new VelmefenProtocol(context) {
            @Override
            public Map<String, String> buildHeaders() {
                getHeaders2().put("dip", "" + DeviceUtils.getScreenDensity(mContext));
                getHeaders2().put("aid", "" + DeviceUtils.getAndroidId(mContext));
                // The advertising ID lookup runs inside buildHeaders, so it is repeated every time
                // headers are built.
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
        protocol.setBundleId(crConfig.getBundleId());
        protocol.setVersion(crConfig.getVersion());
        protocol.setMode(crConfig.getMode());
        protocol.setDeviceId(crConfig.getDeviceId());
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
            // Type 0 maps to "tablet"; any other value maps to "phone", and an exception keeps the
            // default "phone".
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
            // Any exception, or a null AdInfo, leaves the result as the empty string, so the gaid
            // header is sent empty.
            AdvertisingIdClient.AdInfo adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            if (adInfo != null) {
                gaid = adInfo.getId();
            }
        } catch (Exception e) {
        }
        return gaid;
    }
}
