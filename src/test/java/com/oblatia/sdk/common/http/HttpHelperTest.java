/*
 * Sends requests through a new HttpHelper to hosts the local test server answers, and checks what
 * arrived there. Query params are appended after the url's own query, a form body is url-encoded
 * with no query, and a JSON body is sent unchanged with its side params in the query. A refused
 * JSON body gives a result that is not a success, has no value and carries the server's status,
 * code and message. Params built from a map are sent as a JSON object.
 */
package com.oblatia.sdk.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import localserver.Call;
import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * HttpHelper as the Application wired it, against the local server's own endpoints: the caller's
 * params join the url's query or go in a form body, a JSON body goes as it is with its side params
 * in the query, and a refusal carries the server's code and message.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {

    /**
     * Builds an ordered map from alternating keys and values, so the argument order fixes the
     * order of the encoded params. An odd count reads past the end of the array on the last key.
     */
    private static Map<String, String> map(String... keyValues) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    @Test
    public void queryFormAndJsonBodiesReachTheServerAndARefusalCarriesItsCodeAndMessage() throws Exception {
        LocalServer server = LocalServer.start();
        HttpHelper helper = new HttpHelper();

        HttpResult<String> get = helper.execute("http://data.example/get_app_settings?x=0", HttpHelper.HttpMethod.GET,
                null, new RequestParams(map("a", "1", "b", "宝 宝")));
        assertTrue(get.isSuccess());
        assertEquals(200, get.getStatusCode());
        // The url's own x=0 stays first, then a and b in map order; the space in b becomes + and
        // its other characters are percent-encoded as UTF-8.
        assertEquals("x=0&a=1&b=%E5%AE%9D+%E5%AE%9D", server.store().lastCall("/get_app_settings").query);

        RequestParams form = new RequestParams(map("k", "v 1", "n", "2"));
        // With the flag set to false, the params go into the request body as a form instead of the
        // query, as the null query and the body text below show.
        form.setFlag(false);
        assertTrue(helper.execute("http://data.example/post_user_set", HttpHelper.HttpMethod.POST, null, form).isSuccess());
        Call posted = server.store().lastCall("/post_user_set");
        assertNull(posted.query);
        assertEquals("k=v+1&n=2", posted.text());
        assertTrue(posted.header("content-type").startsWith("application/x-www-form-urlencoded"));

        HttpResult<String> sessions = helper.execute("http://stats.example/statistic_session_page",
                HttpHelper.HttpMethod.POST, null, new JsonRequestParams("[]", map("type", "2")));
        assertTrue(sessions.isSuccess());
        Call json = server.store().lastCall("/statistic_session_page");
        assertEquals("[]", json.text());
        // The side map becomes the query, while the body "[]" arrives exactly as given with a JSON
        // content type.
        assertEquals("type=2", json.query);
        assertTrue(json.header("content-type").startsWith("application/json"));

        // the server refuses a body that is not a list of sessions
        HttpResult<String> refused = helper.execute("http://stats.example/statistic_session_page",
                HttpHelper.HttpMethod.POST, null, new JsonRequestParams("{\"uid\":1}", null));
        // The server answers 400 to a JSON object. The result holds no value and carries 400 both
        // as the HTTP status and as the code, along with the server's message.
        assertFalse(refused.isSuccess());
        assertNull(refused.getResult());
        assertEquals(400, refused.getStatusCode());
        assertEquals(400, refused.getCode());
        assertEquals("a JSON array of sessions is expected", refused.getErrorMessage());
    }

    @Test
    public void paramsMadeFromAMapGoAsAJsonObject() throws Exception {
        LocalServer server = LocalServer.start();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("channelId", "a b");
        new HttpHelper().execute("http://qa.app.example/qa-test/device", HttpHelper.HttpMethod.POST, null,
                new JsonRequestParams(params));
        // There is one entry, so the JSON has a single key, and the space in the value is kept as
        // it is rather than encoded.
        assertEquals("{\"channelId\":\"a b\"}", server.store().lastCall("/qa-test/device").text());
    }
}
