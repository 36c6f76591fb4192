/*
 * Robolectric tests drive the circles tab's search through CommunityTestEnv, which seeds forums
 * and topics on the local server, signs a user in and hands over each newly started screen through
 * next(). Each test then clicks through MainActivity, SearchCircleOverAllActivity and the result
 * screens. It waits with StartTestEnv.await for a condition before asserting, because the screens
 * fill in after the clicks. titles() turns the result adapter's models into plain titles so whole
 * lists can be compared in display order.
 */
package com.velmefen.seeyou.ui.activity.community.search.search_result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.velmefen.baby.MainActivity;
import com.velmefen.baby.StartTestEnv;
import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.CommunityTestEnv;
import com.velmefen.seeyou.ui.activity.community.search.SearchCircleOverAllActivity;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchResultModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The /circles tab's search finds the topics and the circle that hold the word; the word is
 * kept in the history the search screen shows next time.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Reads titles straight from the adapter's SearchResultModel list, in adapter order, so an
     * assertion checks both what matched and the order it is shown in.
     */
    static List<String> titles(SearchResultActivity result) {
        List<String> titles = new ArrayList<String>();
        for (SearchResultModel model : result.resultAdapter.getResults()) {
            titles.add(model.getTopicModel().title);
        }
        return titles;
    }

    @Test
    public void theSearchFindsTopicsAndCirclesAndKeepsTheWord() throws Exception {
        final CommunityTestEnv env = CommunityTestEnv.signIn("搜索妈妈");
        // The word appears in one forum name and in two topic titles, one in each forum, while the
        // sleep topic lacks it, so exactly 2 topics and 1 circle should match.
        long berry = env.addForum("蓝莓果泥妈妈", "");
        long sleep = env.addForum("睡觉圈", "");
        env.addTopic(berry, "蓝莓果泥怎么做", "2016-05-01 10:00:00");
        env.addTopic(sleep, "晚上几点睡合适", "2016-05-01 11:00:00");
        env.addTopic(sleep, "吃蓝莓果泥会过敏吗", "2016-05-01 12:00:00");

        MainActivity main = env.circles();
        main.findViewById(R.id.rlImageSearch).performClick();
        SearchCircleOverAllActivity search = env.next(SearchCircleOverAllActivity.class);
        ((EditText) search.findViewById(R.id.editSearch)).setText("蓝莓果泥");
        search.findViewById(R.id.btnSearch).performClick();
        final SearchResultActivity result = env.next(SearchResultActivity.class);

        // Waits on both lists together, since topics and circles may fill in at different moments.
        StartTestEnv.await(() -> titles(result).size() == 2 && result.forumModels.size() == 1);
        // The allergy topic carries the later timestamp and is expected first, so the results must
        // be listed newest first.
        assertEquals(Arrays.asList("吃蓝莓果泥会过敏吗", "蓝莓果泥怎么做"), titles(result));
        assertEquals("蓝莓果泥妈妈", result.forumModels.get(0).name);
        // Checks that the circle reaches the lv_block view as well, not only the forumModels
        // field.
        assertNotNull(StartTestEnv.withText(result.findViewById(R.id.lv_block), "蓝莓果泥妈妈"));

        // the next search screen offers the word again
        result.finish();
        // Finishing both screens returns to the circles tab, so the next click opens a fresh
        // search screen that must load the history anew.
        search.finish();
        main.findViewById(R.id.rlImageSearch).performClick();
        SearchCircleOverAllActivity again = env.next(SearchCircleOverAllActivity.class);
        final View history = again.findViewById(R.id.circle_history_root);
        // The history block only becomes visible once it has something to show, so its visibility
        // is the signal that loading is done.
        StartTestEnv.await(() -> history.getVisibility() == View.VISIBLE);
        assertNotNull(StartTestEnv.withText(again.findViewById(R.id.circle_history_tagflow), "蓝莓果泥"));
    }

    @Test
    public void theMoreCirclesPageAddsTheNextPageOnce() throws Exception {
        CommunityTestEnv env = CommunityTestEnv.signIn("搜索妈妈");
        // Names 辅食圈1 to 辅食圈21 all contain the search word, while the extra 辅食 forum does not; its
        // topic matches only through the title.
        for (int i = 1; i <= 21; i++) {
            env.addForum("辅食圈" + i, "");
        }
        env.addTopic(env.addForum("辅食", ""), "辅食圈里问过的", "2016-05-01 10:00:00");
        MainActivity main = env.circles();
        main.findViewById(R.id.rlImageSearch).performClick();
        SearchCircleOverAllActivity search = env.next(SearchCircleOverAllActivity.class);
        ((EditText) search.findViewById(R.id.editSearch)).setText("辅食圈");
        search.findViewById(R.id.btnSearch).performClick();
        final SearchResultActivity result = env.next(SearchResultActivity.class);
        // The result screen lists only 3 circles, and the rest are reached through the
        // more-circles row.
        StartTestEnv.await(() -> result.forumModels.size() == 3);
        result.findViewById(R.id.rl_more_block).performClick();
        final SearchMoreForumsActivity more = env.next(SearchMoreForumsActivity.class);
        // The more page's first page holds 20 of the 21 matches.
        StartTestEnv.await(() -> more.blocks.size() == 20);

        // the user stops at the list's end twice before the next page comes, then once more
        final ListView list = more.listView;
        list.setSelection(list.getCount() - 1);
        // setSelection does not move the visible range at once, so the test waits for layout
        // before reporting the scroll as idle.
        StartTestEnv.await(() -> list.getLastVisiblePosition() == list.getCount() - 1);
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // A second idle event arrives before the next page has come; the final count of 21 proves
        // this did not load that page a second time.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        StartTestEnv.await(() -> more.blocks.size() > 20);
        list.setSelection(list.getCount() - 1);
        StartTestEnv.await(() -> list.getLastVisiblePosition() == list.getCount() - 1);
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // A third stop at the end, with nothing left, must show the no-more-data footer instead of
        // loading again.
        StartTestEnv.await(() -> StartTestEnv.withText(list, "没有更多数据啦~") != null);
        assertEquals(21, more.blocks.size());
    }

    @Test
    public void aSearchScreenShowsTheQuestionsOfTheLatestReply() throws Exception {
        CommunityTestEnv env = CommunityTestEnv.signIn("问题妈妈");
        MainActivity main = env.circles();
        main.findViewById(R.id.rlImageSearch).performClick();
        SearchCircleOverAllActivity first = env.next(SearchCircleOverAllActivity.class);
        final ViewGroup firstGrid = (ViewGroup) first.findViewById(R.id.lv_faq);
        StartTestEnv.await(() -> firstGrid.getChildCount() > 0);
        StartTestEnv.settleTasks();
        // Records the first screen's hint before the second screen opens, so the test can later
        // check where that text went.
        String firstHint = ((EditText) first.findViewById(R.id.editSearch)).getHint().toString();

        // a quick second tap opens a second search screen over it, whose replies (the questions
        // in their next order) reach the first screen too
        main.findViewById(R.id.rlImageSearch).performClick();
        SearchCircleOverAllActivity second = env.next(SearchCircleOverAllActivity.class);
        final ViewGroup secondGrid = (ViewGroup) second.findViewById(R.id.lv_faq);
        StartTestEnv.await(() -> secondGrid.getChildCount() > 0);
        StartTestEnv.settleTasks();
        // Once the second screen has loaded, the first screen's hint must equal the second's, so
        // both follow the latest reply.
        assertEquals(((EditText) second.findViewById(R.id.editSearch)).getHint().toString(),
                ((EditText) first.findViewById(R.id.editSearch)).getHint().toString());
        // The first hint must still be among the first screen's questions, now in their next
        // order.
        assertNotNull(StartTestEnv.withText(firstGrid, firstHint));
    }
}
