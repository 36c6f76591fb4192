package com.oblatia.framework.biz.ui.webview.protocol.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alipay.sdk.app.PayTask;
import com.oblatia.framework.biz.R;
import com.oblatia.framework.biz.pay.PayController;
import com.oblatia.framework.biz.ui.webview.WebTestEnv;
import com.oblatia.framework.biz.ui.webview.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import localserver.LocalServer;

/**
 * J45: the shop's commands open the cart and the item in the web page screen; pay opens the web
 * payment without Alipay, and with it goes to Alipay, which leaves the order unpaid, and the page
 * is told to check back.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopAndPayHandlersTest {
    private Application app;
    private String base;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        WebTestEnv.signIn(app);
        base = LocalServer.start().url();
    }

    @Test
    public void shopPagesOpenAndPaymentStaysUnpaid() throws Exception {
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class,
                WebViewActivity.createIntent(app, base + "/h5/shop.html", "", true, false, true, true)).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.web_webview);
        WebViewClient client = shadowOf(webView).getWebViewClient();

        client.shouldOverrideUrlLoading(webView, WebTestEnv.link("tae/myCart", "{\"url\":\"" + base + "/h5/cart.html\"}"));
        Intent cart = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), cart.getComponent().getClassName());
        assertEquals(base + "/h5/cart.html", cart.getStringExtra("url"));
        assertEquals("我的购物车", cart.getStringExtra("title"));

        client.shouldOverrideUrlLoading(webView, WebTestEnv.link("eco/itemDetail", "{\"item_id\":\"14291829582\",\"shop_type\":1}"));
        Intent item = shadowOf(activity).getNextStartedActivity();
        assertTrue(item.getStringExtra("url"), item.getStringExtra("url").endsWith("?id=14291829582"));
        assertEquals("天猫商品详情", item.getStringExtra("title"));

        String pay = WebTestEnv.link("pay", "{\"paymode\":1,\"payinfo\":\"out_trade_no=\\\"T7\\\"\",\"html\":\"" + base + "/h5/pay.html\"}");
        // no Alipay: the payment page opens
        client.shouldOverrideUrlLoading(webView, pay);
        assertEquals(base + "/h5/pay.html", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));

        // with Alipay: the order goes to Alipay, stays unpaid, and the page hears it is back
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = PayController.ALIPAY_PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(alipay);
        client.shouldOverrideUrlLoading(webView, pay);
        String expected = "javascript:OblaTiaJSBridge.dispatchWait('pay/goback',1)";
        long end = System.currentTimeMillis() + 10000;
        while (!expected.equals(shadowOf(webView).getLastLoadedUrl()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(expected, shadowOf(webView).getLastLoadedUrl());
        assertEquals("out_trade_no=\"T7\"", PayTask.getLastOrder());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
