package com.oblatia.framework.biz.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.oblatia.framework.biz.config.ConfigManager;
import com.oblatia.framework.biz.http.DefaultInterceptor;
import com.oblatia.framework.biz.http.LingganDataJsonParser;
import com.oblatia.framework.biz.http.LingganDataWrapper;
import com.oblatia.framework.biz.http.VelmefenProtocol;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.JsonRequestParams;
import com.oblatia.sdk.common.http.RequestParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import localserver.Call;
import localserver.LocalServer;
import localserver.Reply;

/**
 * A manager built on VelmefenManager talks to the local server through HttpHelper, with the
 * protocol's headers, whatever host its urls name.
 */
@RunWith(RobolectricTestRunner.class)
public class VelmefenManagerTest {
    /** the shape of the test answers */
    public static class Item {
        public int id;
        public String name;
    }

    static class ItemManager extends VelmefenManager {
        final VelmefenProtocol protocol;

        ItemManager(Context context) {
            protocol = new VelmefenProtocol(context);
            protocol.setToken("tok-1");
            protocol.setVersion("2.0.2");
            protocol.setDeviceId("dev-9");
            protocol.setMyClient("client-7");
        }

        @Override
        public HttpBizProtocol getBizProtocol() {
            return protocol;
        }
    }

    private LocalServer server;
    private ItemManager manager;

    @Before
    public void setUp() {
        server = LocalServer.start();
        Context context = RuntimeEnvironment.getApplication();
        ConfigManager.getInstance(context);
        HttpHelper.init(context, false, "utf-8");
        HttpHelper.addInterceptor(new DefaultInterceptor(context));
        manager = new ItemManager(context);
        server.on("GET", "/items/one", call -> Reply.raw("{\"id\":7,\"name\":\"奶瓶\"}"));
        server.on("GET", "/items/all", call -> Reply.raw("[{\"id\":1,\"name\":\"a\"},{\"id\":2,\"name\":\"b\"}]"));
        server.on("POST", "/items/echo", call -> Reply.raw(call.text()));
        server.on("GET", "/items/locked", call -> Reply.error(403, 16, "没有权限"));
        server.on("GET", "/items/wrapped", call -> Reply.wrap(Map.of("id", 3, "name", "c")));
    }

    @Test
    public void fetchesObjectListAndRawResultWithTheProtocolHeaders() throws Exception {
        Map<String, String> query = new HashMap<String, String>();
        query.put("page", "2");
        HttpResult<Item> one = manager.requestObject(new HttpHelper(), "http://items.example/items/one", 0,
                new RequestParams(query), Item.class);
        assertTrue(one.isSuccess());
        assertEquals(7, one.getResult().id);
        assertEquals("奶瓶", one.getResult().name);
        Call call = server.store().lastCall("/items/one");
        assertEquals("XDS tok-1", call.header("Authorization"));
        assertEquals("client-7", call.header("myclient"));
        // device parameters join a query request; the caller's own stay
        assertEquals("2", call.param("page", null));
        assertEquals("dev-9", call.param("device_id", null));
        assertEquals("android", call.param("platform", null));

        HttpResult<List<Item>> all = manager.requestObjectList(new HttpHelper(), "https://items.example/items/all", 0,
                null, Item.class);
        assertEquals(2, all.getResult().size());
        assertEquals("b", all.getResult().get(1).name);

        // a JSON body goes as it is; its side parameters travel as headers
        Map<String, String> side = new HashMap<String, String>();
        side.put("sign", "s1");
        HttpResult raw = manager.requestWithoutParse(new HttpHelper(), "http://items.example/items/echo", 1,
                new JsonRequestParams("{\"k\":\"v\"}", side));
        assertTrue(raw.isSuccess());
        assertTrue(raw.getResult().toString().contains("\"k\""));
        Call echo = server.store().lastCall("/items/echo");
        assertEquals("s1", echo.header("sign"));
        assertNull(echo.params.get("device_id"));
    }

    @Test
    public void nonSuccessAnswerReachesTheCallerWithStatusCodeAndMessage() throws Exception {
        HttpResult<Item> locked = manager.requestObject(new HttpHelper(), "http://items.example/items/locked", 0,
                null, Item.class);
        // a parsed request that failed gives an empty result, not an exception
        assertFalse(locked.isSuccess());
        assertNull(locked.getResult());

        // the raw result carries the status and the server's error body
        HttpResult rawLocked = manager.requestSimple(new HttpHelper(), "http://items.example/items/locked", 0, null);
        assertFalse(rawLocked.isSuccess());
        assertEquals(403, rawLocked.getStatusCode());
        assertEquals(16, rawLocked.getCode());
        assertEquals("没有权限", rawLocked.getErrorMessage());
    }

    @Test
    public void wrappedAnswerParsesIntoItsData() throws Exception {
        HttpResult<LingganDataWrapper<Item>> wrapped = manager.requestWithParser(new HttpHelper(),
                "http://items.example/items/wrapped", 0, null, new LingganDataJsonParser<Item>(Item.class));
        assertTrue(wrapped.getResult().isSuccess());
        assertEquals(3, wrapped.getResult().getData().id);
    }
}
