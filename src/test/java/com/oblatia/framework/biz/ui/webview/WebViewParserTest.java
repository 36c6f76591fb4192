package com.oblatia.framework.biz.ui.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;

import com.oblatia.framework.biz.ui.webview.protocol.Function;
import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Map;

/**
 * The rules the page commands rest on: a command's path names its handler class, params come as
 * URL-safe base64 or as plain JSON, and the bridge hands the page JSON.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewParserTest {

    @Test
    public void everyPathNamesAHandlerOfItsOwn() throws Exception {
        for (Map.Entry<String, String> entry : WebViewParser.FUNCTIONS.entrySet()) {
            Function function = WebViewParser.getFunction(entry.getKey());
            assertEquals(entry.getKey(), entry.getValue(), function.getClass().getSimpleName());
        }
        // the 53 handlers, each under one path
        assertEquals(53, new HashSet<String>(WebViewParser.FUNCTIONS.values()).size());
        assertEquals(53, WebViewParser.FUNCTIONS.size());
        assertEquals("handleTobarTitle", WebViewParser.getFunction("/topbar/title/").getClass().getSimpleName());
        assertNull(WebViewParser.getFunction("/topbar/unknown"));
    }

    @Test
    public void onlyTheAppsOwnLinksAreTakenCareOf() {
        WebViewParser parser = WebViewParser.getInstance(RuntimeEnvironment.getApplication());
        assertFalse(parser.jump("oblatia:///no/such/command"));
        assertFalse(parser.jump("http://127.0.0.1/h5/page.html"));
        assertFalse(parser.jump(""));
        // a command that needs params does nothing without them
        assertFalse(parser.jump("oblatia:///share/do"));
    }

    @Test
    public void paramsComeAsBase64OrPlainJson() throws Exception {
        String json = "{\"url\":\"www.example.org/a?b=1\",\"title\":\"标题\"}";
        Uri base64 = Uri.parse(WebTestEnv.link("web", json));
        Uri plain = Uri.parse("oblatia:///web?params=" + URLEncoder.encode(json, "UTF-8"));
        assertEquals(json, Function.getParamMap(base64).get("params"));
        assertEquals(json, Function.getParamMap(plain).get("params"));
        // an address without a scheme is a web address
        assertEquals("http://www.example.org/a?b=1", Function.getWebUrl(base64));
        assertEquals("", Function.getWebUrl(Uri.parse("oblatia:///web")));
    }

    @Test
    public void theBridgeHandsThePageJson() {
        CustomWebView webView = new CustomWebView(RuntimeEnvironment.getApplication());
        OblaTiaJSBridgeUtil bridge = OblaTiaJSBridgeUtil.getInstance();
        bridge.dispatchWait(webView, "/wechat/install", "1");
        assertEquals("javascript:OblaTiaJSBridge.dispatchWait('wechat/install',1)", shadowOf(webView).getLastLoadedUrl());
        bridge.dispatchListener(webView, "topbar/rightButton", "");
        assertEquals("javascript:OblaTiaJSBridge.dispatchListener('topbar/rightButton',{})", shadowOf(webView).getLastLoadedUrl());
        // text that is no JSON reaches the page as nothing
        bridge.dispatchWait(webView, "door", "{broken");
        assertEquals("javascript:OblaTiaJSBridge.dispatchListener('topbar/rightButton',{})", shadowOf(webView).getLastLoadedUrl());
    }
}
