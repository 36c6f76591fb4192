package com.velmefen.seeyou.ui.activity.community.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.oblatia.framework.ui.views.mark.BlockMarkModel;
import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.CommunityTestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The publish screen's limits: a title of 2 to 30, a body of at least 6 (emoji counted as their
 * text), and a tag where the circle asks for one; none of them lets anything reach the server.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishRulesTest {

    static void send(PublishActivity publish, String title, String content) {
        ((EditText) publish.findViewById(R.id.editTitle)).setText(title);
        ((EditText) publish.findViewById(R.id.editContent)).setText(content);
        publish.findViewById(R.id.publish_tv_right).performClick();
    }

    @Test
    public void aShortTitleOrBodyIsRefused() throws Exception {
        final CommunityTestEnv env = CommunityTestEnv.start("tok-r31a", 7311);
        env.addForum(814, "规则圈", "");
        env.join(814);
        PublishActivity publish = PublishTest.open(env, 814);

        send(publish, "短", "这是足够长的内容了");
        assertEquals(" 标题要在2-30个汉字之间哦~", ShadowToast.getTextOfLatestToast());

        send(publish, "标题可以", "太短");
        assertEquals("内容太少啦~", ShadowToast.getTextOfLatestToast());

        CommunityTestEnv.await(() -> true);
        assertTrue(PublishTest.topicsOf(env, 814).isEmpty());
    }

    @Test
    public void aCircleThatAsksForATagGetsNoTopicWithoutOne() throws Exception {
        final CommunityTestEnv env = CommunityTestEnv.start("tok-r31b", 7312);
        env.addForum(815, "要标签的圈", "");
        env.join(815);
        List<BlockMarkModel> tags = new ArrayList<BlockMarkModel>();
        BlockMarkModel tag = new BlockMarkModel();
        tag.id = 5;
        tag.name = "经验";
        tags.add(tag);
        PublishActivity.start(env.app, 815, "要标签的圈", tags, true, 9, false, false, false, 0, false);
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class,
                shadowOf(env.app).getNextStartedActivity()).setup().get();

        send(publish, "没有选标签", "这条内容没有选标签哦");
        assertEquals("请选择话题标签", ShadowToast.getTextOfLatestToast());
        CommunityTestEnv.await(() -> true);
        assertTrue(PublishTest.topicsOf(env, 815).isEmpty());
    }
}
