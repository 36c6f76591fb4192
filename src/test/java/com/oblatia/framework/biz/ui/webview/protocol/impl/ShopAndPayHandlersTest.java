package com.oblatia.framework.biz.ui.webview.protocol.impl;

import static com.velmefen.baby.StartTestEnv.app;
import static com.velmefen.baby.StartTestEnv.await;
import static com.velmefen.baby.StartTestEnv.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alipay.sdk.app.PayTask;
import com.oblatia.framework.biz.R;
import com.oblatia.framework.biz.pay.PayController;
import com.oblatia.framework.biz.ui.webview.WebTestEnv;
import com.oblatia.framework.biz.ui.webview.WebViewActivity;
import com.velmefen.baby.StartTestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import localserver.LocalServer;

/**
 * A shop page's commands open the cart, the orders and an item in the web page screen, the
 * shop's pages answered by the local server's stand-in; pay opens the web
 * payment without Alipay, and with it goes to Alipay, which leaves the order unpaid, and the page is
 * told to check back.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopAndPayHandlersTest {

    @Test
    public void shopPagesOpenAndPaymentStaysUnpaid() throws Exception {
        StartTestEnv.signIn(StartTestEnv.newServerAccount("豆豆妈"));
        String base = LocalServer.start().url();
        WebViewActivity activity = WebTestEnv.openPage(base + "/h5/shop.html");
        WebView webView = (WebView) activity.findViewById(R.id.web_webview);
        WebViewClient client = shadowOf(webView).getWebViewClient();

        client.shouldOverrideUrlLoading(webView, WebTestEnv.link("tae/myCart", "{\"url\":\"" + base + "/h5/cart.html\"}"));
        Intent cart = awaitStarted(WebViewActivity.class);
        assertEquals(base + "/h5/cart.html", cart.getStringExtra("url"));
        assertEquals("我的购物车", cart.getStringExtra("title"));
        // the shop's own cart and orders (the local server's stand-in pages)
        client.shouldOverrideUrlLoading(webView, WebTestEnv.link("eco/myCart", "{}"));
        assertTrue(WebTestEnv.served(awaitStarted(WebViewActivity.class)).contains("宝宝学饮杯 ¥45.00 ×2"));
        client.shouldOverrideUrlLoading(webView, WebTestEnv.link("eco/myOrder", "{}"));
        assertTrue(WebTestEnv.served(awaitStarted(WebViewActivity.class)).contains("订单 2016030112345 宝宝学饮杯"));

        client.shouldOverrideUrlLoading(webView, WebTestEnv.link("eco/itemDetail", "{\"item_id\":\"14291829582\",\"shop_type\":1}"));
        Intent item = awaitStarted(WebViewActivity.class);
        assertTrue(item.getStringExtra("url"), item.getStringExtra("url").endsWith("?id=14291829582"));
        assertEquals("天猫商品详情", item.getStringExtra("title"));
        assertTrue(WebTestEnv.served(item).contains("<h1>婴儿推车</h1>"));
        client.shouldOverrideUrlLoading(webView, WebTestEnv.link("taoke/itemDetail", "{\"item_id\":\"52613984407\",\"shop_type\":0}"));
        item = awaitStarted(WebViewActivity.class);
        assertEquals("淘宝商品详情", item.getStringExtra("title"));
        assertTrue(WebTestEnv.served(item).contains("<h1>宝宝学饮杯</h1>"));

        String pay = WebTestEnv.link("pay", "{\"paymode\":1,\"payinfo\":\"out_trade_no=\\\"T7\\\"\",\"html\":\"" + base + "/h5/pay.html\"}");
        // no Alipay: the payment page opens
        client.shouldOverrideUrlLoading(webView, pay);
        assertEquals(base + "/h5/pay.html", awaitStarted(WebViewActivity.class).getStringExtra("url"));

        // with Alipay: the order goes to Alipay, stays unpaid, and the page hears it is back
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = PayController.ALIPAY_PACKAGE;
        shadowOf(app().getPackageManager()).installPackage(alipay);
        client.shouldOverrideUrlLoading(webView, pay);
        await(() -> "javascript:OblaTiaJSBridge.dispatchWait('pay/goback',1)".equals(shadowOf(webView).getLastLoadedUrl()));
        assertEquals("out_trade_no=\"T7\"", PayTask.getLastOrder());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
