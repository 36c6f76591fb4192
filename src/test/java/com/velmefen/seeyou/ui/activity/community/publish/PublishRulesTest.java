package com.velmefen.seeyou.ui.activity.community.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.TextView;

import com.velmefen.baby.StartTestEnv;
import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.CommunityTestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/**
 * The publish screen's rules: a title of 2 to 30 and a body of at least 6 are needed before
 * anything is sent; a draft left on the way out comes back for that circle only.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishRulesTest {

    /** the publish screen of the circle, as the circle's publish button opens it */
    static PublishActivity open(CommunityTestEnv env, long forumId) throws Exception {
        PublishActivity.start(env.app, (int) forumId, "规则圈", null, false, 9, false, false, false, 0, false);
        return env.next(PublishActivity.class);
    }

    static void write(PublishActivity publish, String title, String content) {
        ((EditText) publish.findViewById(R.id.editTitle)).setText(title);
        ((EditText) publish.findViewById(R.id.editContent)).setText(content);
    }

    static String text(PublishActivity publish, int id) {
        return ((TextView) publish.findViewById(id)).getText().toString();
    }

    @Test
    public void aShortTitleOrBodyIsRefusedBeforeAnythingIsSent() throws Exception {
        CommunityTestEnv env = CommunityTestEnv.signIn("规则妈妈");
        long forum = env.addForum("规则圈", "");
        env.join(forum);
        PublishActivity publish = open(env, forum);

        write(publish, "短", "这是足够长的内容了");
        publish.findViewById(R.id.publish_tv_right).performClick();
        assertEquals(" 标题要在2-30个汉字之间哦~", ShadowToast.getTextOfLatestToast());
        write(publish, "标题可以", "太短");
        publish.findViewById(R.id.publish_tv_right).performClick();
        assertEquals("内容太少啦~", ShadowToast.getTextOfLatestToast());

        StartTestEnv.settleTasks();
        for (Map<String, Object> topic : env.table("community_topics")) {
            assertTrue(!String.valueOf(forum).equals(String.valueOf(topic.get("forum_id"))));
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aDraftComesBackForItsCircleOnly() throws Exception {
        CommunityTestEnv env = CommunityTestEnv.signIn("草稿妈妈");
        long early = env.addForum("早教圈", "");
        long sleep = env.addForum("睡眠圈", "");
        env.join(early, sleep);
        PublishActivity publish = open(env, early);
        write(publish, "绘本推荐", "一岁半适合看什么绘本");

        // leaving asks whether to keep the draft; keeping it saves it
        publish.findViewById(R.id.publish_iv_left).performClick();
        // the menu draws on a white ground, not see-through over the dimmed screen
        Bitmap sheet = StartTestEnv.drawnDialog();
        assertEquals(Color.WHITE, sheet.getPixel(1, 1));
        assertEquals(Color.WHITE, sheet.getPixel(1, sheet.getHeight() - 2));
        StartTestEnv.tapInDialog("保存");

        PublishActivity again = open(env, early);
        assertEquals("绘本推荐", text(again, R.id.editTitle));
        assertEquals("一岁半适合看什么绘本", text(again, R.id.editContent));
        PublishActivity other = open(env, sleep);
        assertEquals("", text(other, R.id.editTitle));
    }

    @Test
    public void aTopicTheServerRefusedIsKeptOnTheWayOut() throws Exception {
        final CommunityTestEnv env = CommunityTestEnv.signIn("退回妈妈");
        final long forum = env.addForum("规则圈", "");
        env.join(forum);
        final PublishActivity publish = open(env, forum);
        // a title of blanks passes the screen's count, and the server refuses it
        write(publish, "    ", "宝宝半夜总是醒怎么办");
        publish.findViewById(R.id.publish_tv_right).performClick();
        final String path = "/community/forums/" + forum + "/topics";
        StartTestEnv.await(() -> env.server.store().lastCall(path) != null && !publish.publishing);

        // the title mended, leaving with the draft kept closes the screen, and the draft comes back
        write(publish, "宝宝夜醒", "宝宝半夜总是醒怎么办");
        publish.findViewById(R.id.publish_iv_left).performClick();
        StartTestEnv.tapInDialog("保存");
        assertTrue(publish.isFinishing());
        assertEquals("宝宝夜醒", text(open(env, forum), R.id.editTitle));
    }
}
