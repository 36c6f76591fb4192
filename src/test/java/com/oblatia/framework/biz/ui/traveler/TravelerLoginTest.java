package com.oblatia.framework.biz.ui.traveler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.oblatia.framework.biz.config.ConfigManager;
import com.oblatia.framework.biz.http.DefaultInterceptor;
import com.oblatia.sdk.common.http.HttpHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;
import localserver.Call;
import localserver.LocalServer;

/**
 * The union login: the offered account's token goes to the server as "XDS" auth, and the outcome
 * comes back as a TravelerLoginEvent.
 */
@RunWith(RobolectricTestRunner.class)
public class TravelerLoginTest {
    private final LinkedBlockingQueue<TravelerLoginEvent> events = new LinkedBlockingQueue<TravelerLoginEvent>();
    private LocalServer server;
    private Application app;

    public void onEvent(TravelerLoginEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        server = LocalServer.start();
        app = RuntimeEnvironment.getApplication();
        ConfigManager.getInstance(app);
        HttpHelper.init(app, false, "utf-8");
        HttpHelper.addInterceptor(new DefaultInterceptor(app));
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void loginWithTheOfferedTokenPostsTheAccount() throws Exception {
        new TravelerLoginController(app).login(null, 42L, "other-app-token");
        TravelerLoginEvent event = events.poll(10, TimeUnit.SECONDS);
        assertNotNull(event);
        assertEquals(AccountType.NORAML, event.accountType);
        JSONObject account = new JSONObject(event.result.toString());
        assertTrue(account.getLong("user_id") > 0);
        Call call = server.store().lastCall("/login_app");
        assertEquals("XDS other-app-token", call.param("auth", null));
        assertEquals(32, call.param("sign", "").length());
    }

    @Test
    public void refusedLoginPostsAnEventWithoutAccount() throws Exception {
        new TravelerLoginController(app).login(null, 42L, "");
        TravelerLoginEvent event = events.poll(10, TimeUnit.SECONDS);
        assertNotNull(event);
        assertNull(event.result);
    }
}
