package com.oblatia.app.common.httpold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.oblatia.app.common.util.HttpConfigures;
import com.oblatia.app.common.util.KeyUtil;
import com.oblatia.framework.biz.config.ConfigManager;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import localserver.Call;
import localserver.LocalServer;
import localserver.Reply;

/**
 * The old http layer sends its calls, named by the community hosts, to the local server: same
 * path, query and body.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpBaseTest {

    @Test
    public void requestsGoToTheLocalServerWithTheHostRewritten() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocalServer server = LocalServer.start();
        ConfigManager.getInstance(app);
        server.on("GET", "/search/mode", call -> Reply.raw("[{\"name\":\"" + call.param("mode", "") + "\"}]"));
        server.on("POST", "/search/ids", call -> Reply.raw("{\"ids\":\"" + call.param("ids", "") + "\"}"));

        HttpBase http = new HttpBase();
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("mode", "3");
        params.put("date", "2015-04-20");
        HttpResult result = http.requestWithParams(app, HttpConfigures.SEARCH_BY_MODE_URL, http.buildParams(params));
        assertTrue(result.isSuccess());
        assertEquals("[{\"name\":\"3\"}]", result.response);
        Call call = server.store().lastCall("/search/mode");
        assertEquals("date=2015-04-20&mode=3", call.query);

        List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
        pairs.add(new BasicNameValuePair("ids", "1,2"));
        result = http.requestWithPairs(app, HttpConfigures.SEARCH_BY_IDS_URL, pairs);
        assertEquals("{\"ids\":\"1,2\"}", result.response);

        // a signed body: the sign is the HMAC of the body itself
        String body = "2:3";
        result = http.requestWithBody(app, HttpConfigures.SEARCH_BY_SIGN_URL + "?sign=" + KeyUtil.sign(body), body);
        call = server.store().lastCall("/search/sign");
        assertEquals(KeyUtil.sign("2:3"), call.param("sign", null));
        assertEquals(40, call.param("sign", "").length());
        assertEquals(body, call.text());
    }

    @Test
    public void aRefusedCallIsNotASuccessAndItsMessageGoesToTheHandler() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocalServer server = LocalServer.start();
        ConfigManager.getInstance(app);
        server.on("GET", "/search/keyword", call -> Reply.error(401, 401, "请先登录"));
        final List<Message> shown = new ArrayList<Message>();
        HttpHandler.setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void dispatchMessage(Message msg) {
                shown.add(Message.obtain(msg));
            }
        });
        HttpResult result = new HttpBase().requestWithParams(app, HttpConfigures.SEARCH_KEYWORD_URL, "last=0&size=20");
        HttpHandler.setHandler(null);
        assertFalse(result.isSuccess());
        assertEquals(401, result.statusCode);
        assertEquals("请先登录", result.errorMessage);
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shown.size());
        assertEquals(401, shown.get(0).what);
        assertEquals("请先登录", shown.get(0).obj);
    }
}
