/*
 * Builds a short token that differs on each call by hashing the given text together with the
 * current user id and the current time in milliseconds.
 */
package com.velmefen.seeyou.util_seeyou;

import android.content.Context;

import com.oblatia.app.common.util.MD5Utils;
import com.oblatia.app.common.util.StringUtil;
import com.velmefen.supportlib.BeanManager;

public class ShuoshuoUtil {
    // 取MD5的16位形式，出错时返回空串
    public static String createShortToken(Context context, String wiki) {
        String result;
        try {
            result = MD5Utils.getMD5(wiki + BeanManager.getInstance().getUserId(context) + System.currentTimeMillis());
            // A 16-character hash is kept unchanged. A 32-character hash keeps its middle 16
            // characters, indices 8 to 23. A hash of any other length is returned as is.
            if (!StringUtil.isEmpty(result) && result.length() == 16) {
                result = result.substring(0, 16);
            } else if (!StringUtil.isEmpty(result) && result.length() == 32) {
                result = result.substring(8, 24);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }
}
