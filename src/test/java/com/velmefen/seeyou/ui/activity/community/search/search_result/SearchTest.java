package com.velmefen.seeyou.ui.activity.community.search.search_result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.EditText;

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
 * J32: the /circles tab's search finds the topics and the circle that hold the word; the word is
 * kept in the history the search screen shows next time.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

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

        StartTestEnv.await(() -> titles(result).size() == 2 && result.forumModels.size() == 1);
        assertEquals(Arrays.asList("吃蓝莓果泥会过敏吗", "蓝莓果泥怎么做"), titles(result));
        assertEquals("蓝莓果泥妈妈", result.forumModels.get(0).name);
        assertNotNull(StartTestEnv.withText(result.findViewById(R.id.lv_block), "蓝莓果泥妈妈"));

        // the next search screen offers the word again
        result.finish();
        search.finish();
        main.findViewById(R.id.rlImageSearch).performClick();
        SearchCircleOverAllActivity again = env.next(SearchCircleOverAllActivity.class);
        final View history = again.findViewById(R.id.circle_history_root);
        StartTestEnv.await(() -> history.getVisibility() == View.VISIBLE);
        assertNotNull(StartTestEnv.withText(again.findViewById(R.id.circle_history_tagflow), "蓝莓果泥"));
    }
}
