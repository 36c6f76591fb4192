package com.oblatia.framework.biz.ui.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.oblatia.framework.biz.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import localserver.LocalServer;
import localserver.Reply;

/**
 * J43: the web page screen opens a page of the local server, and the commands the page sends
 * ("oblatia:///...") reach the handlers their paths name; the page hears the answers through the
 * JS bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    private Application app;
    private String pageUrl;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        WebTestEnv.signIn(app);
        LocalServer server = LocalServer.start();
        server.on("GET", "/h5/bridge.html", call -> Reply.bytes(
                "<html><body><a href=\"oblatia:///userInfo/get\">me</a></body></html>".getBytes(StandardCharsets.UTF_8),
                "text/html"));
        pageUrl = server.url() + "/h5/bridge.html";
    }

    @Test
    public void pageCommandsReachTheirHandlersAndThePageHearsTheAnswers() throws Exception {
        Intent intent = WebViewActivity.createIntent(app, pageUrl, "活动", false, false, true, true);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.web_webview);
        assertEquals(pageUrl, shadowOf(webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // the title bar
        assertTrue(client.shouldOverrideUrlLoading(webView, WebTestEnv.link("topbar/title", "{\"title\":\"宝宝相册\"}")));
        assertEquals("宝宝相册", ((TextView) activity.findViewById(R.id.web_tv_title)).getText().toString());

        // the user, answered to the page
        assertTrue(client.shouldOverrideUrlLoading(webView, WebTestEnv.link("userInfo/get", "{}")));
        String answer = shadowOf(webView).getLastLoadedUrl();
        assertTrue(answer, answer.startsWith("javascript:OblaTiaJSBridge.dispatchWait('userInfo/get',"));
        assertTrue(answer, answer.contains("\"uid\":7"));

        // what the page keeps, and gets back
        client.shouldOverrideUrlLoading(webView, WebTestEnv.link("map/set", "{\"city\":\"杭州\"}"));
        client.shouldOverrideUrlLoading(webView, WebTestEnv.link("map/get", "{\"keys\":[\"city\"]}"));
        assertEquals("javascript:OblaTiaJSBridge.dispatchWait('map/get',{\"city\":\"杭州\"})", shadowOf(webView).getLastLoadedUrl());

        // another page
        String next = pageUrl + "?id=2";
        assertTrue(client.shouldOverrideUrlLoading(webView, WebTestEnv.link("web", "{\"url\":\"" + next + "\"}")));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(next, opened.getStringExtra("url"));
    }
}
