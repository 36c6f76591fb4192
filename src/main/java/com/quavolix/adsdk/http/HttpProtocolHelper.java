/*
 * Builds the request protocol for ad calls from an ADGlobalConfig and live device data. The
 * returned VelmefenProtocol overrides fill() so that screen height, device id, advertising id,
 * phone or tablet kind, model, brand, mnc and mcc are put into getMap() each time fill() runs,
 * before super.fill() handles the rest. The config supplies the static fields set after
 * construction. The auth token falls back to the stored virtual token when the config token is
 * empty. Each call replaces the protocol field with the new instance.
 */
package com.quavolix.adsdk.http;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import android.os.Build;

import com.velmefen.supportlib.BeanManager;
import com.quavolix.adsdk.model.ADGlobalConfig;
import com.oblatia.framework.biz.http.VelmefenProtocol;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.Map;

/**
 * Builds the VelmefenProtocol sent with ad requests. The most recently built protocol is also kept
 * in the protocol field.
 */
public class HttpProtocolHelper {
    VelmefenProtocol protocol;

    public VelmefenProtocol fillProtocol(final Context context, ADGlobalConfig config) {
        protocol = new VelmefenProtocol(context) {
            @Override
            public Map<String, String> fill() {
                getMap().put("dip", "" + DeviceUtils.getScreenHeight(context));
                getMap().put("aid", "" + DeviceUtils.getDeviceId(context));
                // The advertising id is looked up inside fill(), so it is fetched again on every
                // fill. Any failure, including AdvertisingIdClient refusing to run on the main
                // thread, yields an empty string.
                getMap().put("gaid", getAdverstingID(context));
                getMap().put("dt", getPhoneType(context));
                getMap().put("model", DeviceUtils.getModel());
                getMap().put("brand", "" + Build.BRAND);
                getMap().put("mnc", DeviceUtils.getMnc(context));
                getMap().put("mcc", DeviceUtils.getMcc(context));
                return super.fill();
            }
        };
        String virtualToken = BeanManager.getUtilSaver().getUserVirtualToken(context);
        String token = config.getToken();
        // When StringUtils.isEmpty(token) holds, the user's virtual token is sent in place of the config
        // token.
        protocol.setAuthToken(StringUtils.isEmpty(token) ? virtualToken : token);
        // Type depends only on whether a virtual token is stored: 1 when one exists, even if the
        // non-empty config token was used for auth, otherwise 0.
        protocol.setType(StringUtils.isEmpty(virtualToken) ? 0 : 1);
        protocol.setBundleId(config.getBoundleId());
        protocol.setVersion(config.getVersion());
        protocol.setStatInfo(config.getStateInfo());
        protocol.setMode(config.getMode());
        protocol.setDeviceId(config.getDeviceId());
        protocol.setMyClient(config.getMyClient());
        protocol.setClientId(config.getClientId());
        protocol.setUa(config.getUserAgent());
        return protocol;
    }

    /**
     * 获取手机类型 phone 手机 tablet 平板
     */
    final String getPhoneType(Context mContext) {
        String phoneType = "phone";
        try {
            // Device type 0 maps to "tablet" and any other value to "phone"; an exception also
            // gives "phone".
            phoneType = DeviceUtils.getDeviceType(mContext) == 0 ? "tablet" : "phone";
        } catch (Exception e) {
            phoneType = "phone";
            e.printStackTrace();
        }
        return phoneType;
    }

    final String getAdverstingID(Context mContext) {
        String id = "";
        try {
            AdvertisingIdClient.AdInfo adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
            if (adInfo != null) {
                id = adInfo.getId();
            }
        } catch (Exception e) {
        }
        return id;
    }
}
