package com.velmefen.seeyou.ui.activity.community.block_help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;
import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.CommunityTestEnv;
import com.velmefen.seeyou.ui.activity.community.model.TopicModel;
import com.velmefen.seeyou.ui.activity.community.publish.PublishActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The circle's help corner (banner type 84 of the circle screen): it lists the circle's help
 * topics only, newest first, and a topic started there is a help topic that joins the top of the
 * list.
 */
@RunWith(RobolectricTestRunner.class)
public class BlockHelpTest {

    static List<String> titles(BlockHelpActivity help) {
        List<String> titles = new ArrayList<String>();
        ListView list = ((PullToRefreshListView) help.findViewById(R.id.pulllistview)).getRefreshableView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof TopicModel) {
                titles.add(((TopicModel) adapter.getItem(i)).title);
            }
        }
        return titles;
    }

    @Test
    public void theHelpCornerListsHelpTopicsAndStartsHelpTopics() throws Exception {
        final CommunityTestEnv env = CommunityTestEnv.start("tok-r84", 7384);
        env.addForum(884, "求助圈", "");
        env.join(884);
        env.addTopic(88401, 884, "宝宝发烧怎么办", "2016-10-01 10:00:00").put("for_help", true);
        env.addTopic(88402, 884, "晒晒我家宝宝", "2016-10-02 10:00:00");
        env.addTopic(88403, 884, "夜奶怎么断", "2016-10-03 10:00:00").put("for_help", true);

        Intent intent = new Intent(env.app, BlockHelpActivity.class);
        intent.putExtra("blockId", 884);
        intent.putExtra("limit_count", 9);
        final BlockHelpActivity help = Robolectric.buildActivity(BlockHelpActivity.class, intent).setup().get();
        CommunityTestEnv.await(() -> titles(help).size() == 2);
        assertEquals(Arrays.asList("夜奶怎么断", "宝宝发烧怎么办"), titles(help));

        // "发起求助" opens the publish screen for a help topic
        help.getTitleBar().getRightTextView().performClick();
        Intent started = shadowOf(env.app).getNextStartedActivity();
        assertEquals(PublishActivity.class.getName(), started.getComponent().getClassName());
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class, started).setup().get();
        ((EditText) publish.findViewById(R.id.editTitle)).setText("宝宝不爱喝水");
        ((EditText) publish.findViewById(R.id.editContent)).setText("一岁了一天只喝一点点水怎么办");
        publish.findViewById(R.id.publish_tv_right).performClick();

        CommunityTestEnv.await(() -> titles(help).size() == 3);
        assertEquals("宝宝不爱喝水", titles(help).get(0));
        Map<String, Object> topic = null;
        for (Map<String, Object> t : env.table("community_topics")) {
            if ("宝宝不爱喝水".equals(t.get("title"))) {
                topic = t;
            }
        }
        assertEquals(Boolean.TRUE, topic.get("for_help"));
        assertEquals("884", String.valueOf(topic.get("forum_id")));
        assertTrue(!titles(help).contains("晒晒我家宝宝"));
    }
}
