package com.quavolix.crsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.quavolix.crsdk.manager.CRCacheManager;
import com.quavolix.crsdk.manager.OpenScreenManager;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRConfigModel;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.model.CR_ID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import localserver.LocalServer;

/**
 * The rules the ads rest on: the server's validation rules and long-tail ordinals, statistics only
 * for served ads, the interstitial's daily limit and the expiry of the cached awaken ad.
 */
@RunWith(RobolectricTestRunner.class)
public class CRRulesTest {
    private Application app;
    private LocalServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = CRTestEnv.start(app);
    }

    private static Map<String, Object> record(Object... pairs) {
        Map<String, Object> record = new HashMap<String, Object>();
        for (int i = 0; i < pairs.length; i += 2) {
            record.put((String) pairs[i], pairs[i + 1]);
        }
        return record;
    }

    private static CRModel model(String id, String title) {
        CRModel model = new CRModel(id);
        model.title = title;
        model.source = "myad";
        model.source_type = 1;
        return model;
    }

    @Test
    public void serverRulesIgnoreAdsAndPickTheLongTailOrdinals() throws Exception {
        CRTestEnv.table(server, "ad_rules").add(record("keywords_ignore", "贷款,博彩"));
        CRTestEnv.table(server, "ad_config").add(record("topic_long_tail_intervals", 5, "restart_ad_show_limit", 3));
        CRTestEnv.table(server, "ad_positions").add(record("page_id", 4, "pos_id", 403, "ordinal", "2,12"));

        CRController.getInstance().onNetworkReady();
        final CRCacheManager cache = CRController.getInstance().getCacheManager();
        CRTestEnv.await(() -> cache.getAdList() != null && !cache.getAdList().isEmpty()
                && cache.getRule().keywords_ignore != null && cache.getConfig().getTopic_long_tail_intervals() == 5);

        // listed ordinals, then every 5th from the first one at or past 10
        CRController cr = CRController.getInstance();
        assertTrue(cr.shouldShowOrdinal(4, 403, "2"));
        assertTrue(cr.shouldShowOrdinal(4, 403, "12"));
        assertTrue(cr.shouldShowOrdinal(4, 403, "22"));
        assertFalse(cr.shouldShowOrdinal(4, 403, "13"));
        assertFalse(cr.shouldShowOrdinal(4, 404, "2"));

        // an ad with an ignored keyword is dropped, and the match is logged to the server
        assertTrue(cr.validateAd(model("a1", "低息贷款"), "低息贷款", "http://shop.example/a1", "{}"));
        assertFalse(cr.validateAd(model("a2", "宝宝辅食"), "宝宝辅食", "http://shop.example/a2", "{}"));
        CRTestEnv.await(() -> server.store().lastCall("/ad_validation") != null
                && "POST".equals(server.store().lastCall("/ad_validation").method));
        assertEquals("贷款", server.store().lastCall("/ad_validation").params.get("keywords"));
    }

    @Test
    public void aShowIsReportedOnlyForAServedAdAndOnlyOnce() throws Exception {
        CRTestEnv.table(server, "ads").add(CRTestEnv.ad("s1", 2, CR_ID.HOME.value(), 1, "myad", "首页广告"));
        CRRequestConfig config = new CRRequestConfig();
        config.setPositionId(CR_ID.HOME);
        final AtomicReference<Object> loaded = new AtomicReference<>();
        CRController.getInstance().loadAd(config, new OnCrListener() {
            @Override
            public void onSuccess(HashMap<Integer, List<CRModel>> map) {
                loaded.set(map);
            }

            @Override
            public void onError(String msg) {
                loaded.set(msg);
            }
        });
        CRTestEnv.await(() -> loaded.get() != null);

        CRController.getInstance().reportAction(model("s1", "首页广告"), ACTION.SHOW);
        CRTestEnv.await(() -> CRTestEnv.hasStatistics(server, "s1", ACTION.SHOW.value()));
        // the served id leaves the cache once the client has the server's answer
        CRTestEnv.await(() -> !CRController.getInstance().getCacheManager().isAdCached("s1"));
        // shown again, and an ad the server never gave: neither is reported; a click always is
        CRController.getInstance().reportAction(model("s1", "首页广告"), ACTION.SHOW);
        CRController.getInstance().reportAction(model("x9", "别处的广告"), ACTION.SHOW);
        CRController.getInstance().reportAction(model("x9", "别处的广告"), ACTION.CLICK);
        CRTestEnv.await(() -> CRTestEnv.hasStatistics(server, "x9", ACTION.CLICK.value()));
        Thread.sleep(300);

        int shows = 0;
        for (Map<String, Object> post : CRTestEnv.table(server, "ad_statistics")) {
            // the server's table is shared with the other tests: count this test's ads only
            String adId = String.valueOf(post.get("ad_id"));
            boolean mine = "s1".equals(adId) || "x9".equals(adId);
            if (mine && String.valueOf(ACTION.SHOW.value()).equals(String.valueOf(post.get("action")))) {
                shows++;
            }
        }
        assertEquals(1, shows);
    }

    @Test
    public void theInterstitialShowsAtMostItsTimesADay() throws Exception {
        CRModel insert = model("i1", "插屏广告");
        insert.position = CR_ID.SCREEN_INSERT_HOME.value();
        insert.times_type = 1;
        insert.show_times = 1;
        CRRequestConfig config = new CRRequestConfig();
        config.setPositionId(CR_ID.SCREEN_INSERT);

        ShadowApplication shadowApp = shadowOf(app);
        CRController.getInstance().getInsertCRManager().showInsertAd(config, insert);
        Intent first = shadowApp.getNextStartedActivity();
        assertNotNull(first);
        assertEquals(TranscultInsertCRActivity.class.getName(), first.getComponent().getClassName());
        assertEquals("i1", ((CRModel) first.getSerializableExtra(TranscultInsertCRActivity.INSERT_DATA_EXTRA)).id);

        // the same ad again that day: its one show is used up
        CRController.getInstance().getInsertCRManager().showInsertAd(config, insert);
        assertEquals(null, shadowApp.getNextStartedActivity());
    }

    @Test
    public void theCachedAwakenAdIsShownUntilItExpires() throws Exception {
        Map<String, Object> awaken = CRTestEnv.ad("w2", 1, CR_ID.WELCOME.value(), 1, "myad", "唤醒广告");
        awaken.put("expires", 3600);
        awaken.put("iswake", 1);
        CRTestEnv.table(server, "ads").add(awaken);
        CRConfigModel rules = new CRConfigModel();
        rules.restart_ad_show_limit = 3;
        // no waiting since the last request or show (0 would mean the defaults, 60 s and 15 min)
        rules.login_out_time = -1;
        rules.restart_ad_interval = -1;
        CRController.getInstance().getCacheManager().saveConfig(app, rules);

        final OpenScreenManager openScreen = CRController.getInstance().getOpenScreenManager();
        openScreen.requestAwakenAd();
        CRTestEnv.await(() -> openScreen.loadAdCache() != null);
        assertEquals("w2", openScreen.loadAdCache().id);
        assertTrue(openScreen.shouldShowWelcomeAd());

        // the same ad, already past its expiry
        awaken.put("expires", 0);
        openScreen.requestAwakenAd();
        CRTestEnv.await(() -> openScreen.loadAdCache() != null && openScreen.loadAdCache().expires == 0);
        assertFalse(openScreen.shouldShowWelcomeAd());
    }
}
