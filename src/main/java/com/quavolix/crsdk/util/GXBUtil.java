/*
 * Fills in the macros of a third-party tracking URL with values from this device and this ad. The
 * IMEI and the Android ID are sent only as lowercase MD5 hashes, and a missing value becomes an
 * empty string. The timestamp is read at each call, so each tracking request gets its own time.
 */
package com.quavolix.crsdk.util;

import android.content.Context;

import com.quavolix.crsdk.model.CRModel;
import com.oblatia.app.common.util.MD5Utils;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

/**
 * 第三方监测链接：把链接中的宏（__OS__、__IMEI__、__ANDROIDID__、__TS__ 等）换成本机的值
 */
public class GXBUtil {

    public static String getTrackingUrl(Context context, CRModel crModel, String url) {
        // A null or empty URL is handed back as it is.
        if (StringUtils.isEmpty(url)) {
            return url;
        }
        String result = url;
        try {
            String imei = DeviceUtils.getImei(context);
            String androidId = DeviceUtils.getAndroidId(context);
            // result is only reassigned once the whole chain has finished, so if any step throws,
            // the caller gets the original URL with no macro replaced.
            result = result.replace("__OS__", "0")
                    .replace("__IMEI__", StringUtils.isEmpty(imei) ? "" : MD5Utils.getMD5(imei).toLowerCase())
                    .replace("__ANDROIDID__", StringUtils.isEmpty(androidId) ? "" : MD5Utils.getMD5(androidId).toLowerCase())
                    .replace("__TS__", String.valueOf(System.currentTimeMillis()))
                    .replace("__AID__", crModel == null || crModel.id == null ? "" : crModel.id)
                    .replace("__POS__", crModel == null ? "" : String.valueOf(crModel.position));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
