/*
 * Builds signed JSON requests that register third-party platform accounts with the backend through
 * HttpBase.doPostJson. Both methods map type 1 to QQ and any other type to SinaWeibo, sign the
 * joined account and token with StringUtil.getSign into the sign query parameter, and return a new
 * empty HttpResult when building or sending throws.
 */
package com.velmefen.seeyou.ui.activity.share;

import android.content.Context;

import com.velmefen.seeyou.util.HttpConfigures;
import com.oblatia.app.common.util.StringUtil;
import com.velmefen.seeyou.util.http.HttpBase;
import com.velmefen.seeyou.util.http.HttpResult;

import org.json.JSONObject;

public class ShareHttpHelper extends HttpBase{

    public HttpResult submitLoginHistory(Context context, int type, String openId, String accessToken, String expires_in) {
        HttpResult httpResult = null;
        try {
            JSONObject json = new JSONObject();
            json.put("platform", type==1?"QQ":"SinaWeibo");
            json.put("account", openId);
            // The access token travels under the key password here, where bindPlatform uses
            // access_token.
            json.put("password", accessToken);
            json.put("expires", expires_in);
            String sign = StringUtil.getSign(openId + accessToken);
            httpResult = doPostJson(
                    context,
                    HttpConfigures.loginHistoryUrl +
                            "?sign=" + sign,
                    json==null?"":json.toString()
            );
            return httpResult;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The exception path returns a fresh HttpResult instead of null.
        return new HttpResult();
    }

    /**
     * 把第三方帐号（type 1 QQ，其它新浪微博）绑定到当前用户。签名为 uid 加 token。
     */
    public HttpResult bindPlatform(Context context, int type, String uid, String accessToken, String from) {
        try {
            JSONObject json = new JSONObject();
            json.put("platform", type == 1 ? "QQ" : "SinaWeibo");
            json.put("account", uid);
            json.put("access_token", accessToken);
            json.put("from", from);
            String sign = StringUtil.getSign(uid + accessToken);
            return doPostJson(context, HttpConfigures.BIND_PLATFORM_URL + "?sign=" + sign, json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new HttpResult();
    }
}
