package com.velmefen.seeyou.ui.activity.community.topicdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.oblatia.framework.ui.widgets.dialog.bottomdialog.BottomMenuDialog;
import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.CommunityTestEnv;
import com.velmefen.seeyou.ui.activity.community.event.CommunityEventDispatcher;
import com.velmefen.seeyou.ui.activity.community.event.ICommunityEventDispatchListener;
import com.velmefen.seeyou.ui.activity.community.model.TopicCommentModel;
import com.velmefen.seeyou.ui.activity.community.views.PraiseButton;
import com.velmefen.seeyou.ui.activity.community.views.VoteLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * J30: the topic detail screen shows a topic and its replies; replying, praising a reply,
 * collecting, reporting and voting are kept by the server and shown; the user deletes their own
 * reply; a deleted topic and a banned user close the screen as the code says.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicDetailTest {

    static Map<String, Object> addReply(CommunityTestEnv env, int id, int topicId, int forumId, int floor, String content,
                                        int publisherId) {
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("id", id);
        reply.put("topic_id", String.valueOf(topicId));
        reply.put("forum_id", String.valueOf(forumId));
        reply.put("content", content);
        reply.put("image", "");
        reply.put("publisher_id", publisherId);
        reply.put("publisher_name", "用户" + publisherId);
        reply.put("floor_no", floor);
        reply.put("published_date", CommunityTestEnv.now());
        reply.put("referenced_id", "");
        reply.put("is_deleted", false);
        env.table("community_replies").add(reply);
        return reply;
    }

    /** the app's configuration as the app's listener gives it: replies may be deleted by their writer */
    static void allowDeletingReplies() {
        CommunityEventDispatcher.getInstance().setListener((ICommunityEventDispatchListener) Proxy.newProxyInstance(
                ICommunityEventDispatchListener.class.getClassLoader(), new Class<?>[]{ICommunityEventDispatchListener.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("getCanDelReview")) {
                        return true;
                    }
                    Class<?> type = method.getReturnType();
                    return type == boolean.class ? Boolean.FALSE : type == int.class ? Integer.valueOf(0) : null;
                }));
    }

    static TopicDetailActivity open(CommunityTestEnv env, int topicId) {
        return Robolectric.buildActivity(TopicDetailActivity.class, TopicDetailActivity.createIntent(env.app, topicId)).setup().get();
    }

    /** the reply rows the list shows, by content */
    static List<String> shownReplies(TopicDetailActivity detail) {
        List<String> replies = new ArrayList<String>();
        ListAdapter adapter = detail.listView.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof TopicCommentModel) {
                replies.add(((TopicCommentModel) adapter.getItem(i)).content);
            }
        }
        return replies;
    }

    /** the list row of the reply with the given content */
    static View row(TopicDetailActivity detail, String content) {
        ListAdapter adapter = detail.listView.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof TopicCommentModel && content.equals(((TopicCommentModel) adapter.getItem(i)).content)) {
                return adapter.getView(i, null, detail.listView);
            }
        }
        throw new AssertionError("no row " + content);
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

    /** taps what shows the text in the latest dialog (the view itself or the row that holds it) */
    static void tapInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        View view = withText(dialog.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    static Map<String, Object> replyOnServer(CommunityTestEnv env, String content) {
        for (Map<String, Object> reply : env.table("community_replies")) {
            if (content.equals(reply.get("content"))) {
                return reply;
            }
        }
        throw new AssertionError("no reply " + content);
    }

    static List<Map<String, Object>> rowsOf(CommunityTestEnv env, String table, String user) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : env.table(table)) {
            if (user.equals(row.get("user"))) {
                rows.add(row);
            }
        }
        return rows;
    }

    @Test
    public void aTopicShowsItsRepliesAndTheUserRepliesPraisesAndDeletesTheirReply() throws Exception {
        final CommunityTestEnv env = CommunityTestEnv.start("tok-j30", 7030);
        allowDeletingReplies();
        env.addForum(800, "夏天妈妈", "不发广告");
        env.join(800);
        env.addTopic(80001, 800, "宝宝夜里总醒", CommunityTestEnv.now());
        addReply(env, 80101, 80001, 800, 1, "我家也是", 9901);
        addReply(env, 80102, 80001, 800, 2, "多抱抱就好", 9902);
        final TopicDetailActivity detail = open(env, 80001);

        // the topic and its replies in floor order
        CommunityTestEnv.await(() -> shownReplies(detail).size() == 2);
        assertEquals(Arrays.asList("我家也是", "多抱抱就好"), shownReplies(detail));
        assertEquals("宝宝夜里总醒", ((TextView) detail.findViewById(R.id.tvTopicTitle)).getText().toString().trim());

        // a reply is sent to the server and added at the end of the list
        detail.replyEdit.setText("谢谢大家");
        detail.findViewById(R.id.tvSend).performClick();
        CommunityTestEnv.await(() -> shownReplies(detail).size() == 3);
        assertEquals("谢谢大家", shownReplies(detail).get(2));
        Map<String, Object> mine = replyOnServer(env, "谢谢大家");
        assertEquals("80001", mine.get("topic_id"));
        assertEquals(7030L, ((Number) mine.get("publisher_id")).longValue());
        assertEquals("", detail.replyEdit.getText().toString());

        // praising another mother's reply is kept by the server and counted on the row
        PraiseButton praise = (PraiseButton) row(detail, "多抱抱就好").findViewById(R.id.btn_praise);
        praise.performClick();
        CommunityTestEnv.await(() -> rowsOf(env, "community_praises", "tok-j30").size() == 1);
        assertEquals("80102", String.valueOf(rowsOf(env, "community_praises", "tok-j30").get(0).get("review_id")));
        assertEquals("1", ((PraiseButton) row(detail, "多抱抱就好").findViewById(R.id.btn_praise)).getText().toString());

        // the user's own reply offers deleting; confirming deletes it on the server and in the list
        row(detail, "谢谢大家").findViewById(R.id.linearItem).performLongClick();
        tapInDialog("删除回复");
        tapInDialog("删除");
        CommunityTestEnv.await(() -> shownReplies(detail).size() == 2);
        assertEquals(Boolean.TRUE, replyOnServer(env, "谢谢大家").get("is_deleted"));
        assertEquals(Arrays.asList("我家也是", "多抱抱就好"), shownReplies(detail));

        // another mother's reply offers no deleting
        row(detail, "我家也是").findViewById(R.id.linearItem).performLongClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu instanceof BottomMenuDialog);
        assertNotNull(withText(menu.getWindow().getDecorView(), "举报"));
        assertEquals(null, withText(menu.getWindow().getDecorView(), "删除回复"));
    }

    @Test
    public void collectingReportingAndVotingAreKeptByTheServer() throws Exception {
        final CommunityTestEnv env = CommunityTestEnv.start("tok-j30b", 7031);
        env.addForum(801, "秋天妈妈", "");
        env.join(801);
        Map<String, Object> topic = env.addTopic(80011, 801, "哪种奶瓶好用", CommunityTestEnv.now());
        Map<String, Object> vote = new LinkedHashMap<String, Object>();
        vote.put("id", 77);
        vote.put("vote_type", 1);
        vote.put("item_type", 1);
        vote.put("most_choose", 1);
        vote.put("over_time", 86400);
        List<Object> items = new ArrayList<Object>();
        for (String[] item : new String[][]{{"1", "玻璃的"}, {"2", "塑料的"}}) {
            Map<String, Object> option = new LinkedHashMap<String, Object>();
            option.put("id", Integer.parseInt(item[0]));
            option.put("name", item[1]);
            option.put("image", "");
            items.add(option);
        }
        vote.put("items", items);
        topic.put("vote", vote);
        final TopicDetailActivity detail = open(env, 80011);
        CommunityTestEnv.await(() -> detail.detailModel.topic != null && detail.detailModel.topic.vote != null
                && detail.voteLayout.getVisibility() == View.VISIBLE);

        // collecting from the topic's menu
        detail.findViewById(R.id.ivRight).performClick();
        tapInDialog(detail.getString(R.string.share_collect));
        CommunityTestEnv.await(() -> rowsOf(env, "community_collections", "tok-j30b").size() == 1);
        assertEquals("80011", rowsOf(env, "community_collections", "tok-j30b").get(0).get("topic_id"));
        CommunityTestEnv.await(() -> detail.detailModel.topic.is_favorite);

        // reporting it for advertising
        detail.findViewById(R.id.ivRight).performClick();
        tapInDialog(detail.getString(R.string.share_report));
        tapInDialog("广告信息");
        CommunityTestEnv.await(() -> rowsOf(env, "community_posts", "tok-j30b").size() == 1);
        Map<String, Object> complaint = rowsOf(env, "community_posts", "tok-j30b").get(0);
        assertEquals("/users/me/post_complaint", complaint.get("path"));
        CommunityTestEnv.await(() -> detail.getString(R.string.community_report).equals(ShadowToast.getTextOfLatestToast()));

        // voting for the second option; the screen then shows that the user voted
        VoteLayout voteLayout = detail.voteLayout;
        tapIn(voteLayout, "塑料的");
        tapIn(voteLayout, "投票");
        CommunityTestEnv.await(() -> rowsOf(env, "community_votes", "tok-j30b").size() == 1);
        assertEquals("2", rowsOf(env, "community_votes", "tok-j30b").get(0).get("item_id"));
        CommunityTestEnv.await(() -> withText(detail.voteLayout, "你已投票") != null);
        assertTrue(detail.detailModel.topic.vote.is_voted);
    }

    static void tapIn(View root, String text) {
        View view = withText(root, text);
        assertNotNull(text, view);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    @Test
    public void aDeletedTopicAndABannedUserCloseTheScreen() throws Exception {
        final CommunityTestEnv env = CommunityTestEnv.start("tok-j30c", 7032);
        env.addForum(802, "冬天妈妈", "");
        env.addForum(803, "禁言的圈子", "");
        Map<String, Object> gone = env.addTopic(80021, 802, "已删的话题", CommunityTestEnv.now());
        gone.put("is_deleted", true);
        env.addTopic(80031, 803, "禁言圈的话题", CommunityTestEnv.now());
        Map<String, Object> ban = new LinkedHashMap<String, Object>();
        ban.put("user", "tok-j30c");
        ban.put("forum_id", "803");
        env.table("community_bans").add(ban);

        // 13000404: the screen says the topic is gone and closes a moment later
        final TopicDetailActivity deleted = open(env, 80021);
        CommunityTestEnv.await(() -> "该话题已删除~".equals(ShadowToast.getTextOfLatestToast()));
        CommunityTestEnv.await(deleted::isFinishing);

        // 430: the screen closes at once
        final TopicDetailActivity banned = open(env, 80031);
        CommunityTestEnv.await(banned::isFinishing);
    }
}
