package com.velmefen.seeyou.ui.activity.community.block_help;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;
import com.velmefen.baby.StartTestEnv;
import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.CommunityTestEnv;
import com.velmefen.seeyou.ui.activity.community.model.TopicModel;
import com.velmefen.seeyou.ui.activity.community.publish.PublishActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * A circle's help corner lists its help topics only, newest first; a topic started there is
 * a help topic of the account that joins the top of the list.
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
    public void theHelpCornerListsHelpTopicsAndStartsOne() throws Exception {
        final CommunityTestEnv env = CommunityTestEnv.signIn("求助妈妈");
        long forum = env.addForum("求助圈", "");
        env.join(forum);
        env.addTopic(forum, "宝宝发烧怎么办", "2016-10-01 10:00:00").put("for_help", true);
        env.addTopic(forum, "晒晒我家宝宝", "2016-10-02 10:00:00");
        env.addTopic(forum, "夜奶怎么断", "2016-10-03 10:00:00").put("for_help", true);

        // as the circle's help banner opens it
        Intent intent = new Intent(env.app, BlockHelpActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("blockId", (int) forum);
        intent.putExtra("limit_count", 9);
        env.app.startActivity(intent);
        final BlockHelpActivity help = env.next(BlockHelpActivity.class);
        StartTestEnv.await(() -> titles(help).size() == 2);
        assertEquals(Arrays.asList("夜奶怎么断", "宝宝发烧怎么办"), titles(help));

        // "发起求助" publishes a help topic of the account, which heads the list
        help.getTitleBar().getRightTextView().performClick();
        PublishActivity publish = env.next(PublishActivity.class);
        ((EditText) publish.findViewById(R.id.editTitle)).setText("宝宝不爱喝水");
        ((EditText) publish.findViewById(R.id.editContent)).setText("一岁了一天只喝一点点水怎么办");
        publish.findViewById(R.id.publish_tv_right).performClick();
        StartTestEnv.await(() -> titles(help).size() == 3);
        assertEquals("宝宝不爱喝水", titles(help).get(0));
        Map<String, Object> topic = null;
        for (Map<String, Object> t : env.table("community_topics")) {
            topic = "宝宝不爱喝水".equals(t.get("title")) ? t : topic;
        }
        assertEquals(Boolean.TRUE, topic.get("for_help"));
        assertEquals("求助妈妈", topic.get("publisher_name"));
    }
}
