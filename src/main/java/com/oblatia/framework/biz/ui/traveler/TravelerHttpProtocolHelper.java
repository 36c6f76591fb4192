/*
 * Gathers the client fields a union login sends, namely app version, bundle id, device id and
 * client, into a string map, and turns such a map back into a VelmefenProtocol. The two methods
 * share the same four keys, so a map from getProtocolParams can be passed straight to
 * buildBizProtocol.
 */
package com.oblatia.framework.biz.ui.traveler;

import android.content.Context;

import com.oblatia.framework.biz.http.VelmefenProtocol;
import com.oblatia.framework.biz.util.ChannelUtil;
import com.oblatia.framework.biz.util.PackageUtil;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.core.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The protocol of the union login: the client's fields only, since no account is logged in yet.
 */
public class TravelerHttpProtocolHelper {
    private Context context;

    public TravelerHttpProtocolHelper(Context context) {
        this.context = context;
    }

    /**
     * version, bundle id, device id and client.
     */
    public Map<String, String> getProtocolParams() {
        Map<String, String> params = new HashMap<String, String>();
        // String.valueOf makes a null versionName the text "null".
        params.put("version", String.valueOf(PackageUtil.getPackageInfo(context).versionName));
        params.put("bundleid", ChannelUtil.getBundleId(context));
        params.put("device_id", DeviceUtils.getDeviceId(context));
        params.put("myclient", ChannelUtil.getMyClient(context));
        return params;
    }

    /**
     * Reads the keys getProtocolParams writes. A missing key passes null to its setter.
     */
    public static HttpBizProtocol buildBizProtocol(Context context, Map<String, String> params) {
        VelmefenProtocol protocol = new VelmefenProtocol(context);
        protocol.setVersion(params.get("version"));
        protocol.setBundleId(params.get("bundleid"));
        protocol.setDeviceId(params.get("device_id"));
        protocol.setMyClient(params.get("myclient"));
        return protocol;
    }
}
