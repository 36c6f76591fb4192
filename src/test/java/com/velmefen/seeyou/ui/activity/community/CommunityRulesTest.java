package com.velmefen.seeyou.ui.activity.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.oblatia.framework.biz.http.LingganDataWrapper;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.block.CommunityBlockActivity;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.event.GetNewModeCommunityHomeEvent;
import com.velmefen.seeyou.ui.activity.community.manager.CommunityCacheManager;
import com.velmefen.seeyou.ui.activity.community.manager.CommunityHttpManager;
import com.velmefen.seeyou.ui.activity.community.model.CommunityBlockHomeModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicDetailModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;
import localserver.Call;

/**
 * The rules the community screens rest on: a circle's topics come page by page after the last
 * one shown; the circle's head and the topic feed are kept and shown again from the cache, and
 * the search screen's kept state holds with no baby; a banned user gets 430 and the circle closes; a deleted topic answers 13000404.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityRulesTest {

    private static List<String> ids(List<TopicModel> topics) {
        List<String> ids = new ArrayList<String>();
        for (TopicModel t : topics) {
            ids.add(t.id);
        }
        return ids;
    }

    /** what the feed's loads post */
    public static class HomeEvents {
        final List<GetNewModeCommunityHomeEvent> events = new ArrayList<GetNewModeCommunityHomeEvent>();

        public void onEventMainThread(GetNewModeCommunityHomeEvent event) {
            events.add(event);
        }
    }

    private static int calls(CommunityTestEnv env, String path) {
        int n = 0;
        for (Call c : env.server.store().calls()) {
            if (c.path.equals(path)) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void aCirclesTopicsComePageByPageAfterTheLastOneShown() throws Exception {
        CommunityTestEnv env = CommunityTestEnv.start("tok-paging", 7101);
        env.addForum(310, "翻页圈", "");
        for (int i = 1; i <= 45; i++) {
            Map<String, Object> topic = env.addTopic(31000 + i, 310, "话题" + i, String.format("2016-04-01 08:%02d:00", 60 - i));
            topic.put("is_elite", i % 3 == 0);
        }
        env.table("community_topics").get(env.table("community_topics").size() - 1).put("is_ontop", true);
        CommunityHttpManager manager = new CommunityHttpManager(env.app);
        HttpHelper helper = new HttpHelper();

        // by reply time: the pinned topic heads the first page only; each page starts after the
        // reply time of the last topic shown, until an empty page
        List<String> seen = new ArrayList<String>();
        String last = "";
        List<TopicModel> page = manager.getBlockTopicList(helper, "310", last, 20, "reviewed_date_desc", "").getResult();
        assertEquals(21, page.size());
        assertTrue(page.get(0).is_ontop);
        while (!page.isEmpty()) {
            seen.addAll(ids(page));
            last = page.get(page.size() - 1).reviewed_date;
            page = manager.getBlockTopicList(helper, "310", last, 20, "reviewed_date_desc", "").getResult();
        }
        List<String> expected = new ArrayList<String>();
        expected.add("31045");
        for (int i = 1; i <= 44; i++) {
            expected.add(String.valueOf(31000 + i));
        }
        assertEquals(expected, seen);

        // by publishing: the cursor is the last topic's id; the elite tab holds the elite ones only
        List<TopicModel> elite = manager.getBlockTopicList(helper, "310", "", 10, "publish_date_desc", "elite").getResult();
        assertEquals(10, elite.size());
        assertEquals("31045", elite.get(0).id);
        List<TopicModel> more = manager.getBlockTopicList(helper, "310", elite.get(9).id, 10, "publish_date_desc", "elite").getResult();
        assertEquals(5, more.size());
        assertEquals("31015", more.get(0).id);
        for (TopicModel t : more) {
            assertTrue(t.is_elite);
        }
    }

    @Test
    public void theFeedAndACirclesHeadAreShownAgainFromTheCache() throws Exception {
        final CommunityTestEnv env = CommunityTestEnv.start("tok-cache", 7102);
        env.join(102);
        env.addForum(320, "缓存圈", "");

        // the topic feed: once loaded it is kept, and the next load without force comes from the
        // cache (no http result) without asking the server
        HomeEvents listener = new HomeEvents();
        final List<GetNewModeCommunityHomeEvent> events = listener.events;
        EventBus.getDefault().register(listener);
        try {
            CommunityController.getInstance().loadCommunityHomeInfoWithKeys(env.app, true, null, "prev", false);
            CommunityTestEnv.await(() -> events.size() == 1);
            assertTrue(events.get(0).httpResult.isSuccess());
            CommunityController.getInstance().saveCommunityCache(env.app, events.get(0).model, events.get(0).model.community_forums,
                    events.get(0).model.topics);
            CommunityTestEnv.await(() -> CommunityCacheManager.getInstance().loadCommunityHomeCache(env.app) != null);
            int asked = calls(env, "/mode_community");
            CommunityController.getInstance().loadCommunityHomeInfoWithKeys(env.app, false, null, "prev", false);
            CommunityTestEnv.await(() -> events.size() == 2);
            assertNull(events.get(1).httpResult);
            assertEquals(asked, calls(env, "/mode_community"));
            assertEquals(events.get(0).model.topics.size(), events.get(1).model.topics.size());
            assertEquals("好孕妈妈", events.get(1).model.community_forums.get(0).name);
        } finally {
            EventBus.getDefault().unregister(listener);
        }

        // a circle's head: kept from the last visit, and shown from the cache when the circle is
        // opened again (here the server no longer has it)
        final CommunityBlockActivity first = Robolectric.buildActivity(CommunityBlockActivity.class,
                CommunityBlockActivity.createIntent(env.app, 320)).setup().get();
        CommunityTestEnv.await(() -> CommunityCacheManager.getInstance().loadBlockHeader(env.app, 320) != null);
        first.finish();
        env.table("community_forums").removeIf(f -> "320".equals(String.valueOf(f.get("id"))));
        final CommunityBlockActivity again = Robolectric.buildActivity(CommunityBlockActivity.class,
                CommunityBlockActivity.createIntent(env.app, 320)).setup().get();
        CommunityTestEnv.await(() -> again.findViewById(R.id.tvTypeName) != null
                && "缓存圈".equals(((TextView) again.findViewById(R.id.tvTypeName)).getText().toString()));
        assertFalse(again.isFinishing());

        // the search screen's state, kept today for a user with no baby, is still good
        CommunityCacheManager.getInstance().saveSearchCircleState(env.app, java.util.Calendar.getInstance(), 0, null, null, env.userId);
        assertTrue(CommunityCacheManager.getInstance().isSearchCircleDataStale(env.app));
    }

    @Test
    public void aBannedUserGets430AndTheCircleCloses() throws Exception {
        final CommunityTestEnv env = CommunityTestEnv.start("tok-banned", 7103);
        Map<String, Object> ban = new java.util.LinkedHashMap<String, Object>();
        ban.put("user", env.token);
        ban.put("forum_id", "103");
        env.table("community_bans").add(ban);

        HttpResult<CommunityBlockHomeModel> head = new CommunityHttpManager(env.app).getBlockHome(new HttpHelper(), 103, false);
        assertFalse(head.isSuccess());
        assertEquals(430, head.getFailedStatusCode());
        // the other circles stay open to the user
        assertTrue(new CommunityHttpManager(env.app).getBlockHome(new HttpHelper(), 101, false).isSuccess());

        final CommunityBlockActivity block = Robolectric.buildActivity(CommunityBlockActivity.class,
                CommunityBlockActivity.createIntent(env.app, 103)).setup().get();
        CommunityTestEnv.await(block::isFinishing);
    }

    @Test
    public void aDeletedTopicAnswers13000404() throws Exception {
        CommunityTestEnv env = CommunityTestEnv.start("tok-deleted", 7104);
        CommunityHttpManager manager = new CommunityHttpManager(env.app);
        HttpHelper helper = new HttpHelper();
        env.addForum(340, "删帖圈", "");
        env.addTopic(34001, 340, "别人的话题", CommunityTestEnv.now());

        HttpResult<LingganDataWrapper<TopicDetailModel>> live = manager.getTopicDetail(helper, 34001, null, null, 1, 20);
        assertEquals(0, live.getResult().getCode());
        assertEquals("别人的话题", live.getResult().getData().topic.title);

        // somebody else's topic cannot be deleted by the user; the publisher's own can
        assertFalse(manager.deleteTopic(helper, "34001").isSuccess());
        env.table("community_topics").get(env.table("community_topics").size() - 1).put("publisher_id", (long) env.userId);
        assertTrue(manager.deleteTopic(helper, "34001").isSuccess());

        HttpResult<LingganDataWrapper<TopicDetailModel>> gone = manager.getTopicDetail(helper, 34001, null, null, 1, 20);
        assertTrue(gone.isSuccess());
        assertEquals(13000404, gone.getResult().getCode());
        assertNull(gone.getResult().getData());
        // a reply to it is refused with the same code, and the circle's list no longer holds it
        HttpResult reply = manager.postTopicReply(helper, "还在吗", 34001, null, 0, null, 0, 0, false);
        assertFalse(reply.isSuccess());
        assertEquals(13000404, reply.getCode());
        for (Map<String, Object> r : env.table("community_replies")) {
            assertFalse("34001".equals(String.valueOf(r.get("topic_id"))));
        }
        assertTrue(manager.getBlockTopicList(helper, "340", "", 20, "", "").getResult().isEmpty());
    }
}
