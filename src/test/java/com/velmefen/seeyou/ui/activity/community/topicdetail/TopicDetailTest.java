package com.velmefen.seeyou.ui.activity.community.topicdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.oblatia.framework.biz.ui.photo.PhotoActivity;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListViewTest;
import com.oblatia.framework.biz.http.host.HostConfig;
import com.oblatia.framework.share.ShareType;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.BaseShareContent;
import com.velmefen.baby.SplashActivity;
import com.velmefen.baby.StartTestEnv;
import com.velmefen.baby.common.utils.BabyUriParseUtil;
import com.velmefen.baby.ui.main.timeaxis.DeviceGallery;
import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.CommunityTestEnv;
import com.velmefen.seeyou.ui.activity.community.block.CommunityBlockActivity;
import com.velmefen.seeyou.ui.activity.community.event.CommunityEventDispatcher;
import com.velmefen.seeyou.ui.activity.community.model.TopicCommentModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;

/**
 * A topic of a circle the user has not joined opens through its uri with its replies, its
 * vote and the circle's other topic recommended (which opens); the user votes, is asked to join
 * before replying, joins, replies under the account's name and praises a reply; the server keeps
 * each.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicDetailTest {

    /** the topic screen of the topic, opened as a page or a push opens it */
    static TopicDetailActivity open(CommunityTestEnv env, Map<String, Object> topic) throws Exception {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("topic_id", String.valueOf(topic.get("id")));
        BabyUriParseUtil.openUri("/circles/group/topic", params);
        return env.next(TopicDetailActivity.class);
    }

    static List<String> replies(TopicDetailActivity detail) {
        List<String> replies = new ArrayList<String>();
        ListAdapter adapter = detail.listView.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof TopicCommentModel) {
                replies.add(((TopicCommentModel) adapter.getItem(i)).content);
            }
        }
        return replies;
    }

    /** the row of the reply */
    static View row(TopicDetailActivity detail, String content) {
        ListAdapter adapter = detail.listView.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof TopicCommentModel && content.equals(((TopicCommentModel) adapter.getItem(i)).content)) {
                return adapter.getView(i, null, detail.listView);
            }
        }
        throw new AssertionError("no row " + content);
    }

    /** the footer under the replies that shows the recommended topics */
    static View recommended(TopicDetailActivity detail) {
        ListAdapter adapter = detail.listView.getAdapter();
        return adapter.getView(adapter.getCount() - 2, null, detail.listView);
    }

    @Test
    public void aTopicShowsItsRepliesAndVoteAndTheUserVotesRepliesAndPraises() throws Exception {
        final CommunityTestEnv env = CommunityTestEnv.signIn("夏天妈妈");
        final long forum = env.addForum("夏天圈", "");
        Map<String, Object> topic = env.addTopic(forum, "哪种奶瓶好用", "2016-06-01 10:00:00");
        topic.put("vote", JSON.parseObject("{\"id\":77,\"vote_type\":1,\"item_type\":1,\"most_choose\":1,\"over_time\":86400,"
                + "\"items\":[{\"id\":1,\"name\":\"玻璃的\",\"image\":\"\"},{\"id\":2,\"name\":\"塑料的\",\"image\":\"\"}]}"));
        env.addReply(topic, 1, "我家用玻璃的", 9901, "秋天妈妈");
        final Map<String, Object> other = env.addReply(topic, 2, "塑料的轻", 9902, "冬天妈妈");
        Map<String, Object> next = env.addTopic(forum, "宝宝几点睡觉", "2016-06-02 10:00:00");
        final TopicDetailActivity detail = open(env, topic);

        // the topic, its replies in floor order and its vote show
        StartTestEnv.await(() -> replies(detail).size() == 2 && detail.voteLayout.isShown());
        assertTrue(((TextView) detail.findViewById(R.id.tvTopicTitle)).getText().toString().endsWith("哪种奶瓶好用"));
        assertEquals(Arrays.asList("我家用玻璃的", "塑料的轻"), replies(detail));
        // a reply with no picture keeps no room for one
        View text = row(detail, "我家用玻璃的");
        text.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        assertEquals(0, ((View) text.findViewById(R.id.ivTopicImage).getParent()).getMeasuredHeight());

        // the circle's other topic is recommended under them, as a topic that opens
        StartTestEnv.await(() -> StartTestEnv.withText(recommended(detail), "宝宝几点睡觉") != null);
        StartTestEnv.tap(recommended(detail), "宝宝几点睡觉");
        assertEquals(CommunityTestEnv.id(next), StartTestEnv.awaitStarted(TopicDetailActivity.class).getIntExtra("topic_id", 0));

        // voting for the second option
        StartTestEnv.tap(detail.voteLayout, "塑料的");
        StartTestEnv.tap(detail.voteLayout, "投票");
        StartTestEnv.await(() -> env.mine("community_votes").size() == 1 && StartTestEnv.withText(detail.voteLayout, "你已投票") != null);
        assertEquals("2", env.mine("community_votes").get(0).get("item_id"));

        // replying asks to join the circle first; its screen joins it
        detail.replyEdit.setText("谢谢大家");
        detail.findViewById(R.id.tvSend).performClick();
        StartTestEnv.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        StartTestEnv.tapInDialog("加入圈子");
        CommunityBlockActivity circle = env.next(CommunityBlockActivity.class);
        final View join = circle.findViewById(R.id.tvAddBlock);
        StartTestEnv.await(() -> join.isShown());
        join.performClick();
        StartTestEnv.await(() -> env.joinedOnServer().contains(String.valueOf(forum)) && detail.replyEdit.isShown());
        circle.finish();
        // the reply is to the topic's author; that tip stays off the replies
        TextView tip = (TextView) detail.findViewById(R.id.tips_detail_tv);
        assertEquals("@楼主:", tip.getText().toString());
        assertFalse(tip.isShown());

        // the reply then goes out under the account's name and joins the list's end
        detail.findViewById(R.id.tvSend).performClick();
        StartTestEnv.await(() -> replies(detail).size() == 3);
        assertEquals("谢谢大家", replies(detail).get(2));
        Map<String, Object> mine = null;
        for (Map<String, Object> reply : env.table("community_replies")) {
            if ("谢谢大家".equals(reply.get("content"))) {
                mine = reply;
            }
        }
        assertNotNull(mine);
        assertEquals(env.userId(), ((Number) mine.get("publisher_id")).longValue());
        assertEquals("夏天妈妈", mine.get("publisher_name"));

        // praising another mother's reply is kept and counted on its row
        row(detail, "塑料的轻").findViewById(R.id.btn_praise).performClick();
        StartTestEnv.await(() -> env.mine("community_praises").size() == 1);
        assertEquals(String.valueOf(other.get("id")), env.mine("community_praises").get(0).get("review_id"));
        assertEquals("1", ((TextView) row(detail, "塑料的轻").findViewById(R.id.btn_praise)).getText().toString());
        assertTrue(!detail.isFinishing());
    }

    @Test
    public void pullingDownATopicWithNoRepliesEndsTheRefresh() throws Exception {
        final CommunityTestEnv env = CommunityTestEnv.signIn("下拉妈妈");
        Map<String, Object> topic = env.addTopic(env.addForum("下拉圈", ""), "还没人回复的话题", "2016-06-01 10:00:00");
        final TopicDetailActivity detail = open(env, topic);
        StartTestEnv.await(() -> detail.listView.isShown()
                && ((TextView) detail.findViewById(R.id.tvTopicTitle)).getText().toString().endsWith("还没人回复的话题"));

        // the user pulls the topic down and lets go
        PullToRefreshListViewTest.drag(detail.refreshView, 100, 130, 400, 400);
        assertTrue(detail.refreshView.isRefreshing());
        StartTestEnv.await(() -> !detail.refreshView.isRefreshing());
    }

    /** the colour drawn in the middle of the view */
    public static int middle(View view) {
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        return drawn.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    /** a black picture of the size on the device, taken at takenAt (s) */
    static void addPhoto(CommunityTestEnv env, String name, long takenAt, int width, int height) throws Exception {
        FileOutputStream out = new FileOutputStream(DeviceGallery.addPhoto(env.app, name, takenAt));
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        out.close();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void repliesWithAWideAndATallPickedPictureShowThemWholeFromTheServer() throws Exception {
        final CommunityTestEnv env = CommunityTestEnv.signIn("晒娃妈妈");
        long forum = env.addForum("备孕交流", "");
        Map<String, Object> topic = env.addTopic(forum, "备孕交流的第24个话题", "2016-06-01 10:00:00");
        env.join(forum);
        DeviceGallery.install();
        int[][] sizes = {{2400, 900}, {800, 2000}};
        // the picker lists the newest first: the wide picture, then the tall one
        addPhoto(env, "IMG_3003.jpg", 1500000000L, 800, 2000);
        addPhoto(env, "IMG_3002.jpg", 1500000100L, 2400, 900);
        final TopicDetailActivity detail = open(env, topic);
        StartTestEnv.await(() -> detail.photoButton.isShown());

        for (int i = 0; i < sizes.length; i++) {
            // the reply bar's photo button picks a picture (a black one) and shows it, drawn as a phone redraws it
            detail.photoButton.performClick();
            PhotoActivity picker = env.next(PhotoActivity.class);
            GridView photos = (GridView) picker.findViewById(com.oblatia.framework.biz.R.id.photo_grid);
            photos.performItemClick(photos.getAdapter().getView(i, null, photos), i, i);
            picker.getTitleBarCommon().getRightTextView().performClick();
            StartTestEnv.await(() -> middle(detail.photoButton) == Color.BLACK);

            // the reply's row loads the picture from the local server and shows it whole, at the
            // list's width and the picture's proportions
            final String content = "看看我家宝宝的照片" + i;
            detail.replyEdit.setText(content);
            detail.findViewById(R.id.tvSend).performClick();
            StartTestEnv.await(() -> replies(detail).contains(content));
            View row = row(detail, content);
            String image = String.valueOf(env.table("community_replies").get(env.table("community_replies").size() - 1).get("image"));
            StartTestEnv.served(image);
            StartTestEnv.await(() -> env.server.store().lastCall(image.substring(env.server.url().length())) != null);
            row.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
            View picture = row.findViewById(R.id.ivTopicImage);
            assertEquals(picture.getLayoutParams().width, ((View) picture.getParent()).getMeasuredWidth());
            assertEquals(picture.getLayoutParams().width * sizes[i][1] / sizes[i][0], ((View) picture.getParent()).getMeasuredHeight());
        }
    }

    @Test
    public void aTopicSharedToWechatFriendsLinksToItsPageOnTheServer() throws Exception {
        final CommunityTestEnv env = CommunityTestEnv.signIn("分享妈妈");
        Map<String, Object> topic = env.addTopic(env.addForum("分享圈", ""), "宝宝第一次翻身", "2016-06-01 10:00:00");
        final TopicDetailActivity detail = open(env, topic);
        StartTestEnv.await(() -> ((TextView) detail.findViewById(R.id.tvTopicTitle)).getText().toString().endsWith("宝宝第一次翻身"));
        final int posted = UMSocialService.getPostedShares().size();
        detail.findViewById(R.id.ivRight).performClick();
        // 微信好友, found by its type: another dialog may have renamed the shared type's title
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(ShareType.WX_FRIENDS).performClick();
        StartTestEnv.await(() -> UMSocialService.getPostedShares().size() > posted);
        List<UMSocialService.Share> shares = UMSocialService.getPostedShares();
        String link = ((BaseShareContent) shares.get(shares.size() - 1).media).getTargetUrl();
        assertTrue(StartTestEnv.served(HostConfig.toServer(link)).contains("<h1>宝宝第一次翻身</h1>"));
    }

    @Test
    public void anOwnReplyDeletedFromTheTopicIsDeletedOnTheServerAndLeavesIt() throws Exception {
        final CommunityTestEnv env = CommunityTestEnv.signIn("删回复妈妈");
        final Map<String, Object> topic = env.addTopic(env.addForum("删回复圈", ""), "宝宝出牙晚吗", "2016-06-01 10:00:00");
        env.addReply(topic, 1, "不晚的", 9901, "秋天妈妈");
        final Map<String, Object> own = env.addReply(topic, 2, "回错了", env.userId(), "删回复妈妈");
        // the launcher fetches the server's settings, which let the user delete own replies
        Robolectric.buildActivity(SplashActivity.class).setup();
        StartTestEnv.await(() -> CommunityEventDispatcher.getInstance().getCanDelReview(env.app));
        final TopicDetailActivity detail = open(env, topic);
        StartTestEnv.await(() -> replies(detail).size() == 2);

        // a long press on the own reply offers its deletion
        row(detail, "回错了").findViewById(R.id.linearItem).performLongClick();
        StartTestEnv.tapInDialog("删除回复");
        StartTestEnv.tapInDialog("删除");
        StartTestEnv.await(() -> Boolean.TRUE.equals(own.get("is_deleted")) && replies(detail).size() == 1);
        final TopicDetailActivity again = open(env, topic);
        StartTestEnv.await(() -> !replies(again).isEmpty());
        assertEquals(Arrays.asList("不晚的"), replies(again));
    }
}
