/*
 * Checks the tips and knowledge screens against the local server, using a baby started with 10
 * that the comments treat as ten days old. Today's tips are read from the activity's tips list; a
 * clicked item starts a detail activity whose ViewPager pages through the same tips. Collecting a
 * tip is checked both in the server's tip_collections table and in the local TodayBabyTipDo row. A
 * tip opened by uri with only an introduction must show that text, and the knowledge screens are
 * checked through their category lists and the search fragment's tips and adapter.
 */
package com.velmefen.baby.found.found.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velmefen.baby.StartTestEnv;
import com.velmefen.baby.common.utils.BabyUriParseUtil;
import com.velmefen.baby.found.R;
import com.velmefen.baby.found.found.FoundTestEnv;
import com.velmefen.baby.found.found.data.KnowLedgeCategoryDo;
import com.velmefen.baby.found.found.data.TodayBabyTipDo;
import com.oblatia.sdk.common.database.sqlite.Selector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;


/**
 * Today's tips for the baby's age show and page through in the detail (the tip's page from the
 * local server), where one is collected; the knowledge categories follow the baby's age and the knowledge search finds tips.
 */
@RunWith(RobolectricTestRunner.class)
public class TipsAndKnowledgeTest {

    @Test
    public void todaysTipsPageThroughAndOneIsCollected() throws Exception {
        final FoundTestEnv env = FoundTestEnv.start(10);
        final TodayBabyActivity today = Robolectric.buildActivity(TodayBabyActivity.class).setup().get();
        // day 11 of the baby: the three tips the server has for it
        FoundTestEnv.await(() -> today.tips.size() == 3);
        List<Integer> ids = new ArrayList<Integer>();
        for (TodayBabyTipDo tip : today.tips) {
            ids.add(tip.getId());
        }
        // The ids must come back in the order 101, 102, 103, which the page indexes below rely on.
        assertEquals(Arrays.asList(101, 102, 103), ids);

        ListView list = (ListView) today.findViewById(R.id.lvTodayBaby);
        // Header views take list positions too, so the second tip sits at position 1 plus the
        // header count.
        list.performItemClick(null, 1 + list.getHeaderViewsCount(), 0);
        Intent detailIntent = shadowOf(env.app).getNextStartedActivity();
        assertEquals(TodayBabyDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        TodayBabyDetailActivity detail = Robolectric.buildActivity(TodayBabyDetailActivity.class, detailIntent).setup().get();
        ViewPager pager = (ViewPager) detail.findViewById(R.id.tipdetail_content);
        assertEquals(3, pager.getAdapter().getCount());
        // The pager opens on the clicked tip's index, 1.
        assertEquals(1, pager.getCurrentItem());
        // Pages are found by their position tag, and the WebView's last loaded url is fetched from
        // the local server to check its heading.
        WebView page = (WebView) pager.findViewWithTag(1);
        assertTrue(StartTestEnv.served(shadowOf(page).getLastLoadedUrl()).contains("<h1>新生儿黄疸怎么看</h1>"));
        // Moving to page 2 updates currentIndex, so the collect below acts on tip 103.
        pager.setCurrentItem(2);
        assertEquals(2, detail.currentIndex);

        // collect the tip on the page shown
        detail.findViewById(R.id.ivRight).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        ViewGroup extra = (ViewGroup) share.findViewById(R.id.ll_bottom_share);
        // The collect action is the last child of the share dialog's bottom row.
        extra.getChildAt(extra.getChildCount() - 1).findViewById(R.id.ivShare).performClick();
        final List<Map<String, Object>> collected = env.server.store().table("tip_collections");
        FoundTestEnv.await(() -> {
            synchronized (collected) {
                for (Map<String, Object> c : collected) {
                    // The id is compared as text so a number or a string both match, while user_id
                    // must equal the user as a Long.
                    if ("103".equals(String.valueOf(c.get("id"))) && Long.valueOf(env.userId).equals(c.get("user_id"))) {
                        return true;
                    }
                }
            }
            return false;
        });
        // The local copy of tip 103 must also have its favourite flag set to 1.
        FoundTestEnv.await(() -> {
            TodayBabyTipDo kept = env.dao.findFirst(TodayBabyTipDo.class,
                    Selector.from(TodayBabyTipDo.class).where("id", "=", 103));
            return kept != null && kept.getFavorite_tips() == 1;
        });
    }

    @Test
    public void aTipWithoutAPageShowsItsIntroduction() throws Exception {
        FoundTestEnv.start(10);
        // The data extra is the tip as JSON with only an id, a title and an introduction, and no
        // page to load.
        BabyUriParseUtil.openUri("/baby/todaybabyDetail", Collections.<String, Object>singletonMap("data",
                "{\"id\":120,\"title\":\"宝宝打嗝怎么办\",\"introduction\":\"竖抱轻拍后背，打嗝很快就停\"}"));
        TodayBabyDetailActivity detail = Robolectric.buildActivity(TodayBabyDetailActivity.class,
                StartTestEnv.awaitStarted(TodayBabyDetailActivity.class)).setup().get();
        // Without a page, the detail shows the introduction in a content view under
        // tipdetail_content.
        TextView content = (TextView) detail.findViewById(R.id.tipdetail_content).findViewById(R.id.content);
        assertEquals("竖抱轻拍后背，打嗝很快就停", content.getText().toString());
    }

    @Test
    public void knowledgeCategoriesFollowTheBabysAgeAndTheSearchFindsTips() throws Exception {
        FoundTestEnv.start(10);
        final BabyKnowLedgeActivity knowledge = Robolectric.buildActivity(BabyKnowLedgeActivity.class).setup().get();
        FoundTestEnv.await(() -> knowledge.secondCategories.size() > 0);
        // Five first-level categories are expected before the chosen one is checked.
        assertEquals(5, knowledge.firstCategories.size());
        // a ten-day-old: the newborn category is chosen, with its second level and words
        assertEquals(1, knowledge.selectedId);
        List<String> second = new ArrayList<String>();
        for (KnowLedgeCategoryDo c : knowledge.secondCategories) {
            second.add(c.getName());
        }
        assertEquals(Arrays.asList("日常护理", "喂养"), second);
        assertEquals("脐带", knowledge.secondCategories.get(0).getWords_list().get(0).getName());

        KnowledgeSearchActivity search = Robolectric.buildActivity(KnowledgeSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.etSearch)).setText("辅食");
        search.findViewById(R.id.tvSearch).performClick();
        final KnowledgeSearchFragment results = (KnowledgeSearchFragment) search.getSupportFragmentManager()
                .findFragmentById(R.id.knowledgeSearchFragment);
        // Results load asynchronously; the ids must then be exactly 105 and 106, in that order.
        FoundTestEnv.await(() -> results.tips.size() > 0);
        List<Integer> found = new ArrayList<Integer>();
        for (TodayBabyTipDo tip : results.tips) {
            found.add(tip.getId());
        }
        assertEquals(Arrays.asList(105, 106), found);
        assertNotNull(results.adapter);
        // The adapter must hold the same two tips as the list.
        assertEquals(2, results.adapter.getCount());
    }
}
