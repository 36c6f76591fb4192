package com.oblatia.framework.biz.ui.webview.protocol;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.velmefen.supportlib.BeanManager;
import com.oblatia.framework.biz.ui.webview.WebViewParser;
import com.oblatia.framework.biz.util.PackageUtil;
import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshLinearlayoutView;
import com.oblatia.framework.uriprotocol.UriInterpreter;
import com.oblatia.sdk.core.StringUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * One command a web page sends the app with a link "oblatia:///path?params=...": WebViewParser
 * finds the handler that the path names under protocol.impl, gives it the page it came from and
 * calls it. params is a JSON object (sent as URL-safe base64 or as plain JSON).
 */
public abstract class Function {
    /** the page's activity, else the application's context */
    protected Context context;
    /** null when the command does not come from a page on screen */
    protected Activity activity;
    protected CustomWebView webView;
    /** the page's title bar; null without one */
    protected View titleBar;
    protected PullToRefreshLinearlayoutView pullToRefresh;
    /** opens the app's other links (e.g. the log-in screen) */
    protected WebViewParser interpreter;

    public void init(Context context, Activity activity, CustomWebView webView, View titleBar,
                     PullToRefreshLinearlayoutView pullToRefresh, WebViewParser interpreter) {
        this.context = context;
        this.activity = activity;
        this.webView = webView;
        this.titleBar = titleBar;
        this.pullToRefresh = pullToRefresh;
        this.interpreter = interpreter;
    }

    /**
     * Runs the command.
     *
     * @return whether it was taken care of
     */
    public abstract boolean call(Uri uri);

    /**
     * The link's query parameters, "params" decoded to its JSON text.
     */
    public static HashMap<String, String> getParamMap(Uri uri) {
        return UriInterpreter.getParamMap(uri);
    }

    /**
     * The "url" of the link's params, with "http://" put before an address that has no scheme;
     * "" when there is none.
     */
    public static String getWebUrl(Uri uri) {
        String params = getParamMap(uri).get("params");
        if (StringUtils.isNull(params)) {
            return "";
        }
        String url = optString(params, "url");
        if (!StringUtils.isNull(url) && !url.startsWith("http:") && !url.startsWith("https:")) {
            url = "http://" + url;
        }
        return url;
    }

    /**
     * The text under key in the JSON object text json; "" when it is missing or json is no object.
     */
    public static String optString(String json, String key) {
        try {
            return new JSONObject(json).optString(key);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The user as the shop's pages know them.
     */
    public JSONObject getUserInfo2ECO(Context context) {
        JSONObject user = new JSONObject();
        try {
            user.put("uid", BeanManager.getUtilSaver().getUserId(context));
            user.put("vid", BeanManager.getUtilSaver().getUserVirtualId(context));
            user.put("nickname", BeanManager.getUtilSaver().getUserCircleNickName(context));
            user.put("mode", BeanManager.getUtilSaver().getUserIdentify(context));
            user.put("app_id", BeanManager.getUtilSaver().getPlatFormAppId());
            user.put("platform", "android");
            user.put("v", PackageUtil.getVersionName(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return user;
    }

    /**
     * map with the keys and values of the JSON object text params put in (a later value replaces
     * an earlier one); map as it was when params is empty or no object.
     */
    public HashMap<String, String> getParamsForHashMap(HashMap<String, String> map, String params) {
        if (StringUtils.isNull(params)) {
            return map;
        }
        try {
            JSONObject object = new JSONObject(params);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.optString(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
}
