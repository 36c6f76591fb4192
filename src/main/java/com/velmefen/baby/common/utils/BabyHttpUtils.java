/*
 * Small helpers over the app context. sendTcpMessage sets up the shared SocketClientManager with
 * this package's version code as text, its version name and the device type from BeanManager's
 * saver, then sends the message and returns the reply. getChannel reads the channel through
 * ChannelUtil.
 */
package com.velmefen.baby.common.utils;

import android.content.pm.PackageInfo;

import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.supportlib.BeanManager;
import com.oblatia.framework.biz.push.socket.SocketClientManager;
import com.oblatia.framework.biz.util.ChannelUtil;
import com.oblatia.framework.biz.util.PackageUtil;

public class BabyHttpUtils {

    /**
     * 发送TCP消息
     * @param message 消息
     * @return 返回结果
     */
    public static String sendTcpMessage(String message){
        PackageInfo packageInfo = PackageUtil.getPackageInfo(BabyApplication.getContext());
        // init is called before every send, not just once.
        SocketClientManager.getInstance().init(BabyApplication.getContext(), packageInfo.versionCode + "", packageInfo.versionName, BeanManager.getUtilSaver().getTcpDeviceType());
        return SocketClientManager.getInstance().sendMessage(message);
    }

    /**
     * 获取channel
     */
    public static String getChannel(){
        return ChannelUtil.getChannel(BabyApplication.getContext());
    }
}
