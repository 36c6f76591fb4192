package com.oblatia.framework.biz.ui.webview;

import static com.velmefen.baby.StartTestEnv.app;
import static com.velmefen.baby.StartTestEnv.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.oblatia.framework.biz.R;
import com.umeng.analytics.MobclickAgent;
import com.velmefen.baby.StartTestEnv;
import com.velmefen.baby.common.data.AccountDO;
import com.velmefen.baby.common.utils.BabyUriParseUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import localserver.LocalServer;

/**
 * A web page the app opens runs its commands ("oblatia:///...") and the app's own baby paths
 * ("oblatia.yuer:///web/open", "/web/back", "/map/set", "/map/get", "/gj-fx") on that page, and
 * hears the answers through the JS bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void aPageRunsItsCommandsAndTheBabyPathsOnItself() throws Exception {
        AccountDO me = StartTestEnv.signIn(StartTestEnv.newServerAccount("豆豆妈"));
        String page = LocalServer.start().url() + "/h5/album.html";
        WebViewActivity screen = WebTestEnv.openPage(page);
        WebView webView = (WebView) screen.findViewById(R.id.web_webview);
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // a command: the title bar
        assertTrue(client.shouldOverrideUrlLoading(webView, WebTestEnv.link("topbar/title", "{\"title\":\"宝宝相册\"}")));
        assertEquals("宝宝相册", ((TextView) screen.findViewById(R.id.web_tv_title)).getText().toString());
        // the signed-in user, answered to the page
        client.shouldOverrideUrlLoading(webView, WebTestEnv.link("userInfo/get", "{}"));
        String answer = shadowOf(webView).getLastLoadedUrl();
        assertTrue(answer, answer.startsWith("javascript:OblaTiaJSBridge.dispatchWait('userInfo/get',"));
        assertTrue(answer, answer.contains("\"uid\":" + me.getUserId()));

        // the baby paths: what the page keeps (the later value wins) and gets back
        client.shouldOverrideUrlLoading(webView, BabyUriParseUtil.buildUri("/map/set", WebTestEnv.params("height", 75, "name", "米粒")));
        client.shouldOverrideUrlLoading(webView, BabyUriParseUtil.buildUri("/map/set", WebTestEnv.params("height", 76)));
        client.shouldOverrideUrlLoading(webView, BabyUriParseUtil.buildUri("/map/get", WebTestEnv.params("keys", "name,height")));
        assertEquals("javascript:OblaTiaJSBridge.dispatchWait('map/get',\"{\\\"name\\\":\\\"米粒\\\",\\\"height\\\":76}\")",
                shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).setCanGoBack(true);
        client.shouldOverrideUrlLoading(webView, BabyUriParseUtil.buildUri("/web/back"));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        int shared = MobclickAgent.getEventCount("gj-fx");
        client.shouldOverrideUrlLoading(webView, BabyUriParseUtil.buildUri("/gj-fx"));
        assertEquals(shared + 1, MobclickAgent.getEventCount("gj-fx"));
        // none of them left the app for another one
        assertNull(shadowOf(app()).getNextStartedActivity());

        client.shouldOverrideUrlLoading(webView, BabyUriParseUtil.buildUri("/web/open", WebTestEnv.params("url", "view.babyalbum.example/h5/next.html")));
        Intent next = awaitStarted(WebViewActivity.class);
        assertEquals("http://view.babyalbum.example/h5/next.html", next.getStringExtra("url"));
    }

    @Test
    public void aKeptValueWithAQuoteReachesThePageAsItWasSet() throws Exception {
        WebViewActivity screen = WebTestEnv.openPage(LocalServer.start().url() + "/h5/album.html");
        WebView webView = (WebView) screen.findViewById(R.id.web_webview);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.shouldOverrideUrlLoading(webView, BabyUriParseUtil.buildUri("/map/set", WebTestEnv.params("name", "Lily's")));
        client.shouldOverrideUrlLoading(webView, BabyUriParseUtil.buildUri("/map/get", WebTestEnv.params("keys", "name")));
        assertEquals("javascript:OblaTiaJSBridge.dispatchWait('map/get',\"{\\\"name\\\":\\\"Lily's\\\"}\")",
                shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void anApkLinkIsDownloadedAndThePageStaysShown() throws Exception {
        LocalServer server = LocalServer.start();
        server.store().files().put("download/tool.apk", "the tool's apk".getBytes("UTF-8"));
        WebViewActivity screen = WebTestEnv.openPage(server.url() + "/h5/album.html");
        WebView webView = (WebView) screen.findViewById(R.id.web_webview);
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // not on Wi-Fi the app asks first; once confirmed the apk comes down and its installer opens
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://app.example/download/tool.apk"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        Intent installer;
        while (!Intent.ACTION_VIEW.equals((installer = awaitStarted()).getAction())) {
            continue;
        }
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertFalse(shadowOf(webView).wasDestroyCalled());
    }
}
