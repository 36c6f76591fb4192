package com.velmefen.seeyou.ui.activity.community.mytopic;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;
import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.CommunityTestEnv;
import com.velmefen.seeyou.ui.activity.community.mytopic.collect.CollectDynamicModel;
import com.velmefen.seeyou.ui.activity.community.mytopic.publish_reply.MyTopicModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * J33: "my topics" lists what the server keeps for the user: the topics they published, the
 * topics they replied to and the topics they collected; removing a collection there removes it on
 * the server and from the list.
 */
@RunWith(RobolectricTestRunner.class)
public class MyTopicTest {

    static ListAdapter listOf(Fragment fragment) {
        return ((PullToRefreshListView) fragment.getView().findViewById(R.id.pulllistview)).getRefreshableView().getAdapter();
    }

    static List<Object> items(Fragment fragment) {
        List<Object> items = new ArrayList<Object>();
        ListAdapter adapter = fragment == null || fragment.getView() == null ? null : listOf(fragment);
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof MyTopicModel || item instanceof CollectDynamicModel) {
                items.add(item);
            }
        }
        return items;
    }

    static List<String> titles(Fragment fragment) {
        List<String> titles = new ArrayList<String>();
        for (Object item : items(fragment)) {
            titles.add(item instanceof MyTopicModel ? ((MyTopicModel) item).title : ((CollectDynamicModel) item).content.title);
        }
        return titles;
    }

    static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void myTopicsRepliesAndCollectionsAreTheServersAndACollectionCanBeRemoved() throws Exception {
        final CommunityTestEnv env = CommunityTestEnv.start("tok-j33", 7330);
        env.addForum(830, "双胞胎妈妈", "");
        env.join(830);
        env.addTopic(83001, 830, "双胞胎怎么喂", "2016-06-01 09:00:00").put("publisher_id", 7330);
        env.addTopic(83002, 830, "双胞胎推车推荐", "2016-06-02 09:00:00").put("publisher_id", 7330);
        env.addTopic(83003, 830, "别人的话题", "2016-06-03 09:00:00");
        env.addTopic(83004, 830, "双胞胎的衣服", "2016-06-04 09:00:00");
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("id", 83101);
        reply.put("topic_id", "83003");
        reply.put("forum_id", "830");
        reply.put("content", "我也想知道");
        reply.put("image", "");
        reply.put("publisher_id", 7330);
        reply.put("publisher_name", "用户7330");
        reply.put("floor_no", 1);
        reply.put("published_date", "2016-06-03 10:00:00");
        reply.put("is_deleted", false);
        env.table("community_replies").add(reply);
        for (String[] c : new String[][]{{"83003", "2016-06-05 08:00:00"}, {"83004", "2016-06-05 09:00:00"}}) {
            Map<String, Object> collection = new LinkedHashMap<String, Object>();
            collection.put("user", "tok-j33");
            collection.put("topic_id", c[0]);
            collection.put("ftime", c[1]);
            env.table("community_collections").add(collection);
        }

        final MyTopicFragmentActivity mine = Robolectric.buildActivity(MyTopicFragmentActivity.class,
                MyTopicFragmentActivity.createIntent(env.app, MyTopicFragmentActivity.TYPE_PUBLISH)).setup().get();

        // the topics the user published, newest first
        CommunityTestEnv.await(() -> titles(mine.publishFragment).size() == 2);
        assertEquals(Arrays.asList("双胞胎推车推荐", "双胞胎怎么喂"), titles(mine.publishFragment));

        // the topics the user replied to
        mine.findViewById(R.id.rbReplyTopic).performClick();
        CommunityTestEnv.await(() -> titles(mine.replyFragment).size() == 1);
        assertEquals(Arrays.asList("别人的话题"), titles(mine.replyFragment));

        // the collected topics, the latest collected first
        mine.findViewById(R.id.rbCollectTopic).performClick();
        CommunityTestEnv.await(() -> titles(mine.collectFragment).size() == 2);
        assertEquals(Arrays.asList("双胞胎的衣服", "别人的话题"), titles(mine.collectFragment));

        // editing: ticking one collection and deleting it removes it on the server and here
        mine.findViewById(R.id.tvEditCollect).performClick();
        final View bottomBar = mine.collectFragment.getView().findViewById(R.id.linearBottom);
        CommunityTestEnv.await(() -> bottomBar.getVisibility() == View.VISIBLE);
        android.widget.ListView list = ((PullToRefreshListView) mine.collectFragment.getView().findViewById(R.id.pulllistview)).getRefreshableView();
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        mine.collectFragment.getView().findViewById(R.id.tvDelete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        View ok = withText(confirm.getWindow().getDecorView(), "删除");
        while (!ok.hasOnClickListeners()) {
            ok = (View) ok.getParent();
        }
        ok.performClick();
        CommunityTestEnv.await(() -> titles(mine.collectFragment).size() == 1);
        assertEquals(Arrays.asList("别人的话题"), titles(mine.collectFragment));
        List<String> kept = new ArrayList<String>();
        for (Map<String, Object> c : env.table("community_collections")) {
            if ("tok-j33".equals(c.get("user"))) {
                kept.add(String.valueOf(c.get("topic_id")));
            }
        }
        assertEquals(Arrays.asList("83003"), kept);
    }
}
