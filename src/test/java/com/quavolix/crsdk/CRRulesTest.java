package com.quavolix.crsdk;

import static com.velmefen.baby.StartTestEnv.app;
import static com.velmefen.baby.StartTestEnv.await;
import static com.velmefen.baby.StartTestEnv.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.quavolix.crsdk.manager.CRCacheManager;
import com.quavolix.crsdk.manager.OpenScreenManager;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRConfigModel;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRPositionModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.model.CRRule;
import com.quavolix.crsdk.model.CR_ID;
import com.velmefen.baby.StartTestEnv;
import com.velmefen.baby.ui.main.timeaxis.TimeAxisTestEnv;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import localserver.LocalServer;

/**
 * The rules the ads rest on, with the ad SDK as the app starts it: the validation rules and the
 * long-tail ordinals, statistics only for served ads, the interstitial once the SDK has loaded and
 * at most its times a day, and the expiry of the cached awaken ad.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CRRulesTest {

    private static CRModel model(String id, String title) {
        CRModel model = new CRModel(id);
        model.title = title;
        model.source = "myad";
        model.source_type = 1;
        return model;
    }

    private static CRRequestConfig config(CR_ID page) {
        CRRequestConfig config = new CRRequestConfig();
        config.setPositionId(page);
        return config;
    }

    @After
    public void tearDown() {
        CRTestEnv.removeAds();
    }

    @Test
    public void ignoredKeywordsDropAnAdAndLongTailOrdinalsFollowTheInterval() throws Exception {
        LocalServer server = CRTestEnv.server();
        CRController cr = CRController.getInstance();
        CRCacheManager cache = cr.getCacheManager();
        CRRule rule = new CRRule();
        rule.keywords_ignore = "贷款,博彩";
        cache.saveRule(rule);
        CRConfigModel config = new CRConfigModel();
        config.topic_long_tail_intervals = 5;
        cache.saveConfig(app(), config);
        cache.saveAdList(Arrays.asList(CRPositionModel.newBuilder().pageId(CR_ID.BLOCK_HOME.value())
                .posId(CR_ID.BLOCK_ITEM.value()).ordinal("2,12").build()));

        // listed ordinals, then every 5th from the first one at or past 10
        assertTrue(cr.shouldShowOrdinal(4, 403, "2"));
        assertTrue(cr.shouldShowOrdinal(4, 403, "12"));
        assertTrue(cr.shouldShowOrdinal(4, 403, "22"));
        assertFalse(cr.shouldShowOrdinal(4, 403, "13"));
        assertFalse(cr.shouldShowOrdinal(4, 404, "2"));

        // an ad with an ignored keyword is dropped, and the match is logged to the server
        assertTrue(cr.validateAd(model("a1", "低息贷款"), "低息贷款", "http://shop.example/a1", "{}"));
        assertFalse(cr.validateAd(model("a2", "宝宝辅食"), "宝宝辅食", "http://shop.example/a2", "{}"));
        await(() -> server.store().lastCall("/ad_validation") != null
                && "POST".equals(server.store().lastCall("/ad_validation").method));
        assertEquals("贷款", server.store().lastCall("/ad_validation").params.get("keywords"));
    }

    @Test
    public void aShowIsReportedOnlyForAServedAdAndOnlyOnce() throws Exception {
        LocalServer server = CRTestEnv.server();
        CRTestEnv.ad(server, "s1", CR_ID.HOME.value(), CR_ID.HOME.value(), 1, "首页广告");
        final Object[] loaded = new Object[1];
        CRController.getInstance().loadAd(config(CR_ID.HOME), new OnCrListener() {
            @Override
            public void onSuccess(HashMap<Integer, List<CRModel>> map) {
                loaded[0] = map;
            }

            @Override
            public void onError(String msg) {
                loaded[0] = msg;
            }
        });
        await(() -> loaded[0] != null);

        CRController.getInstance().reportAction(model("s1", "首页广告"), ACTION.SHOW);
        await(() -> CRTestEnv.hasStatistics(server, "s1", ACTION.SHOW.value()));
        // the served id leaves the cache once the client has the server's answer
        await(() -> !CRController.getInstance().getCacheManager().isAdCached("s1"));
        // shown again, and an ad the server never gave: neither is reported; a click always is
        CRController.getInstance().reportAction(model("s1", "首页广告"), ACTION.SHOW);
        CRController.getInstance().reportAction(model("x9", "别处的广告"), ACTION.SHOW);
        CRController.getInstance().reportAction(model("x9", "别处的广告"), ACTION.CLICK);
        await(() -> CRTestEnv.hasStatistics(server, "x9", ACTION.CLICK.value()));
        StartTestEnv.settleTasks();

        int shows = 0;
        for (Map<String, Object> post : server.store().table("ad_statistics")) {
            boolean mine = "s1".equals(post.get("ad_id")) || "x9".equals(post.get("ad_id"));
            if (mine && String.valueOf(ACTION.SHOW.value()).equals(String.valueOf(post.get("action")))) {
                shows++;
            }
        }
        assertEquals(1, shows);
    }

    @Test
    public void theServersInterstitialShowsOnceTheSdkHasLoadedAndAtMostItsTimesADay() throws Exception {
        LocalServer server = CRTestEnv.server();
        Map<String, Object> insert = CRTestEnv.ad(server, "i1", CR_ID.SCREEN_INSERT.value(), CR_ID.SCREEN_INSERT_HOME.value(), 1, "插屏广告");
        insert.put("times_type", 1);
        insert.put("show_times", 1);
        final CRController cr = CRController.getInstance();
        // the SDK's start has loaded its positions; the insert manager is built by its first user
        await(() -> cr.getCacheManager().isLoaded());
        cr.getInsertCRManager();
        CRRequestConfig home = config(CR_ID.SCREEN_INSERT);
        home.enableInsertHome();

        final int[] answered = new int[1];
        OnCrListener counter = new OnCrListener() {
            @Override
            public void onSuccess(HashMap<Integer, List<CRModel>> map) {
                answered[0]++;
            }

            @Override
            public void onError(String msg) {
                answered[0]++;
            }
        };
        cr.loadAd(home, counter);
        CRModel shown = (CRModel) awaitStarted(TranscultInsertCRActivity.class)
                .getSerializableExtra(TranscultInsertCRActivity.INSERT_DATA_EXTRA);
        assertEquals("i1", shown.id);

        // the same ad again that day: its one show is used up
        cr.loadAd(home, counter);
        await(() -> answered[0] == 2);
        // past the half second the SDK waits before it shows an interstitial
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void theCachedAwakenAdIsShownUntilItExpires() throws Exception {
        LocalServer server = CRTestEnv.server();
        Map<String, Object> awaken = CRTestEnv.ad(server, "w2", CR_ID.WELCOME.value(), CR_ID.WELCOME.value(), 1, "唤醒广告");
        awaken.put("expires", 3600);
        awaken.put("iswake", 1);
        CRConfigModel rules = new CRConfigModel();
        rules.restart_ad_show_limit = 3;
        // no waiting since the last request or show (0 would mean the defaults, 60 s and 15 min)
        rules.login_out_time = -1;
        rules.restart_ad_interval = -1;
        CRController.getInstance().getCacheManager().saveConfig(app(), rules);

        final OpenScreenManager openScreen = CRController.getInstance().getOpenScreenManager();
        openScreen.requestAwakenAd();
        await(() -> openScreen.loadAdCache() != null);
        assertEquals("w2", openScreen.loadAdCache().id);
        assertTrue(openScreen.shouldShowWelcomeAd());

        // the same ad, already past its expiry
        awaken.put("expires", 0);
        openScreen.requestAwakenAd();
        await(() -> openScreen.loadAdCache() != null && openScreen.loadAdCache().expires == 0);
        assertFalse(openScreen.shouldShowWelcomeAd());
    }

    @Test
    public void aColdStartsWelcomeAdLeavesTheExpiredAwakenAdExpired() throws Exception {
        LocalServer server = CRTestEnv.server();
        Map<String, Object> awaken = CRTestEnv.ad(server, "w3", CR_ID.WELCOME.value(), CR_ID.WELCOME.value(), 1, "开屏广告");
        awaken.put("expires", 1);
        awaken.put("iswake", 1);
        CRConfigModel rules = new CRConfigModel();
        rules.restart_ad_show_limit = 3;
        rules.login_out_time = -1;
        rules.restart_ad_interval = -1;
        CRController.getInstance().getCacheManager().saveConfig(app(), rules);
        final OpenScreenManager openScreen = CRController.getInstance().getOpenScreenManager();
        openScreen.requestAwakenAd();
        await(() -> openScreen.loadAdCache() != null);
        Thread.sleep(1100);
        assertFalse(openScreen.shouldShowWelcomeAd());

        // the next cold start asks for its welcome ad and shows it (within the 2.5 s it waits)
        openScreen.requestOpenScreen(new CRRequestConfig());
        TimeAxisTestEnv.await("the welcome ad", () -> {
            Intent next = shadowOf(app()).getNextStartedActivity();
            return next != null && CRActivity.class.getName().equals(next.getComponent().getClassName());
        });
        assertFalse(openScreen.shouldShowWelcomeAd());
    }
}
