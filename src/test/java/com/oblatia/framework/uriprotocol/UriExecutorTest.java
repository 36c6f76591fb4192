/*
 * Checks the app's uri routing: opening /web with parameters starts the web screen with the path,
 * a from-uri flag, the URL unchanged with its query and non-ASCII text, and the other parameters
 * readable from the intent. An unknown path or an http URL is refused and starts no activity.
 */
package com.oblatia.framework.uriprotocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.oblatia.framework.biz.ui.webview.WebViewActivity;
import com.velmefen.baby.StartTestEnv;
import com.velmefen.baby.common.controller.BaByUriController;
import com.velmefen.baby.common.utils.BabyUriParseUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's uri router (the interpreter of assets/uiInterpreter.conf, as the Application read it
 * in): a path opens its screen with the path and the decoded params; a path or scheme it does
 * not know opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class UriExecutorTest {

    @Test
    public void aPathOpensItsScreenWithTheDecodedParams() throws Exception {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("url", "http://127.0.0.1/a?b=c&d=中文");
        params.put("forum_id", "12");
        BabyUriParseUtil.openUri("/web", params);

        Intent intent = StartTestEnv.awaitStarted(WebViewActivity.class);
        assertEquals("/web", intent.getStringExtra(UIInterpreterParam.URI_CALL_PATH));
        assertTrue(UIInterpreterParam.isFromUri(intent));
        assertEquals("http://127.0.0.1/a?b=c&d=中文", UIInterpreterParam.getParam(UIParam.URL, intent));
        assertEquals("12", BabyUriParseUtil.getParamsFromIntent(intent).getString("forum_id"));
        // A parameter that was not passed reads as null rather than as an empty value.
        assertNull(UIInterpreterParam.getParam(UIParam.URL_TITLE, intent));
    }

    @Test
    public void anUnknownPathOrSchemeOpensNothing() {
        BaByUriController router = BaByUriController.getInstance(StartTestEnv.app());
        // handleUri returns false rather than throwing for a path it has no screen for.
        assertFalse(router.handleUri(BabyUriParseUtil.buildUri("/no/such/screen")));
        assertFalse(router.handleUri("http://127.0.0.1/web"));
        // Neither refused uri queued an activity start on the application.
        assertNull(shadowOf(StartTestEnv.app()).getNextStartedActivity());
    }
}
