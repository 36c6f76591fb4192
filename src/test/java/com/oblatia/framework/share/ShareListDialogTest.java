/*
 * Drives a share from a web page end to end: a signed-in user opens a page served by a local
 * server, the page's bridge link share/do starts the share screen, and a tap on the QQ Zone entry
 * in its dialog posts the page's title, text, link and image to that platform. The page is then
 * told the outcome through a javascript: URL, and the dialog is closed.
 */
package com.oblatia.framework.share;

import static com.velmefen.baby.StartTestEnv.await;
import static com.velmefen.baby.StartTestEnv.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.oblatia.framework.biz.ui.webview.WebTestEnv;
import com.oblatia.framework.biz.ui.webview.WebViewActivity;
import com.oblatia.framework.share.ui.TranscultShareActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;
import com.velmefen.baby.StartTestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import localserver.LocalServer;

/**
 * A page asks to be shared; the share list offers the platforms, the chosen one's (stand-in)
 * SDK gets the page's text, link and picture, and the page hears how it went (no client here).
 */
@RunWith(RobolectricTestRunner.class)
public class ShareListDialogTest {

    @Test
    public void aPageIsSharedToTheChosenPlatformAndHearsTheOutcome() throws Exception {
        StartTestEnv.signIn(StartTestEnv.newServerAccount("豆豆妈"));
        String base = LocalServer.start().url();
        WebViewActivity page = WebTestEnv.openPage(base + "/h5/moment.html");
        WebView webView = (WebView) page.findViewById(com.oblatia.framework.biz.R.id.web_webview);
        // The link is handed straight to the WebView client as if the page had navigated to it;
        // its JSON carries the request type 0 and the values checked below.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, WebTestEnv.link("share/do",
                "{\"type\":0,\"title\":\"宝宝第一次走路\",\"content\":\"快来看看\",\"image_url\":\"" + base
                        + "/img/moment.jpg\",\"from_url\":\"" + base + "/h5/moment.html\"}"));
        Intent share = awaitStarted();
        Robolectric.buildActivity(TranscultShareActivity.class, share).setup();

        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup platforms = (ViewGroup) dialog.findViewById(R.id.ll_top_share);
        View qqZone = null;
        // The loop keeps the last child whose tag is the QQ_ZONE constant, compared by identity,
        // which works because enum constants are unique.
        for (int i = 0; i < platforms.getChildCount(); i++) {
            if (platforms.getChildAt(i).getTag() == ShareType.QQ_ZONE) {
                qqZone = platforms.getChildAt(i);
            }
        }
        // The count taken before the tap lets the wait below tell a new post apart from any made
        // earlier in the run.
        int posted = UMSocialService.getPostedShares().size();
        qqZone.performClick();

        await(() -> UMSocialService.getPostedShares().size() > posted);
        List<UMSocialService.Share> shares = UMSocialService.getPostedShares();
        UMSocialService.Share last = shares.get(shares.size() - 1);
        assertEquals(SHARE_MEDIA.QZONE, last.platform);
        BaseShareContent content = (BaseShareContent) last.media;
        assertEquals("宝宝第一次走路", content.getTitle());
        // QQ Zone gets the app as the source after the text
        assertEquals("快来看看 宝宝", content.getShareContent());
        assertEquals(base + "/h5/moment.html", content.getTargetUrl());
        assertEquals(base + "/img/moment.jpg", ((UMImage) content.getShareMedia()).getPath());
        // without the QQ app the share fails, and the page hears it
        String heard = "javascript:OblaTiaJSBridge.dispatchWait('share/do',{\"type\":" + ShareType.QQ_ZONE.getShareType()
                + ",\"success\":0})";
        await(() -> heard.equals(shadowOf(webView).getLastLoadedUrl()));
        // Once the outcome is reported, the share dialog has been dismissed.
        assertFalse(dialog.isShowing());
    }
}
