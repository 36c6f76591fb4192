/*
 * Checks how the baby app builds its addresses. API endpoints are read from the running local
 * server, and web pages from UrlConstant, whose host prefix follows ConfigManager's environment.
 */
package com.velmefen.baby.common.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.oblatia.framework.biz.config.ConfigManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import localserver.LocalServer;

/**
 * The baby app's urls: the server's endpoints on the configured server, and the web pages by
 * environment.
 */
@RunWith(RobolectricTestRunner.class)
public class UrlBuildingTest {

    /**
     * Sets the environment back to PRODUCT after each test. That is the environment the first
     * album check expects.
     */
    @After
    public void tearDown() {
        ConfigManager.getInstance(RuntimeEnvironment.getApplication()).setEnvironment(ConfigManager.Environment.PRODUCT);
    }

    @Test
    public void endpointsGoToTheConfiguredServerAndIdEndpointsTakeTheIdAfterASlash() {
        LocalServer server = LocalServer.start();
        ConfigManager.getInstance(RuntimeEnvironment.getApplication());
        // Each endpoint is the server's url followed by its path.
        assertEquals(server.url() + "/get_multi_baby_data", API.GET_MULTI_BABY_DATA.getUrl());
        // getMethod gives the number of the verb in the endpoint's name: 1 for this POST endpoint
        // and 3 for the DELETE one below.
        assertEquals(1, API.POST_MULTI_BABY_DATA.getMethod());
        // An id endpoint's url ends in a slash, so appending 42 gives
        // ".../put_add_tips_to_server/42".
        assertEquals(server.url() + "/put_add_tips_to_server/42", API.PUT_ADD_TIPS_TO_SERVER.getUrl() + 42);
        assertEquals(3, API.DELETE_TIPS_TO_SERVER.getMethod());
    }

    @Test
    public void webPagesTakeTheEnvironmentsHostPrefix() {
        Application app = RuntimeEnvironment.getApplication();
        BabyApplication.init(app, null);
        ConfigManager config = ConfigManager.getInstance(app);
        UrlConstant urls = UrlConstant.getInstance();
        assertEquals("http://view.mamaapp.example/album", urls.getAlbumUrl());
        // Changing the environment on the same ConfigManager changes what the same UrlConstant
        // returns next, with no new instance.
        config.setEnvironment(ConfigManager.Environment.PRE_PRODUCT);
        assertEquals("http://yf-view.mamaapp.example/album", urls.getAlbumUrl());
        assertEquals("http://yf.babytime.mamaapp.example/cfoods?", urls.getCfoodsUrl());
        config.setEnvironment(ConfigManager.Environment.TEST);
        assertEquals("http://test-tools-node.mamaapp.example/eatable-detail", urls.getEatableDetailUrl());
        assertTrue(urls.getTipsTagSearchUrl().startsWith("http://test.gravidity."));
    }
}
