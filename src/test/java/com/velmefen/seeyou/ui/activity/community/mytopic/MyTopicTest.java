/*
 * Drives the my-topics screen under Robolectric against the fake community server that
 * CommunityTestEnv seeds, and checks that the published, replied and collected tabs list the
 * server's rows and that deleting from a tab changes the server's tables. Both tests seed forums,
 * topics, replies and collections, open MyTopicFragmentActivity with TYPE_PUBLISH, switch tabs by
 * clicking, then poll with StartTestEnv.await until each fragment's adapter shows the expected
 * rows. The static helpers list and titles read a page's rows; titles is also what the await
 * conditions poll, so it must cope with a page whose view is not created yet.
 */
package com.velmefen.seeyou.ui.activity.community.mytopic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;
import com.velmefen.baby.SplashActivity;
import com.velmefen.baby.StartTestEnv;
import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.CommunityTestEnv;
import com.velmefen.seeyou.ui.activity.community.block.CircleTest;
import com.velmefen.seeyou.ui.activity.community.block.CommunityBlockActivity;
import com.velmefen.seeyou.ui.activity.community.event.CommunityEventDispatcher;
import com.velmefen.seeyou.ui.activity.community.mytopic.collect.CollectDynamicModel;
import com.velmefen.seeyou.ui.activity.community.mytopic.publish_reply.MyTopicModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * "My topics" lists what the server keeps for the account: the topics it published, the
 * topics it replied to and the topics it collected; removing a collection there removes it on
 * the server too.
 */
@RunWith(RobolectricTestRunner.class)
public class MyTopicTest {

    /**
     * Unwraps the pull-to-refresh widget to the ListView it holds; that list's positions count
     * header rows before data rows, which is why a later click is offset by getHeaderViewsCount.
     */
    static ListView list(Fragment page) {
        return ((PullToRefreshListView) page.getView().findViewById(R.id.pulllistview)).getRefreshableView();
    }

    /**
     * Collects the row titles in adapter order, taking the title straight from MyTopicModel rows
     * or from the nested content of CollectDynamicModel rows; any other item, such as a header, is
     * skipped.
     */
    static List<String> titles(Fragment page) {
        List<String> titles = new ArrayList<String>();
        // A null page, view or adapter gives an empty list instead of throwing, so await
        // conditions can run before the fragment is laid out.
        ListAdapter adapter = page == null || page.getView() == null ? null : list(page).getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof MyTopicModel) {
                titles.add(((MyTopicModel) item).title);
            } else if (item instanceof CollectDynamicModel) {
                titles.add(((CollectDynamicModel) item).content.title);
            }
        }
        return titles;
    }

    @Test
    public void myTopicsRepliesAndCollectionsAreTheServersAndACollectionCanBeRemoved() throws Exception {
        // Two topics get the user as publisher, one other topic gets a reply from the user, and
        // the two topics not published by the user are then collected.
        final CommunityTestEnv env = CommunityTestEnv.signIn("双胞胎妈妈");
        long forum = env.addForum("双胞胎圈", "");
        env.addTopic(forum, "双胞胎怎么喂", "2016-06-01 09:00:00").put("publisher_id", env.userId());
        env.addTopic(forum, "双胞胎推车推荐", "2016-06-02 09:00:00").put("publisher_id", env.userId());
        Map<String, Object> others = env.addTopic(forum, "别人的话题", "2016-06-03 09:00:00");
        Map<String, Object> clothes = env.addTopic(forum, "双胞胎的衣服", "2016-06-04 09:00:00");
        env.addReply(others, 1, "我也想知道", env.userId(), "双胞胎妈妈");
        // Each collection row is keyed by the account token in the user column and by the topic id
        // as a string, and takes the topic's reviewed_date as its time; the collect tab's expected
        // order, clothes topic first, rests on these times.
        for (Map<String, Object> topic : Arrays.asList(others, clothes)) {
            Map<String, Object> collection = new LinkedHashMap<String, Object>();
            collection.put("user", env.token());
            collection.put("topic_id", String.valueOf(topic.get("id")));
            collection.put("ftime", topic.get("reviewed_date"));
            env.table("community_collections").add(collection);
        }

        // as a message about the user's topics opens it
        env.app.startActivity(MyTopicFragmentActivity.createIntent(env.app, MyTopicFragmentActivity.TYPE_PUBLISH));
        final MyTopicFragmentActivity mine = env.next(MyTopicFragmentActivity.class);
        // The publish tab must list only the two topics whose publisher_id is the user, the one
        // added with the later time first.
        StartTestEnv.await(() -> titles(mine.publishFragment).size() == 2);
        assertEquals(Arrays.asList("双胞胎推车推荐", "双胞胎怎么喂"), titles(mine.publishFragment));

        // The reply tab must show only the topic the user replied to, not the user's own topics.
        mine.findViewById(R.id.rbReplyTopic).performClick();
        StartTestEnv.await(() -> titles(mine.replyFragment).size() == 1);
        assertEquals(Arrays.asList("别人的话题"), titles(mine.replyFragment));
        // the chosen tab is marked apart from the others
        assertNotEquals(((TextView) mine.findViewById(R.id.rbReplyTopic)).getCurrentTextColor(),
                ((TextView) mine.findViewById(R.id.rbPublishTopic)).getCurrentTextColor());

        // the collections, the latest first; one ticked and deleted goes on the server too
        mine.findViewById(R.id.rbCollectTopic).performClick();
        StartTestEnv.await(() -> titles(mine.collectFragment).size() == 2);
        assertEquals(Arrays.asList("双胞胎的衣服", "别人的话题"), titles(mine.collectFragment));
        // Tapping edit brings up the bottom bar with the delete button; an item is ticked only
        // after the bar is visible.
        mine.findViewById(R.id.tvEditCollect).performClick();
        final View bottomBar = mine.collectFragment.getView().findViewById(R.id.linearBottom);
        StartTestEnv.await(() -> bottomBar.getVisibility() == View.VISIBLE);
        ListView list = list(mine.collectFragment);
        // Position getHeaderViewsCount() is the first data row, the clothes topic, so ticking it
        // and confirming delete should leave only the other collection.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        mine.collectFragment.getView().findViewById(R.id.tvDelete).performClick();
        StartTestEnv.tapInDialog("删除");
        // Waits until both the list and the server's collections for this account, read through
        // env.mine, are down to one row, then checks the survivor is the other person's topic, so
        // the removed row is the ticked one.
        StartTestEnv.await(() -> titles(mine.collectFragment).size() == 1 && env.mine("community_collections").size() == 1);
        assertEquals(String.valueOf(others.get("id")), env.mine("community_collections").get(0).get("topic_id"));
    }

    @Test
    public void anOwnTopicDeletedThereIsDeletedOnTheServerAndLeavesItsCircle() throws Exception {
        // One own topic and one other topic sit in a joined circle; the own one is deleted from
        // the publish tab and the circle must then list only the other.
        final CommunityTestEnv env = CommunityTestEnv.signIn("删帖妈妈");
        long forum = env.addForum("删帖圈", "");
        final Map<String, Object> own = env.addTopic(forum, "发错圈的话题", "2016-06-05 09:00:00");
        own.put("publisher_id", env.userId());
        env.addTopic(forum, "留下的话题", "2016-06-04 09:00:00");
        env.join(forum);
        // the launcher fetches the server's settings, which let the user delete own topics
        Robolectric.buildActivity(SplashActivity.class).setup();
        StartTestEnv.await(() -> CommunityEventDispatcher.getInstance().getCanDelTopic(env.app));

        env.app.startActivity(MyTopicFragmentActivity.createIntent(env.app, MyTopicFragmentActivity.TYPE_PUBLISH));
        final MyTopicFragmentActivity mine = env.next(MyTopicFragmentActivity.class);
        StartTestEnv.await(() -> titles(mine.publishFragment).size() == 1);
        mine.findViewById(R.id.tvEditPublish).performClick();
        final View bottomBar = mine.publishFragment.getView().findViewById(R.id.linearBottom);
        // Requiring a positive height makes a finished layout pass a precondition of the
        // text-height check below.
        StartTestEnv.await(() -> bottomBar.getVisibility() == View.VISIBLE && bottomBar.getHeight() > 0);
        // the edit bar's delete word has the height of its text inside its padding
        TextView delete = (TextView) bottomBar.findViewById(R.id.tvDelete);
        // The inner height is the view height minus top and bottom padding; for example a 48px
        // view with 10px padding each side leaves 28px, enough for 28px text but not for 30px.
        assertTrue(delete.getHeight() - delete.getPaddingTop() - delete.getPaddingBottom() >= delete.getTextSize());
        StartTestEnv.tap(list(mine.publishFragment), "发错圈的话题");
        delete.performClick();
        StartTestEnv.tapInDialog("删除");
        // The fake server marks the seeded map itself with is_deleted, so the test polls that map
        // together with the emptied publish list.
        StartTestEnv.await(() -> Boolean.TRUE.equals(own.get("is_deleted")) && titles(mine.publishFragment).isEmpty());

        // Opening the circle afterwards checks that the deleted topic is gone from the circle's
        // listing too, leaving only the other topic.
        final CommunityBlockActivity circle = env.openCircle("删帖圈");
        StartTestEnv.await(() -> !CircleTest.titles(circle).isEmpty());
        assertEquals(Arrays.asList("留下的话题"), CircleTest.titles(circle));
    }
}
