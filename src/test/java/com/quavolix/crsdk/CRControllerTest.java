package com.quavolix.crsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolix.crsdk.adapter.FeedsAdapter;
import com.quavolix.crsdk.listener.OnADListener;
import com.quavolix.crsdk.listener.OnCRClickListener;
import com.quavolix.crsdk.listener.OnCommunityHomeBannerListener;
import com.quavolix.crsdk.listener.OnLimitCRShowListener;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRModelDO;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.model.CR_ID;
import com.quavolix.crsdk.view.AutoScrollViewPager;
import com.quavolix.crsdk.view.model.CRDataModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import localserver.LocalServer;
import localserver.Reply;

/**
 * J46: the community home asks the ad server for its ads, shows the banner and the feed ad,
 * reports a close, and a taobao slot without fill falls back to the page's own ad.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CRControllerTest {
    private Application app;
    private LocalServer server;
    private Activity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = CRTestEnv.start(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void communityHomeShowsTheServersAdsAndKeepsAClosedAdClosed() throws Exception {
        List<Map<String, Object>> ads = CRTestEnv.table(server, "ads");
        ads.add(CRTestEnv.ad("b1", 3, CR_ID.COMUNITY_HOME.value(), 1, "myad", "轮播广告"));
        // the second feed row: taobao first, the own ad behind it
        ads.add(CRTestEnv.ad("t1", 3, CR_ID.COMUNITY_HOME_FEED.value(), 2, "taobao", "淘宝广告"));
        ads.add(CRTestEnv.ad("f1", 3, CR_ID.COMUNITY_HOME_FEED.value(), 2, "myad", "圈子广告"));

        ListView listView = new ListView(activity);
        ArrayAdapter<String> topics = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                Arrays.asList("话题1", "话题2", "话题3", "话题4"));
        RelativeLayout bannerLayout = new RelativeLayout(activity);
        final AtomicReference<HashMap<Integer, List<CRModel>>> loaded = new AtomicReference<>();

        // the set-up of the community home feed
        CRRequestConfig config = new CRRequestConfig();
        config.setPositionId(CR_ID.COMUNITY_HOME);
        config.setPositionIdBackup(CR_ID.COMUNITY_HOME_FEED);
        config.setContext(activity, LayoutInflater.from(activity));
        config.markFlagV();
        config.setBanner(bannerLayout, new OnCommunityHomeBannerListener() {
            @Override
            public void onBannerShow(CRModel crModel, int position) {
            }

            @Override
            public void onBannerClick(CRModel crModel, int position) {
            }
        });
        config.bindListView(listView, topics);
        config.initVideoStatuses();
        config.setLimitShow(true, new OnCRClickListener() {
            @Override
            public void onCRClick(CRModel model) {
            }
        }, new OnLimitCRShowListener() {
            @Override
            public boolean canShowCR(int showOnPosition) {
                return true;
            }
        });
        final FeedsAdapter feeds = (FeedsAdapter) CRController.getInstance().loadAd(config, new OnCrListener() {
            @Override
            public void onSuccess(HashMap<Integer, List<CRModel>> map) {
                loaded.set(map);
            }

            @Override
            public void onError(String msg) {
            }
        }).getAdapter();
        assertNotNull(feeds);
        CRTestEnv.await(() -> loaded.get() != null && feeds.getCount() == 5);

        assertEquals("3", server.store().lastCall("/getad").params.get("pageid"));
        // the banner carries the server's banner ad
        assertEquals(1, bannerLayout.getChildCount());
        AutoScrollViewPager pager = (AutoScrollViewPager) bannerLayout.getChildAt(0).findViewById(R.id.galleryHeader);
        assertEquals(1, pager.getPagerAdapter().getCount());

        // the own ad took the taobao slot's place, in the second row
        CRDataModel feedAd = (CRDataModel) feeds.getItem(1);
        assertEquals("f1", feedAd.getModel().id);
        FrameLayout parent = new FrameLayout(activity);
        View row = feeds.getView(1, null, parent);
        assertEquals("圈子广告", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());

        // closing it is reported, and the row stays an empty one
        row.findViewById(R.id.iv_title_close).performClick();
        CRTestEnv.await(() -> !CRTestEnv.table(server, "ad_closes").isEmpty());
        assertEquals("f1", CRTestEnv.table(server, "ad_closes").get(0).get("ids"));
        assertTrue(feedAd.loaded);
        View closed = feeds.getView(1, null, parent);
        assertFalse(closed.findViewById(R.id.tv_content) != null);
    }

    @Test
    public void topicDetailHeaderShowsTheServersAd() throws Exception {
        CRTestEnv.table(server, "ads").add(CRTestEnv.ad("h1", 5, CR_ID.TOPIC_DETAIL_HEADER.value(), 1, "myad", "话题头部广告"));
        RelativeLayout header = new RelativeLayout(activity);
        ListView listView = new ListView(activity);
        final AtomicReference<CRModelDO> loaded = new AtomicReference<>();

        // the set-up of the topic detail page
        CRRequestConfig config = new CRRequestConfig();
        config.setPositionId(CR_ID.TOPIC_DETAIL);
        config.setPositionIdBackup(CR_ID.TOPIC_DETAIL_ITEM);
        config.setTopicId(42);
        config.setContext(activity, LayoutInflater.from(activity));
        config.setListViewAndAdapter(listView, new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, Arrays.asList("楼1", "楼2")));
        config.enableHeaderAd();
        config.setHeaderAdLayout(header, null);
        config.initVideoStatuses();
        CRController.getInstance().loadAd(config, new OnADListener() {
            @Override
            public void onAdLoadSuccess(CRModelDO crModelDO) {
                loaded.set(crModelDO);
            }
        });
        CRTestEnv.await(() -> header.getChildCount() > 0);

        assertEquals("42", server.store().lastCall("/getad").params.get("topic_id"));
        assertEquals("话题头部广告", ((TextView) header.findViewById(R.id.tvAdTitle)).getText().toString());
    }

    @Test
    public void splashShowsTheWelcomeAd() throws Exception {
        server.on("GET", "/welcome_720_1280.png", call -> Reply.bytes(CRTestEnv.png(), "image/png"));
        Map<String, Object> ad = CRTestEnv.ad("w1", 1, CR_ID.WELCOME.value(), 1, "myad", "开屏广告");
        ad.put("images", Arrays.asList(server.url() + "/welcome_720_1280.png"));
        CRTestEnv.table(server, "ads").add(ad);
        final AtomicReference<CRModel> shown = new AtomicReference<>();

        CRRequestConfig config = new CRRequestConfig();
        config.markOpenScreenShown();
        config.setOpenScreenListener(new OpenScreenAdapter() {
            @Override
            public void onOpenScreenShow(CRModel model) {
                shown.set(model);
            }

        });
        CRController.getInstance().getOpenScreenManager().requestOpenScreen(config);
        ShadowApplication shadowApp = shadowOf(app);
        final AtomicReference<Intent> started = new AtomicReference<>();
        CRTestEnv.await(() -> {
            Intent next = shadowApp.getNextStartedActivity();
            if (next != null && CRActivity.class.getName().equals(next.getComponent().getClassName())) {
                started.set(next);
            }
            return started.get() != null;
        });

        CRActivity splash = Robolectric.buildActivity(CRActivity.class, started.get()).setup().get();
        assertEquals("w1", shown.get().id);
        assertNotNull(splash.findViewById(R.id.iv_open_screen));
        CRTestEnv.await(() -> CRTestEnv.hasStatistics(server, "w1", 1));
    }
}
