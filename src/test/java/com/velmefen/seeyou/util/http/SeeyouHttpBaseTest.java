package com.velmefen.seeyou.util.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.oblatia.app.common.httpold.HttpHandler;
import com.oblatia.framework.biz.config.ConfigManager;
import com.velmefen.seeyou.util.HttpConfigures;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import localserver.Call;
import localserver.LocalServer;
import localserver.Reply;

/**
 * The seeyou http layer the old community controllers use: calls go to the configured server
 * with their path, query and body; a refusal carries the server's code and message, and the codes
 * the app shows itself (11, 16, 401, 405, 500) go to the app's handler and count as handled.
 */
@RunWith(RobolectricTestRunner.class)
public class SeeyouHttpBaseTest {

    @Test
    public void callsCarryQueryBodyAndPath() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocalServer server = LocalServer.start();
        ConfigManager.getInstance(app);
        server.on("GET", "/forum_special", call -> Reply.raw("{\"topics\":[]}"));
        server.on("DELETE", "/users/me/forums/3,4", call -> Reply.raw("{}"));

        HttpBase http = new HttpBase();
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("specialid", "7");
        params.put("catid", "2");
        HttpResult result = http.doGet(app, HttpConfigures.SPECIAL_LIST_URL, http.buildQueryString(params));
        assertTrue(result.isSuccess());
        assertEquals(200, result.statusCode);
        assertEquals("{\"topics\":[]}", result.content);
        assertEquals(result.content, result.data);
        assertEquals("catid=2&specialid=7", server.store().lastCall("/forum_special").query);

        result = http.doDeleteWithPath(app, "http://circle.example/users/me/forums", "3,4");
        assertTrue(result.isSuccess());

        http.doPostJson(app, HttpConfigures.BANNER_URL, "{\"banner_id\":\"9\"}");
        Call call = server.store().lastCall("/community/banner-statistics");
        assertEquals("POST", call.method);
        assertEquals("{\"banner_id\":\"9\"}", call.text());
    }

    @Test
    public void aRefusalCarriesTheServersCodeAndShownCodesAreHandled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocalServer server = LocalServer.start();
        ConfigManager.getInstance(app);
        server.on("POST", "/join_forum", call -> Reply.error(403, 16, "你已被禁言"));
        server.on("POST", "/checkin", call -> Reply.error(403, 17, "已经加入"));
        final List<Message> shown = new ArrayList<Message>();
        HttpHandler.setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void dispatchMessage(Message msg) {
                shown.add(Message.obtain(msg));
            }
        });
        try {
            HttpBase http = new HttpBase();
            HttpResult result = http.doPost(app, "http://circle.example/join_forum", "ids=1");
            assertFalse(result.isSuccess());
            assertEquals(403, result.statusCode);
            assertEquals(16, result.getErrorCode());
            assertEquals("你已被禁言", result.getErrorMessage());
            assertTrue(result.isErrorHandled());

            result = http.doPost(app, "http://circle.example/checkin", "check=1");
            assertEquals(17, result.getErrorCode());
            assertFalse(result.isErrorHandled());
        } finally {
            HttpHandler.setHandler(null);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shown.size());
        assertEquals(16, shown.get(0).what);
    }
}
