/*
 * Builds a VelmefenProtocol for the given context by copying package name, region, app id, device
 * id, user agent, city code, server URL and source name from an ADGlobalConfig. The debug flag
 * becomes 1 or 0. The protocol is also kept in a field, which each call replaces.
 */
package com.quavolix.ad_sdk.http;

import android.content.Context;

import com.quavolix.ad_sdk.model.ADGlobalConfig;
import com.oblatia.framework.biz.http.VelmefenProtocol;

public class HttpProtocolHelper {

    VelmefenProtocol protocol;

    public VelmefenProtocol buildProtocol(Context mContext, ADGlobalConfig config) {
        protocol = new VelmefenProtocol(mContext);
        protocol.setPackageName(config.getPackageName());
        protocol.setDebugFlag(config.isDebugEnabled() ? 1 : 0);
        protocol.setRegion(config.getRegion());
        protocol.setAppId(config.getAppId());
        protocol.setDeviceId(config.getDeviceId());
        protocol.setUserAgent(config.getUserAgent());
        protocol.setCityCode(config.getCityCode());
        protocol.setServerUrl(config.getServerUrl());
        protocol.setSourceName(config.getSourceName());
        return protocol;
    }
}
