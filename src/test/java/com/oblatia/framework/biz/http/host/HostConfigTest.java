package com.oblatia.framework.biz.http.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.oblatia.framework.biz.config.ConfigManager;
import com.oblatia.framework.biz.util.qiniu.API;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;

import localserver.LocalServer;

/**
 * The environment and host keys give the addresses the APIs build, and the config's "server"
 * setting points every one of them at the local server.
 */
@RunWith(RobolectricTestRunner.class)
public class HostConfigTest {
    private Context context;
    private String savedServer;

    static void reset() throws Exception {
        for (Class<?> c : new Class<?>[]{ConfigManager.class, HostConfig.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        HostConfig.b.clear();
    }

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        savedServer = System.clearProperty(LocalServer.PROPERTY);
        reset();
    }

    @After
    public void tearDown() throws Exception {
        if (savedServer != null) {
            System.setProperty(LocalServer.PROPERTY, savedServer);
        }
        reset();
    }

    @Test
    public void environmentAndKeysGiveTheUrlsAndTheServerSettingTakesThemAll() throws Exception {
        ConfigManager config = ConfigManager.getInstance(context);
        // the shipped config: the product, no server
        assertEquals(ConfigManager.Environment.PRODUCT, config.getEnvironment());
        assertNull(config.getServer());
        assertEquals("http://data.example/sc/upload_token.php", API.QINIU_TOKEN_GET.getUrl());
        // a module's own key, as the community sets SERVER_TRY
        HostConfig.a(context).a(Collections.singletonMap("SERVER_TRY", "http://try.service.example"));
        assertEquals("http://try.service.example/try_report", new APIBase("SERVER_TRY", "/try_report", 2).getUrl());

        // the test environment, chosen by the switch, gives the test hosts on the next start
        config.setEnvironment(ConfigManager.Environment.TEST);
        reset();
        assertEquals(ConfigManager.Environment.TEST, ConfigManager.a(context).b());
        assertEquals("http://test.circle.example/community",
                new APIBase(HostKey.SERVER_COMMUNITY, "/community", 0).getUrl());

        LocalServer server = LocalServer.start();
        String local = server.url();
        assertEquals(local, ConfigManager.getInstance(context).getServer());
        assertEquals(local + "/sc/upload_token.php", API.QINIU_TOKEN_GET.getUrl());
        assertEquals(local + "/try_report", new APIBase("SERVER_TRY", "/try_report", 2).getUrl());
        assertEquals(local + "/v2/oss_sts?x=1", HostConfig.toServer("https://data.example/v2/oss_sts?x=1"));
        // a full-url API keeps its url; the request interceptor sends it to the server
        assertEquals("http://qa.app.example/qa-test/device", com.oblatia.framework.biz.test.API.DEVICE.getUrl());
        config.setEnvironment(ConfigManager.Environment.PRODUCT);
    }

    @Test
    public void toServerKeepsPathAndQueryAndLeavesOtherUrls() throws Exception {
        System.setProperty(LocalServer.PROPERTY, "http://127.0.0.1:9/");
        ConfigManager.getInstance(context);
        assertEquals("http://127.0.0.1:9", HostConfig.toServer("http://a.example"));
        assertEquals("http://127.0.0.1:9?q=1", HostConfig.toServer("http://a.example?q=1"));
        assertEquals("http://127.0.0.1:9/p/q", HostConfig.toServer("https://a.example:8443/p/q"));
        assertEquals("file:///sdcard/a.jpg", HostConfig.toServer("file:///sdcard/a.jpg"));
        assertEquals("http://127.0.0.1:9/x", HostConfig.toServer("http://127.0.0.1:9/x"));
        System.clearProperty(LocalServer.PROPERTY);
    }
}
