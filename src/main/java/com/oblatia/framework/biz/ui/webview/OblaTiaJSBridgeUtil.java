/*
 * Pushes native calls into the loaded page by loading a javascript: URL that calls
 * OblaTiaJSBridge.dispatchWait or dispatchListener. Each call passes a path with one leading slash
 * removed and a JSON argument. A single lazily created instance is shared through getInstance().
 */
package com.oblatia.framework.biz.ui.webview;

import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;
import org.json.JSONTokener;

public class OblaTiaJSBridgeUtil {
    private static final String TAG = "OblaTiaJSBridgeUtil_Uri";
    private static OblaTiaJSBridgeUtil instance;

    public static OblaTiaJSBridgeUtil getInstance() {
        if (instance == null) {
            instance = new OblaTiaJSBridgeUtil();
        }
        return instance;
    }

    /**
     * 等待调用
     */
    public void dispatchWait(WebView webview, String path, String info) {
        try {
            LogUtils.log(TAG, "path:  " + path + " ; info:  " + info);
            // A null path throws here, the exception is caught below, and nothing is loaded.
            String method_new = path.trim();
            if (webview != null) {
                if (path.startsWith("/")) {
                    // indexOf finds the slash at index 0, so only that one character is dropped:
                    // "/user/login" becomes "user/login".
                    path = path.substring(path.indexOf("/") + 1);
                } else {
                    path = method_new.trim();
                }
                // javascript: URLs only run with JavaScript enabled, so it is switched on before
                // every call.
                webview.getSettings().setJavaScriptEnabled(true);// 允许使用js
                // info is JSON text (an object, or a value such as 1), and an empty info sends {}.
                // Text that is not valid JSON throws, and nothing is loaded.
                webview.loadUrl("javascript:OblaTiaJSBridge.dispatchWait('" + path + "',"
                        + (!StringUtils.isEmpty(info) ? new JSONTokener(info).nextValue().toString() : new JSONObject()
                        .toString()) + ")");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 监听调用
     */
    public void dispatchListener(WebView webview, String path, String info) {
        try {
            // Builds the path and argument the same way as dispatchWait, but targets
            // dispatchListener and writes no log line.
            String method_new = path.trim();
            if (webview != null) {
                if (path.startsWith("/")) {
                    path = path.substring(path.indexOf("/") + 1);
                } else {
                    path = method_new.trim();
                }
                webview.getSettings().setJavaScriptEnabled(true);// 允许使用js
                // The path goes inside single quotes and the JSON text becomes the second
                // argument: path "/a" with info {"k":1} gives
                // OblaTiaJSBridge.dispatchListener('a',{"k":1}).
                webview.loadUrl("javascript:OblaTiaJSBridge.dispatchListener('" + path + "',"
                        + (!StringUtils.isEmpty(info) ? new JSONTokener(info).nextValue().toString() : new JSONObject().toString()) + ")");
            }
        } catch (Exception e) {

            e.printStackTrace();

        }
    }
}
