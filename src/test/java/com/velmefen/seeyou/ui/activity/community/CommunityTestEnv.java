package com.velmefen.seeyou.ui.activity.community;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.velmefen.baby.MainActivity;
import com.velmefen.baby.StartTestEnv;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;
import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.block.CommunityBlockActivity;
import com.velmefen.seeyou.ui.activity.community.main.CommunityHomeFragment;
import com.velmefen.seeyou.ui.activity.community.model.BlockModel;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import localserver.LocalServer;

/**
 * What the community tests share: the local server, a user of the server signed in through the
 * app's login (the app's own UtilSaverProxy then gives the community its token, id and nickname),
 * the /circles tab and the screens the app starts from it, and circles and topics of the test's
 * own on the server (the server is shared by every test of the run).
 */
public final class CommunityTestEnv {
    public final LocalServer server;
    public final Application app;
    public final Map<String, Object> user;

    private CommunityTestEnv(String nickname) throws Exception {
        server = LocalServer.start();
        app = StartTestEnv.app();
        StartTestEnv.settleTasks();
        user = StartTestEnv.newServerAccount(nickname);
        StartTestEnv.signIn(user);
        // a test's first wait drops the events left queued for the main thread: it happens here,
        // before this test's screens post theirs
        StartTestEnv.await(() -> true);
    }

    /** a new user of the server with that nickname, signed in on the device */
    public static CommunityTestEnv signIn(String nickname) throws Exception {
        return new CommunityTestEnv(nickname);
    }

    /** the token the server keeps the user's records under */
    public String token() {
        return String.valueOf(user.get("authentication_token"));
    }

    public long userId() {
        return ((Number) user.get("user_id")).longValue();
    }

    public List<Map<String, Object>> table(String name) {
        return server.store().table(name);
    }

    /** the main screen on its /circles tab */
    public MainActivity circles() {
        return Robolectric.buildActivity(MainActivity.class, MainActivity.createIntent(app, "/circles")).setup().get();
    }

    /** the list of the /circles tab's first page (the user's circles, then the hot ones), once it shows */
    public static ListView homeList(MainActivity main) throws Exception {
        final Fragment tab = main.getSupportFragmentManager().findFragmentByTag("/circles");
        final Fragment[] page = new Fragment[1];
        StartTestEnv.await(() -> {
            for (Fragment f : tab.getChildFragmentManager().getFragments()) {
                if (f instanceof CommunityHomeFragment && f.getView() != null) {
                    page[0] = f;
                }
            }
            return page[0] != null;
        });
        return ((PullToRefreshListView) page[0].getView().findViewById(R.id.pulllistview)).getRefreshableView();
    }

    /** the circles of the home list: "+name" for a joined one, "name" for a hot one */
    public static List<String> circlesOf(ListView list) {
        List<String> circles = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof BlockModel) {
                BlockModel block = (BlockModel) adapter.getItem(i);
                circles.add((block.is_joined ? "+" : "") + block.name);
            }
        }
        return circles;
    }

    /** the row of the list that shows the circle */
    public static View rowOf(ListView list, String name) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof BlockModel && name.equals(((BlockModel) adapter.getItem(i)).name)) {
                return adapter.getView(i, null, list);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** the circle's screen, opened from its row on the /circles tab */
    public CommunityBlockActivity openCircle(final String name) throws Exception {
        final ListView list = homeList(circles());
        StartTestEnv.await(() -> circlesOf(list).contains("+" + name) || circlesOf(list).contains(name));
        rowOf(list, name).performClick();
        return next(CommunityBlockActivity.class);
    }

    /** the next screen of that class the app starts */
    public <T extends Activity> T next(Class<T> screen) throws Exception {
        Intent intent = StartTestEnv.awaitStarted(screen);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** the records of the table that the user made */
    public List<Map<String, Object>> mine(String table) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : table(table)) {
            if (token().equals(row.get("user"))) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** the ids of the circles the user joined on the server */
    public List<String> joinedOnServer() {
        List<String> ids = new ArrayList<String>();
        for (Map<String, Object> join : mine("community_joins")) {
            ids.add(String.valueOf(join.get("forum_id")));
        }
        return ids;
    }

    /** the user joins the circles on the server (before the screens ask) */
    public void join(long... forumIds) {
        for (long id : forumIds) {
            Map<String, Object> join = new LinkedHashMap<String, Object>();
            join.put("user", token());
            join.put("forum_id", String.valueOf(id));
            join.put("ordinal", joinedOnServer().size());
            table("community_joins").add(join);
        }
    }

    /** a new circle of the server's own, with its rules; its id */
    public long addForum(String name, String rule) {
        long id = server.store().nextId();
        Map<String, Object> forum = new LinkedHashMap<String, Object>();
        forum.put("id", id);
        forum.put("name", name);
        forum.put("icon2", "");
        forum.put("introduction", name + "的介绍");
        forum.put("category_id", 4);
        forum.put("recommended", false);
        forum.put("is_unable_quit", false);
        forum.put("rule", rule);
        table("community_forums").add(forum);
        return id;
    }

    /** a topic somebody else posted in the circle, last replied to at reviewedDate */
    public Map<String, Object> addTopic(long forumId, String title, String reviewedDate) {
        Map<String, Object> topic = new LinkedHashMap<String, Object>();
        topic.put("id", server.store().nextId());
        topic.put("forum_id", forumId);
        topic.put("title", title);
        topic.put("content", title + "的内容");
        topic.put("images", new ArrayList<Object>());
        topic.put("publisher_id", 9900);
        topic.put("publisher_name", "别的妈妈");
        topic.put("published_date", reviewedDate);
        topic.put("reviewed_date", reviewedDate);
        topic.put("is_elite", false);
        topic.put("for_help", false);
        topic.put("is_ontop", false);
        topic.put("is_deleted", false);
        table("community_topics").add(topic);
        return topic;
    }

    /** a reply of somebody else to the topic */
    public Map<String, Object> addReply(Map<String, Object> topic, int floor, String content, long publisherId, String name) {
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("id", server.store().nextId());
        reply.put("topic_id", String.valueOf(topic.get("id")));
        reply.put("forum_id", String.valueOf(topic.get("forum_id")));
        reply.put("content", content);
        reply.put("image", "");
        reply.put("publisher_id", publisherId);
        reply.put("publisher_name", name);
        reply.put("floor_no", floor);
        reply.put("published_date", topic.get("reviewed_date"));
        reply.put("referenced_id", "");
        reply.put("is_deleted", false);
        table("community_replies").add(reply);
        return reply;
    }

    public static int id(Map<String, Object> row) {
        return ((Number) row.get("id")).intValue();
    }
}
