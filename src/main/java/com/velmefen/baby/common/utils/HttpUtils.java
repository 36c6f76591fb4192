/*
 * Static helpers around app metadata: sendSocketMessage relays a string through the shared
 * SocketClientManager, getFormattedVersion compacts the version name into a short digit string,
 * and getChannel returns the build channel.
 */
package com.velmefen.baby.common.utils;

import android.content.pm.PackageInfo;

import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.supportlib.BeanManager;
import com.oblatia.framework.biz.push.socket.SocketClientManager;
import com.oblatia.framework.biz.util.ChannelUtil;
import com.oblatia.framework.biz.util.PackageUtil;

public class HttpUtils {

    /**
     * 通过Socket发送数据并返回结果
     *
     * @param sendData
     */
    public static String sendSocketMessage(String sendData) {
        // On every send, the socket client is initialized with the package's version code as a
        // string, its version name and the TCP device type. The same singleton then sends the
        // message, and its reply is returned as it is.
        PackageInfo info = PackageUtil.getPackageInfo(BabyApplication.getContext());
        SocketClientManager.getInstance().init(BabyApplication.getContext(), info.versionCode + "", info.versionName, BeanManager.getUtilSaver().getTcpDeviceType());
        String msg = SocketClientManager.getInstance().sendMessage(sendData);
        return msg;
    }

    /**
     * 获取格式化后的版本号（如1.0.0转为0100）
     */
    private static String getFormattedVersion() {
        String rawVersion = PackageUtil.getVersionName(BabyApplication.getContext());
        // Dots are removed, then the result is padded toward four digits. For example, 1.0.0 gives
        // 100 with a one-digit major part, so 0100; 10.1 gives 101 with major part 10, so 1010;
        // 1.2 gives 12, so 0120. Four or more digits are returned unchanged.
        String finalVersion = rawVersion.replace(".", "");
        if (finalVersion.length() <= 2) {
            finalVersion = "0" + finalVersion + "0";
        } else if (finalVersion.length() == 3) {
            String x_part = rawVersion.substring(0, rawVersion.indexOf("."));
            if (x_part.length() == 1) {
                finalVersion = "0" + finalVersion;
            } else {
                finalVersion = finalVersion + "0";
            }
        }
        return finalVersion;
    }

    /**
     * 获取渠道编号
     */
    public static String getChannel() {
        return ChannelUtil.getChannel(BabyApplication.getContext());
    }

}
