package com.oblatia.sdk.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.oblatia.sdk.common.http.Interceptor.HttpInterceptor;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * HttpHelper against a small server on 127.0.0.1 that records the last request it got.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {
    private HttpServer server;
    private String base;
    private volatile String lastMethod;
    private volatile String lastPath;
    private volatile String lastQuery;
    private volatile String lastBody;
    private volatile String lastContentType;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) {
                try {
                    handleRequest(exchange);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        HttpHelper.init(RuntimeEnvironment.getApplication(), false, "utf-8");
        // Other parts' tests may leave their host-rewriting interceptor registered.
        HttpHelper.removeInterceptor("default");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void handleRequest(HttpExchange exchange) throws Exception {
        lastMethod = exchange.getRequestMethod();
        lastPath = exchange.getRequestURI().getPath();
        lastQuery = exchange.getRequestURI().getRawQuery();
        lastContentType = exchange.getRequestHeaders().getFirst("Content-Type");
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        lastBody = new String(bytes.toByteArray(), "UTF-8");
        int status = 200;
        String reply = "{\"ok\":1}";
        if (lastPath.equals("/error")) {
            status = 400;
            reply = "{\"code\":16,\"message\":\"参数错误\"}";
        } else if (lastPath.equals("/etag")) {
            exchange.getResponseHeaders().set("ETag", "\"v1\"");
            if ("\"v1\"".equals(exchange.getRequestHeaders().getFirst("If-None-Match"))) {
                exchange.sendResponseHeaders(304, -1);
                exchange.close();
                return;
            }
            reply = "cached body";
        } else if (!lastPath.equals("/get")) {
            reply = lastPath;
        }
        byte[] out = reply.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    private static Map<String, String> map(String... keyValues) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    @Test
    public void getPostInterceptorAndErrorThroughHttpHelper() throws Exception {
        HttpHelper helper = new HttpHelper();

        HttpResult<String> get = helper.execute(base + "/get?x=0", HttpHelper.HttpMethod.GET, null,
                new RequestParams(map("a", "1", "b", "宝 宝")));
        assertTrue(get.isSuccess());
        assertEquals(200, get.getStatusCode());
        assertEquals("{\"ok\":1}", get.getResult());
        assertEquals("GET", lastMethod);
        assertEquals("x=0&a=1&b=%E5%AE%9D+%E5%AE%9D", lastQuery);

        HttpResult<String> post = helper.execute(base + "/json", HttpHelper.HttpMethod.POST, null,
                new JsonRequestParams("{\"name\":\"宝宝\"}", map("type", "2")));
        assertTrue(post.isSuccess());
        assertEquals("POST", lastMethod);
        assertEquals("{\"name\":\"宝宝\"}", lastBody);
        assertTrue(lastContentType.startsWith("application/json"));
        assertEquals("type=2", lastQuery);

        HttpHelper.addInterceptor(new HttpInterceptor() {
            @Override
            public String getName() {
                return "test-rewrite";
            }

            @Override
            public InterceptorData beforeExecute(InterceptorData data) {
                data.url = data.url.replace("/old", "/new");
                return data;
            }
        });
        try {
            HttpResult<String> rewritten = helper.execute(base + "/old", HttpHelper.HttpMethod.GET, null, null);
            assertEquals("/new", lastPath);
            assertEquals("/new", rewritten.getResult());
        } finally {
            HttpHelper.removeInterceptor("test-rewrite");
        }

        HttpResult<String> error = helper.execute(base + "/error", HttpHelper.HttpMethod.GET, null, null);
        assertFalse(error.isSuccess());
        assertNull(error.getResult());
        assertEquals(400, error.getStatusCode());
        assertEquals("{\"code\":16,\"message\":\"参数错误\"}", error.getErrorMsg());
        assertEquals(16, error.getCode());
        assertEquals("参数错误", error.getErrorMessage());
    }

    @Test
    public void paramsGoToTheFormBodyWhenNotAppendedToTheUrl() throws Exception {
        RequestParams params = new RequestParams(map("k", "v 1", "n", "2"));
        params.setFlag(false);
        HttpResult<String> result = new HttpHelper().execute(base + "/form", HttpHelper.HttpMethod.POST, null, params);
        assertTrue(result.isSuccess());
        assertNull(lastQuery);
        assertEquals("k=v+1&n=2", lastBody);
        assertTrue(lastContentType.startsWith("application/x-www-form-urlencoded"));
    }

    @Test
    public void interceptorsRunInTheOrderAddedEachOnThePreviousOutput() throws Exception {
        HttpHelper.addInterceptor(appender("first", "/a"));
        HttpHelper.addInterceptor(appender("second", "/b"));
        // Re-adding a name replaces the interceptor but keeps its place.
        HttpHelper.addInterceptor(appender("first", "/c"));
        try {
            new HttpHelper().execute(base + "/p", HttpHelper.HttpMethod.GET, null, null);
            assertEquals("/p/c/b", lastPath);
        } finally {
            HttpHelper.removeInterceptor("first");
            HttpHelper.removeInterceptor("second");
        }
    }

    @Test
    public void notModifiedAnswerGivesTheCachedBody() throws Exception {
        HttpHelper helper = new HttpHelper();
        HttpResult<String> first = helper.execute(base + "/etag", HttpHelper.HttpMethod.GET, null, null);
        assertEquals("cached body", first.getResult());
        assertEquals("\"v1\"", first.getEntry().etag);

        HttpResult<String> second = helper.execute(base + "/etag", HttpHelper.HttpMethod.GET, null, null);
        assertTrue(second.isSuccess());
        assertEquals(304, second.getStatusCode());
        assertEquals("cached body", second.getResult());
    }

    private static HttpInterceptor appender(final String name, final String suffix) {
        return new HttpInterceptor() {
            @Override
            public String getName() {
                return name;
            }

            @Override
            public InterceptorData beforeExecute(InterceptorData data) {
                data.url = data.url + suffix;
                return data;
            }
        };
    }
}
