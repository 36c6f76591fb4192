/*
 * Builds the protocol objects that carry common request parameters. The constructor fixes
 * per-install values (version, client, bundle id, device id, channel client). The static
 * fillCommonParams rereads the user store on each call, so it reflects the login state at that
 * moment.
 */
package com.oblatia.app.common.http;

import android.content.Context;

import com.velmefen.supportlib.BeanManager;
import com.oblatia.framework.biz.common.BizResult;
import com.oblatia.framework.biz.http.VelmefenProtocol;
import com.oblatia.framework.biz.normal.NormalManager;
import com.oblatia.framework.biz.util.ChannelUtil;
import com.oblatia.framework.biz.util.PackageUtil;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.Map;

public class HttpProtocolHelper {
    VelmefenProtocol protocol;
    private Context context;

    public HttpProtocolHelper(Context context) {
        this.context = context;
        // Created once, and getProtocol returns this same instance, so whatever is filled into it
        // is seen by every holder.
        protocol = new CommonProtocol(context);
    }

    public VelmefenProtocol getProtocol() {
        return protocol;
    }

    /**
     * 填充公用参数
     */
    public static VelmefenProtocol fillCommonParams(Context context, VelmefenProtocol protocol) {
        String virtualToken =  BeanManager.getUtilSaver().getUserVirtualToken
                (context);
        String token = BeanManager.getUtilSaver().getUserToken(context);
        int mode = BeanManager.getUtilSaver().getUserIdentify(context);
        // Type is 1 whenever a virtual token exists, while the real token is sent when present:
        // with both set, type 1 goes out with the real token.
        protocol.setTokenType(StringUtils.isEmpty(virtualToken) ? 0 : 1);
        protocol.setToken(StringUtils.isEmpty(token) ? virtualToken : token);
        protocol.setMode(String.valueOf(mode));
        protocol.setStatInfo(ChannelUtil.getStatInfo(context));
        protocol.setMyClient(ChannelUtil.getMyClient(context));
        BizResult result = NormalManager.getInstance().checkNormal
                (context);
        // The is-em header is written only on a successful check; otherwise this call adds none.
        if (result.isSuccess()) {
            ((Map) protocol.getHeaders2()).put
                    ("is-em", result.getData());
        }

        return protocol;
    }

    public static class CommonProtocol extends VelmefenProtocol {
        public CommonProtocol(Context context) {
            super(context);
            // String.valueOf turns a null versionName into the text "null" rather than null.
            setVersion(String.valueOf(PackageUtil.getPackageInfo(context).versionName));
            setClient(BeanManager.getUtilSaver().getClient());
            setBundleId(ChannelUtil.getBundleId(context));
            setDeviceId(DeviceUtils.getDeviceId(context));
            setMyClient(ChannelUtil.getMyClient(context));
        }
    }

}
