package com.velmefen.baby.common.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.velmefen.baby.common.utils.BabyUriParseUtil;
import com.oblatia.framework.biz.ui.webview.WebViewActivity;
import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;
import com.umeng.analytics.MobclickAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A baby web page drives the app through the logic paths of assets/logicPathInterpreter.conf.
 */
@RunWith(RobolectricTestRunner.class)
public class BaByUriInterpreterTest {
    private Activity activity;
    private CustomWebView webView;
    private BaByUriInterpreter interpreter;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new CustomWebView(activity);
        interpreter = new BaByUriInterpreter(activity, webView, null);
    }

    private static Map<String, Object> params(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    @Test
    public void pagesOpenPagesGoBackKeepValuesAndRecordEvents() {
        assertTrue(interpreter.handleUri(BabyUriParseUtil.buildUri("/web/open", params("url", "view.mamaapp.example/album"))));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://view.mamaapp.example/album", opened.getStringExtra("url"));

        shadowOf(webView).setCanGoBack(true);
        interpreter.handleUri(BabyUriParseUtil.buildUri("/web/back"));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());

        interpreter.handleUri(BabyUriParseUtil.buildUri("/map/set", params("height", 75, "name", "米粒")));
        interpreter.handleUri(BabyUriParseUtil.buildUri("/map/set", params("height", 76)));
        interpreter.handleUri(BabyUriParseUtil.buildUri("/map/get", params("keys", "name,height")));
        assertEquals("javascript:OblaTiaJSBridge.dispatchWait('map/get','{\"name\":\"米粒\",\"height\":76}')",
                shadowOf(webView).getLastLoadedUrl());

        int shared = MobclickAgent.getEventCount("gj-fx");
        assertTrue(interpreter.handleUri(BabyUriParseUtil.buildUri("/gj-fx")));
        assertEquals(shared + 1, MobclickAgent.getEventCount("gj-fx"));

        assertFalse(interpreter.handleUri(BabyUriParseUtil.buildUri("/nowhere")));
    }
}
