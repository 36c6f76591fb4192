package com.velmefen.seeyou.ui.activity.community.search.search_result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.supportlib.BeanFactory;
import com.velmefen.supportlib.BeanManager;
import com.velmefen.supportlib.UtilSaver;
import com.velmefen.seeyou.ui.activity.community.CommunityTestEnv;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchResultForumModel;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchResultModel;
import com.velmefen.seeyou.ui.activity.community.search.SearchCircleOverAllActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.lang.reflect.Proxy;

/**
 * J32: a word typed in the community's search box finds the topics and circles that hold it; the
 * word is kept in the search history the search screen shows next time.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /** the user is a mother whose baby was born on that day (the account the app keeps) */
    static void babyBornOn(final String date) {
        final UtilSaver saver = BeanManager.getUtilSaver();
        final UtilSaver mother = (UtilSaver) Proxy.newProxyInstance(UtilSaver.class.getClassLoader(), new Class<?>[]{UtilSaver.class},
                (proxy, method, args) -> "getBabyoutDateString".equals(method.getName()) ? date : method.invoke(saver, args));
        BeanFactory.init(new BeanFactory.BeanCreateStrategy() {
            {
                getBeanMap().put(UtilSaver.class, mother);
            }

            @Override
            public Map<Class<?>, String> config() {
                return null;
            }
        });
    }

    static List<String> topicTitles(SearchResultActivity result) {
        List<String> titles = new ArrayList<String>();
        for (SearchResultModel model : result.resultAdapter.getResults()) {
            titles.add(model.getTopicModel().title);
        }
        return titles;
    }

    static List<String> texts(View root) {
        List<String> texts = new ArrayList<String>();
        if (root instanceof TextView) {
            texts.add(((TextView) root).getText().toString());
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return texts;
    }

    @Test
    public void theSearchBoxFindsTopicsAndCirclesAndKeepsTheWord() throws Exception {
        final CommunityTestEnv env = CommunityTestEnv.start("tok-j32", 7320);
        babyBornOn("2016-01-01");
        env.addForum(820, "南瓜泥妈妈", "");
        env.addForum(821, "睡眠训练", "");
        env.addTopic(82001, 820, "南瓜泥怎么做", "2016-05-01 10:00:00");
        env.addTopic(82002, 821, "晚上几点睡合适", "2016-05-01 11:00:00");
        env.addTopic(82003, 821, "吃南瓜泥会过敏吗", "2016-05-01 12:00:00");

        final SearchCircleOverAllActivity search = Robolectric.buildActivity(SearchCircleOverAllActivity.class).setup().get();
        final View history = search.findViewById(R.id.circle_history_root);
        CommunityTestEnv.await(() -> true);
        assertEquals(View.GONE, history.getVisibility());

        ((EditText) search.findViewById(R.id.editSearch)).setText("南瓜泥");
        search.findViewById(R.id.btnSearch).performClick();
        Intent started = shadowOf(env.app).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), started.getComponent().getClassName());
        final SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, started).setup().get();

        // the topics holding the word, and the circle named for it
        CommunityTestEnv.await(() -> result.resultAdapter.getCount() > 0);
        List<String> titles = topicTitles(result);
        assertTrue(titles.containsAll(Arrays.asList("南瓜泥怎么做", "吃南瓜泥会过敏吗")));
        assertTrue(!titles.contains("晚上几点睡合适"));
        for (String title : titles) {
            assertTrue(title, title.contains("南瓜泥"));
        }
        assertEquals(1, result.forumModels.size());
        SearchResultForumModel circle = result.forumModels.get(0);
        assertEquals("南瓜泥妈妈", circle.name);
        assertTrue(texts(result.findViewById(R.id.lv_block)).contains("南瓜泥妈妈"));

        // back on the search screen the word is in the history
        result.finish();
        final SearchCircleOverAllActivity again = Robolectric.buildActivity(SearchCircleOverAllActivity.class).setup().get();
        final View historyAgain = again.findViewById(R.id.circle_history_root);
        CommunityTestEnv.await(() -> historyAgain.getVisibility() == View.VISIBLE);
        assertTrue(texts(again.findViewById(R.id.circle_history_tagflow)).contains("南瓜泥"));

        // clearing the history hides it
        again.findViewById(R.id.circle_history_clear_btn).performClick();
        assertEquals(View.GONE, historyAgain.getVisibility());
    }
}
