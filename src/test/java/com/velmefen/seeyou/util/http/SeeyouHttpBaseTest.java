package com.velmefen.seeyou.util.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.velmefen.baby.StartTestEnv;
import com.velmefen.seeyou.util.HttpConfigures;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.TreeMap;

import localserver.LocalServer;

/**
 * The seeyou http layer: calls go to the configured server with their query and body and the
 * signed-in account's token; a refusal carries the server's code and message, and the codes the
 * app shows itself (11, 16, 401, 405, 500) go to the app's toast handler and count as handled.
 */
@RunWith(RobolectricTestRunner.class)
public class SeeyouHttpBaseTest {

    @Test
    public void callsCarryQueryBodyAndTheAccountsToken() throws Exception {
        LocalServer server = LocalServer.start();
        Map<String, Object> user = StartTestEnv.newServerAccount("请求妈妈");
        StartTestEnv.signIn(user);
        HttpBase http = new HttpBase();

        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("specialid", "1");
        params.put("catid", "1");
        HttpResult result = http.doGet(StartTestEnv.app(), HttpConfigures.SPECIAL_LIST_URL, http.buildQueryString(params));
        assertTrue(result.isSuccess());
        assertEquals(200, result.statusCode);
        assertTrue(result.content, result.content.contains("\"name\":\"辅食专题\""));
        assertEquals("catid=1&specialid=1", server.store().lastCall("/forum_special").query);

        http.doPostJson(StartTestEnv.app(), HttpConfigures.BANNER_URL, "{\"banner_id\":\"9\",\"position\":\"2\"}");
        Map<String, Object> kept = null;
        for (Map<String, Object> post : server.store().table("community_posts")) {
            kept = user.get("authentication_token").equals(post.get("user")) ? post : kept;
        }
        assertEquals("/community/banner-statistics", kept.get("path"));
        assertEquals("9", String.valueOf(kept.get("banner_id")));
    }

    @Test
    public void aRefusalCarriesTheServersCodeAndShownCodesAreToasted() throws Exception {
        LocalServer.start();
        HttpBase http = new HttpBase();

        // signed out: joining is refused with 401, which the app shows
        HttpResult result = http.doPost(StartTestEnv.app(), "http://circle.example/join_forum", "ids=101");
        assertFalse(result.isSuccess());
        assertEquals(401, result.getErrorCode());
        assertTrue(result.isErrorHandled());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        // signed in: checking in to a circle not joined is refused with the server's own code
        StartTestEnv.signIn(StartTestEnv.newServerAccount("签到妈妈"));
        result = http.doPost(StartTestEnv.app(), "http://circle.example/checkin", "forum_id=104");
        assertEquals(403, result.statusCode);
        assertEquals(403, result.getErrorCode());
        assertEquals("加入圈子后才能签到", result.getErrorMessage());
        assertFalse(result.isErrorHandled());
    }
}
