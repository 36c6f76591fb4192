package com.velmefen.seeyou.ui.activity.community.main;

import static com.velmefen.seeyou.ui.activity.community.CommunityTestEnv.circlesOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velmefen.baby.MainActivity;
import com.velmefen.baby.StartTestEnv;
import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.CommunityTestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * The /circles tab shows the circles the user joined, in the user's order, then the hot
 * circles the user has not joined; a hot circle's join button joins it.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityHomeTest {

    @Test
    public void theTabShowsMyCirclesThenHotCirclesAndJoinsOne() throws Exception {
        final CommunityTestEnv env = CommunityTestEnv.signIn("圈子妈妈");
        long spring = env.addForum("春天宝宝", "");
        long summer = env.addForum("夏天宝宝", "");
        env.join(summer, spring);

        final ListView list = CommunityTestEnv.homeList(env.circles());
        StartTestEnv.await(() -> circlesOf(list).contains("宝宝辅食"));
        List<String> shown = circlesOf(list);
        assertEquals(Arrays.asList("+夏天宝宝", "+春天宝宝"), shown.subList(0, 2));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("备孕交流", "好孕妈妈")));

        // the hot circle's join button joins it, and it moves among the user's circles
        CommunityTestEnv.rowOf(list, "宝宝辅食").findViewById(R.id.imgAdd).performClick();
        StartTestEnv.await(() -> env.joinedOnServer().contains("103") && circlesOf(list).contains("+宝宝辅食"));
        assertTrue(!circlesOf(list).contains("宝宝辅食"));
    }

    @Test
    public void aMoreCirclesRowWithoutIntroductionOrTopicShowsNoText() throws Exception {
        final CommunityTestEnv env = CommunityTestEnv.signIn("更多圈子妈妈");
        env.addForum("安静的圈子", "");
        env.table("community_forums").get(env.table("community_forums").size() - 1).put("introduction", "");

        MainActivity main = env.circles();
        main.findViewById(R.id.tv_other_circle_tab).performClick();
        final ListView list = (ListView) main.findViewById(R.id.lv_block);
        StartTestEnv.await(() -> circlesOf(list).contains("安静的圈子") && list.getChildCount() > 0);
        // the user scrolls down to it: the rows that leave the top are bound again below
        StartTestEnv.await(() -> {
            list.scrollListBy(70);
            return StartTestEnv.withText(list, "安静的圈子") != null;
        });
        View row = (View) StartTestEnv.withText(list, "安静的圈子").getParent();
        assertEquals("", ((TextView) row.findViewById(R.id.tv_block_desc)).getText().toString());
    }
}
