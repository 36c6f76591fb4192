/*
 * Posts JSON statistics through HttpBase, so each call carries the user token and returns an
 * HttpResult instead of throwing. The two push-delivery reports send the same five-field body from
 * notifyJson and differ only in the endpoint.
 */
package com.velmefen.seeyou.util.http;

import android.content.Context;

import com.velmefen.seeyou.util.HttpConfigures;

import org.json.JSONObject;

/**
 * 统计上报
 */
public class UtilsHttpHelper extends HttpBase {

    /**
     * 推送到达统计
     */
    public HttpResult reportNotifyStatistics(Context context, int isDelay, int channel, int uid, String sid, String pushId) {
        return doPostJson(context, HttpConfigures.NOTIFY_STATISTICS_URL, notifyJson(isDelay, channel, uid, sid, pushId));
    }

    /**
     * 推送到达统计（另一接口）
     */
    public HttpResult reportNotifyStatisticsAlt(Context context, int isDelay, int channel, int uid, String sid, String pushId) {
        return doPostJson(context, HttpConfigures.NOTIFY_STATISTICS_ALT_URL, notifyJson(isDelay, channel, uid, sid, pushId));
    }

    private static String notifyJson(int isDelay, int channel, int uid, String sid, String pushId) {
        JSONObject json = new JSONObject();
        try {
            json.put("is_delay", isDelay);
            json.put("channel", channel);
            json.put("uid", uid);
            // JSONObject.put with a null value removes the key, so a null sid or pushId is left
            // out of the body instead of being sent as null.
            json.put("sid", sid);
            json.put("push_id", pushId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * POST JSON 到 host + path
     */
    public HttpResult postJson(String host, String path, String json, Context context) {
        String url = host;
        if (path != null && !host.endsWith(path)) {
            url = host.endsWith("/") && path.startsWith("/") ? host + path.substring(1) : host + path;
        }
        return doPostJson(context, url, json);
    }
}
