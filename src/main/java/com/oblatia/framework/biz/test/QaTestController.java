/*
 * Uploads device details and analytics parameters to the QA test endpoints, and only while Wi-Fi
 * is connected. Each method builds or receives a parameter map and passes it, with one API
 * constant, to RequestHelper.execute with a null final argument. With no Wi-Fi connection the
 * upload is skipped silently.
 */
package com.oblatia.framework.biz.test;

import android.content.Context;

import com.oblatia.framework.biz.manager.RequestHelper;
import com.oblatia.framework.biz.util.ChannelUtil;
import com.oblatia.framework.biz.util.PackageUtil;
import com.oblatia.framework.biz.util.WifiUtil;
import com.oblatia.sdk.common.filestore.Pref;
import com.oblatia.sdk.core.LogUtils;

import java.util.HashMap;

/**
 * QA测试，用于测试服务器上传
 *
 */
public class QaTestController {
    private static final String TAG = "QaTestController";

    private static QaTestController instance = null;

    /**
     * Created lazily on first call; this method takes no lock.
     */
    public static QaTestController getInstance() {
        if (instance == null) {
            instance = new QaTestController();
        }
        return instance;
    }

    /**
     * 测试机型友盟渠道包
     */
    public void postDevice(Context context) {
        try {
            if (WifiUtil.isWifiConnected(context)) {
                LogUtils.log(TAG, "QaTestManager :postDevice");

                // The channel, version and client values identify the build being tested; package
                // info is fetched once for the name and once for the code.
                String channelId = ChannelUtil.getChannel(context);
                String versionName = PackageUtil.getPackageInfo(context).versionName;
                int versionCode = PackageUtil.getPackageInfo(context).versionCode;
                String myClient = ChannelUtil.getMyClient(context);

                HashMap<String, String> params = new HashMap<String, String>();
                // The key is read from preferences under "umeng_key", so it must have been stored
                // there earlier.
                params.put("umengKey", Pref.getString2("umeng_key", context));
                params.put("channelId", channelId);
                params.put("packageName", context.getPackageName());
                params.put("versionName", versionName);
                // The map holds only strings, so the version code is concatenated onto an empty
                // string.
                params.put("versionCode", "" + versionCode);
                params.put("myclient", myClient);
                RequestHelper.execute(context, API.DEVICE, params, null);
            }
        } catch (Exception e) {
            // Failures while gathering data or sending are printed only; unlike postUmeng and
            // postBi, postDevice does not propagate exceptions.
            e.printStackTrace();
        }
    }

    /**
     * Umeng相关信息
     */
    public void postUmeng(Context context, HashMap params) {
        // The map is passed through unchanged; the caller supplies every field.
        if (WifiUtil.isWifiConnected(context)) {
            RequestHelper.execute(context, API.UMENG, params, null);
        }
    }

    /**
     * 上传bi数据
     *
     */
    public void postBi(Context context, HashMap<String, String> params) {
        if (WifiUtil.isWifiConnected(context)) {
            RequestHelper.execute(context, API.BI, params, null);
        }
    }
}
