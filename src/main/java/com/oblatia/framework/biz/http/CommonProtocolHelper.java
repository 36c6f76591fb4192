package com.oblatia.framework.biz.http;

import android.content.Context;

import com.oblatia.framework.biz.util.ChannelUtil;
import com.oblatia.framework.biz.util.PackageUtil;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;
import com.velmefen.supportlib.BeanManager;

/**
 * The protocol of the framework's own requests (QA uploads and the like): the client's fixed
 * fields and the current account.
 */
public class CommonProtocolHelper {

    /**
     * Fills the account fields: the user's token, or the virtual one when there is no user token
     * (token type 1 whenever a virtual token exists), and the user's mode. The protocol is changed
     * in place and returned.
     */
    public static VelmefenProtocol fillProtocol(Context context, VelmefenProtocol protocol) {
        String virtualToken = BeanManager.getUtilSaver().getUserVirtualToken(context);
        String token = BeanManager.getUtilSaver().getUserToken(context);
        protocol.setTokenType(StringUtils.isEmpty(virtualToken) ? 0 : 1);
        protocol.setToken(StringUtils.isEmpty(token) ? virtualToken : token);
        protocol.setMode(String.valueOf(BeanManager.getUtilSaver().getUserIdentify(context)));
        protocol.setStatInfo(ChannelUtil.getStatInfo(context));
        return protocol;
    }

    /**
     * The client's fixed fields: version, client, bundle id, device id and channel.
     */
    public static class CommonProtocol extends VelmefenProtocol {
        public CommonProtocol(Context context) {
            super(context);
            setVersion(String.valueOf(PackageUtil.getPackageInfo(context).versionName));
            setClient(BeanManager.getUtilSaver().getClient());
            setBundleId(ChannelUtil.getBundleId(context));
            setDeviceId(DeviceUtils.getDeviceId(context));
            setMyClient(ChannelUtil.getMyClient(context));
        }
    }
}
