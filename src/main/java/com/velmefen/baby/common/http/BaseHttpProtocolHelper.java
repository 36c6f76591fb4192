/*
 * Assembles a VelmefenProtocol from stored credentials and app and device details. buildProtocol
 * reads the virtual token, real token and user identity through BeanManager's util saver. It then
 * reads the bundle id, client id, package version name, stat info and device id, sets each on a
 * new protocol, keeps that protocol in the protected field and returns it. Every call rebuilds
 * from scratch, so a token stored between calls is picked up on the next call.
 */
package com.velmefen.baby.common.http;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.common.data.AccountDO;
import com.velmefen.supportlib.BeanManager;
import com.oblatia.framework.biz.http.VelmefenProtocol;
import com.oblatia.framework.biz.util.ChannelUtil;
import com.oblatia.framework.biz.util.PackageUtil;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class BaseHttpProtocolHelper {
    /**
     * Replaced by each buildProtocol call, so it holds the most recently built instance.
     */
    protected VelmefenProtocol protocol;

    @Inject
    public BaseHttpProtocolHelper() {

    }

    public VelmefenProtocol buildProtocol(boolean isRefresh, AccountDO accountDO) {
        Context mContext = BabyApplication.getContext();
        this.protocol = new VelmefenProtocol(mContext);
        String virtualToken = BeanManager.getUtilSaver().getUserVirtualToken(mContext);
        String token = BeanManager.getUtilSaver().getUserToken(mContext);
        // The identity int is sent as its decimal string, for example 2 becomes "2".
        int mode = BeanManager.getUtilSaver().getUserIdentify(mContext);
        // Token type is 1 whenever a virtual token exists, even if a real token is also stored,
        // and 0 only when the virtual token is empty.
        protocol.setTokenType(StringUtils.isEmpty(virtualToken) ? 0 : 1);
        protocol.setToken(StringUtils.isEmpty(token) ? virtualToken : token);// 无真实token时使用virtual_token
        protocol.setMode(String.valueOf(mode));
        String bundle_id = ChannelUtil.getBundleId(mContext);
        protocol.setBundleId(bundle_id);
        String myClientId = ChannelUtil.getMyClient(mContext);
        protocol.setMyClient(myClientId);
        PackageInfo packageInfo = PackageUtil.getPackageInfo(mContext);
        // String.valueOf turns a null versionName into the text "null" instead of throwing.
        protocol.setVersion(String.valueOf(packageInfo.versionName));
        String statInfo = ChannelUtil.getStatInfo(mContext);
        protocol.setStatInfo(statInfo);
        String device_id = DeviceUtils.getDeviceId(mContext);
        protocol.setDeviceId(device_id);
        return protocol;
    }
}
