package com.oblatia.framework.biz.ui.webview;

import static com.velmefen.baby.StartTestEnv.app;
import static com.velmefen.baby.StartTestEnv.awaitStarted;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.oblatia.framework.biz.R;
import com.velmefen.baby.MainActivity;
import com.velmefen.baby.StartTestEnv;
import com.velmefen.baby.common.utils.BabyUriParseUtil;

import org.robolectric.Robolectric;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What the web page tests share: a page opened as the app opens its pages, and the links a page
 * sends the app ("oblatia:///path?params=" + URL-safe base64 of the JSON).
 */
public final class WebTestEnv {

    private WebTestEnv() {
    }

    public static Map<String, Object> params(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** the page screen of url, opened through the uri router once the main screen has set up the app's pages */
    public static WebViewActivity openPage(String url) throws Exception {
        Robolectric.buildActivity(MainActivity.class, MainActivity.createIntent(app(), "/home")).setup();
        BabyUriParseUtil.openUri("/web", params("url", url));
        return Robolectric.buildActivity(WebViewActivity.class, awaitStarted(WebViewActivity.class)).setup().get();
    }

    /** the page that the page screen the intent starts loads, as the local server answers it (StartTestEnv.served) */
    public static String served(Intent page) throws Exception {
        WebViewActivity activity = Robolectric.buildActivity(Class.forName(page.getComponent().getClassName())
                .asSubclass(WebViewActivity.class), page).setup().get();
        return StartTestEnv.served(shadowOf((WebView) activity.findViewById(R.id.web_webview)).getLastLoadedUrl());
    }

    public static String link(String path, String json) {
        return "oblatia:///" + path + "?params="
                + Base64.getUrlEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
    }
}
