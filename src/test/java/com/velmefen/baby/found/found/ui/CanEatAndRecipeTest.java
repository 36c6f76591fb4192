/*
 * Drives the can-eat screens and the recipe search end to end under Robolectric, against the local
 * server that FoundTestEnv.start brings up at the start of each test. A test moves from one screen
 * to the next by clicking, reading the Intent the shadow application recorded as last started, and
 * building the next activity from it, so each click must come before its getNextStartedActivity
 * call. Lists are read through fields of the activities and fragments, some by reflection, while
 * FoundTestEnv.await polls until the asynchronous loads land. Two tests add 21 rows to a server
 * table and take them out again in finally.
 */
package com.velmefen.baby.found.found.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.BaseShareContent;
import com.velmefen.baby.StartTestEnv;
import com.velmefen.baby.found.R;
import com.velmefen.baby.found.found.FoundTestEnv;
import com.velmefen.baby.found.found.data.BabyFoodModel;
import com.velmefen.baby.found.found.data.CanEatCategoryListDo;
import com.velmefen.baby.found.found.ui.food.BabyFoodSearchActivity;
import com.velmefen.baby.found.found.ui.food.BabyFoodSearchFragment;
import com.velmefen.baby.found.found.ui.yuer.FoundFragment;
import com.oblatia.framework.biz.http.host.HostConfig;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.biz.ui.webview.WebTestEnv;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * "Can the baby eat it" categories, a category's foods, the search and a food's detail;
 * the recipe search opens a recipe, whose page the local server answers; a shared food links
 * to its page, which the local server answers.
 */
@RunWith(RobolectricTestRunner.class)
public class CanEatAndRecipeTest {

    /**
     * Maps each CanEatCategoryListDo to its title in list order, so a whole page can be compared
     * with one Arrays.asList assertion; an empty list gives an empty result.
     */
    private static List<String> titles(List<CanEatCategoryListDo> foods) {
        List<String> titles = new ArrayList<String>();
        for (CanEatCategoryListDo food : foods) {
            titles.add(food.getTitle());
        }
        return titles;
    }

    @Test
    public void categoriesListSearchAndDetail() throws Exception {
        final FoundTestEnv env = FoundTestEnv.start(300);
        final CanEatActivity categories = Robolectric.buildActivity(CanEatActivity.class).setup().get();
        // Categories arrive asynchronously, so the test polls until all six are in before reading
        // the first title.
        FoundTestEnv.await(() -> categories.categories.size() == 6);
        assertEquals("蔬菜", categories.categories.get(0).getTitle());
        // Item clicks go to the GridView inside the pull-to-refresh wrapper, reached through
        // getRefreshableView, not to the wrapper itself.
        GridView grid = (GridView) ((com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshGridView)
                categories.findViewById(R.id.pullToRefreshGridView)).getRefreshableView();
        // Position 0 is the first category, and the started intent must carry its id 1 as
        // category_id.
        grid.performItemClick(null, 0, 0);
        Intent listIntent = shadowOf(env.app).getNextStartedActivity();
        assertEquals(CanEatListActivity.class.getName(), listIntent.getComponent().getClassName());
        // The default of -1 makes a missing extra fail the check instead of matching by chance.
        assertEquals(1, listIntent.getIntExtra("category_id", -1));

        CanEatListActivity list = Robolectric.buildActivity(CanEatListActivity.class, listIntent).setup().get();
        final CanEatSearchFragment vegetables = (CanEatSearchFragment) list.getSupportFragmentManager()
                .findFragmentById(R.id.caneatListFragment);
        // Waiting on both the count and requesting being false means the first page's request has
        // finished, not merely that two rows are already in the list.
        FoundTestEnv.await(() -> vegetables.dataList.size() == 2 && !vegetables.requesting);
        assertEquals(Arrays.asList("胡萝卜", "菠菜"), titles(vegetables.dataList));

        // Built with no intent; the query text is set before the search button is clicked, so the
        // search runs with it.
        CanEatSearchActivity search = Robolectric.buildActivity(CanEatSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.etSearch)).setText("柿子");
        search.findViewById(R.id.tvSearch).performClick();
        final CanEatSearchFragment found = (CanEatSearchFragment) search.getSupportFragmentManager()
                .findFragmentById(R.id.caneatSearchFragment);
        FoundTestEnv.await(() -> found.dataList.size() == 1);
        assertEquals(3, found.dataList.get(0).getBaby_notice());
        // Results live in the ListView wrapped by the fragment's pull-to-refresh view, and
        // position 0 is the single match.
        ListView results = ((PullToRefreshListView) found.getView().findViewById(R.id.pulllistview)).getRefreshableView();
        results.performItemClick(null, 0, 0);
        Intent detailIntent = shadowOf(env.app).getNextStartedActivity();
        // The default of 0 makes an intent without an id fail, since the expected id is 204.
        assertEquals(204, detailIntent.getIntExtra("id", 0));

        // the detail shows what it must not be eaten with
        final CanEatDetailActivity detail = Robolectric.buildActivity(CanEatDetailActivity.class, detailIntent).setup().get();
        // Rows for foods that must not be eaten together are added to this layout after the detail
        // loads, which is why the test awaits its child count.
        final LinearLayout restrictions = (LinearLayout) detail.findViewById(R.id.xiangke_layout);
        FoundTestEnv.await(() -> restrictions.getChildCount() == 1);
        // Each row holds the other food's name as child 0 and the reason as child 1.
        LinearLayout row = (LinearLayout) restrictions.getChildAt(0);
        assertEquals("螃蟹", ((TextView) row.getChildAt(0)).getText().toString());
        assertEquals("同食易引起腹痛腹泻", ((TextView) row.getChildAt(1)).getText().toString());
    }

    @Test
    public void aSearchPulledToRefreshLoadsItsNextPageBelowIt() throws Exception {
        final FoundTestEnv env = FoundTestEnv.start(300);
        // The rows added to this table are served by later requests, so they are removed in
        // finally to leave the table as other tests expect it.
        List<Map<String, Object>> foods = env.server.store().table("caneat_foods");
        List<Map<String, Object>> cereals = new ArrayList<Map<String, Object>>();
        // 21 rows are one more than the page of 20 that the search fills first, so the second page
        // must hold exactly one food; ids run from 901 to 921.
        for (int i = 1; i <= 21; i++) {
            Map<String, Object> cereal = new HashMap<String, Object>();
            cereal.put("id", 900 + i);
            cereal.put("title", "米糊" + i);
            cereal.put("category_id", 9);
            cereal.put("nutrition", "易消化");
            cereals.add(cereal);
        }
        foods.addAll(cereals);
        try {
            CanEatSearchActivity search = Robolectric.buildActivity(CanEatSearchActivity.class).setup().get();
            ((EditText) search.findViewById(R.id.etSearch)).setText("米糊");
            search.findViewById(R.id.tvSearch).performClick();
            final CanEatSearchFragment found = (CanEatSearchFragment) search.getSupportFragmentManager()
                    .findFragmentById(R.id.caneatSearchFragment);
            // The first page must stop at 20 of the 21 matches, with no request still running.
            FoundTestEnv.await(() -> found.dataList.size() == 20 && !found.requesting);
            // The refresh reloads page one before loadMore, so the assertions check that the next
            // page is appended below the refreshed rows: index 20 holds the 21st food.
            found.refresh();
            FoundTestEnv.await(() -> !found.requesting);
            // a page of 20: the next one holds the last food, below the first 20
            found.loadMore();
            FoundTestEnv.await(() -> !found.requesting);
            assertEquals(21, found.dataList.size());
            assertEquals("米糊21", found.dataList.get(20).getTitle());
        } finally {
            // removeAll compares the maps by content, which takes out the 21 rows added above.
            foods.removeAll(cereals);
        }
    }

    @Test
    public void theRecipeSearchOpensARecipe() throws Exception {
        final FoundTestEnv env = FoundTestEnv.start(300);
        BabyFoodSearchActivity search = Robolectric.buildActivity(BabyFoodSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.etSearch)).setText("泥");
        search.findViewById(R.id.tvSearch).performClick();
        final BabyFoodSearchFragment results = (BabyFoodSearchFragment) search.getSupportFragmentManager()
                .findFragmentById(R.id.babyfoodSearchFragment);
        // foods is private, so it is read by reflection; the await then polls that list object,
        // which works only while the fragment keeps filling the same instance.
        Field foodsField = BabyFoodSearchFragment.class.getDeclaredField("foods");
        foodsField.setAccessible(true);
        @SuppressWarnings("unchecked")
        final List<BabyFoodModel> foods = (List<BabyFoodModel>) foodsField.get(results);
        // Three recipes match the query, and the first must be 胡萝卜泥.
        FoundTestEnv.await(() -> foods.size() == 3);
        assertEquals("胡萝卜泥", foods.get(0).getName());
        ListView list = ((PullToRefreshListView) results.getView().findViewById(R.id.pulllistview)).getRefreshableView();
        list.performItemClick(null, 0, 0);
        Intent recipe = shadowOf(env.app).getNextStartedActivity();
        // The recipe opens in the framework's web view activity, with a url extra that ends in the
        // recipe id 301.
        assertEquals("com.oblatia.framework.biz.ui.webview.WebViewActivity", recipe.getComponent().getClassName());
        assertTrue(recipe.getStringExtra("url"), recipe.getStringExtra("url").endsWith("301"));
        // WebTestEnv.served gets the local server's answer for the intent's url, so this checks
        // the page's heading and not only the link.
        assertTrue(WebTestEnv.served(recipe).contains("<h1>胡萝卜泥</h1>"));
        // The second item opens its own page; its intent is read right after the click.
        list.performItemClick(null, 1, 0);
        assertTrue(WebTestEnv.served(shadowOf(env.app).getNextStartedActivity()).contains("<h1>蛋黄泥</h1>"));
    }

    @Test
    public void aRecipeSearchPulledToRefreshLoadsItsNextPageBelowIt() throws Exception {
        final FoundTestEnv env = FoundTestEnv.start(300);
        List<Map<String, Object>> recipes = env.server.store().table("recipes");
        List<Map<String, Object>> porridges = new ArrayList<Map<String, Object>>();
        for (int i = 1; i <= 21; i++) {
            Map<String, Object> porridge = new HashMap<String, Object>();
            porridge.put("id", 900 + i);
            porridge.put("name", "米糊" + i);
            porridge.put("age", 6);
            porridge.put("introduction", "米粉加温水调成糊");
            porridges.add(porridge);
        }
        recipes.addAll(porridges);
        try {
            BabyFoodSearchActivity search = Robolectric.buildActivity(BabyFoodSearchActivity.class).setup().get();
            ((EditText) search.findViewById(R.id.etSearch)).setText("米糊");
            search.findViewById(R.id.tvSearch).performClick();
            final BabyFoodSearchFragment results = (BabyFoodSearchFragment) search.getSupportFragmentManager()
                    .findFragmentById(R.id.babyfoodSearchFragment);
            Field foodsField = BabyFoodSearchFragment.class.getDeclaredField("foods");
            // isLoading is private too; it is read through this Field on every poll below.
            final Field loading = BabyFoodSearchFragment.class.getDeclaredField("isLoading");
            foodsField.setAccessible(true);
            loading.setAccessible(true);
            @SuppressWarnings("unchecked")
            final List<BabyFoodModel> foods = (List<BabyFoodModel>) foodsField.get(results);
            FoundTestEnv.await(() -> foods.size() == 20 && !loading.getBoolean(results));
            // refresh and loadMore are private, so they are invoked by name in this order, and
            // each step waits for isLoading to clear before the next one starts.
            for (String step : new String[] {"refresh", "loadMore"}) {
                Method method = BabyFoodSearchFragment.class.getDeclaredMethod(step);
                method.setAccessible(true);
                method.invoke(results);
                FoundTestEnv.await(() -> !loading.getBoolean(results));
            }
            // a page of 20: the next one holds the last recipe, below the first 20
            assertEquals(21, foods.size());
            assertEquals("米糊21", foods.get(20).getName());
        } finally {
            recipes.removeAll(porridges);
        }
    }

    @Test
    public void aSharedFoodLinksToItsPage() throws Exception {
        final FoundTestEnv env = FoundTestEnv.start(300);
        final FoundFragment tools = env.openTools();
        // The tools screen fills its entries asynchronously, so the tap waits until an entry with
        // this text exists.
        FoundTestEnv.await(() -> StartTestEnv.withText(tools.getView(), "宝宝能吃什么") != null);
        StartTestEnv.tap(tools.getView(), "宝宝能吃什么");
        CanEatActivity categories = Robolectric.buildActivity(CanEatActivity.class,
                shadowOf(env.app).getNextStartedActivity()).setup().get();
        // The categories screen's search button starts the search activity, which is picked up
        // from the next started intent.
        categories.findViewById(R.id.search).performClick();
        CanEatSearchActivity search = Robolectric.buildActivity(CanEatSearchActivity.class,
                shadowOf(env.app).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.etSearch)).setText("鸡蛋");
        search.findViewById(R.id.tvSearch).performClick();
        final CanEatSearchFragment found = (CanEatSearchFragment) search.getSupportFragmentManager()
                .findFragmentById(R.id.caneatSearchFragment);
        FoundTestEnv.await(() -> found.dataList.size() == 1);
        ((PullToRefreshListView) found.getView().findViewById(R.id.pulllistview)).getRefreshableView()
                .performItemClick(null, 0, 0);
        final CanEatDetailActivity detail = Robolectric.buildActivity(CanEatDetailActivity.class,
                shadowOf(env.app).getNextStartedActivity()).setup().get();
        // The test waits until the title bar's right button is shown before clicking it to open
        // the share dialog.
        FoundTestEnv.await(() -> detail.findViewById(R.id.sdk_title_bar_right_button).isShown());
        detail.findViewById(R.id.sdk_title_bar_right_button).performClick();
        // Counting the posted shares before the click lets the await below detect a new post even
        // when earlier shares are already recorded.
        final int posted = UMSocialService.getPostedShares().size();
        // 微信好友, found by its type: another dialog may have renamed the shared type's title
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(ShareType.WX_FRIENDS).performClick();

        FoundTestEnv.await(() -> UMSocialService.getPostedShares().size() > posted);
        List<UMSocialService.Share> shares = UMSocialService.getPostedShares();
        // The newest share is the last one in the list; its media is cast to BaseShareContent to
        // read the target link.
        String link = ((BaseShareContent) shares.get(shares.size() - 1).media).getTargetUrl();
        // The trailing & requires more query parameters after id=205, so a link with id=2050 would
        // not match.
        assertTrue(link, link.contains("/eatable-detail?id=205&"));
        // HostConfig.toServer maps the shared link onto the local server, which must answer with
        // the food's page.
        assertTrue(StartTestEnv.served(HostConfig.toServer(link)).contains("<h1>鸡蛋</h1>"));
        // The same link with id 999, a food the local server does not hold, must answer 404.
        URL unknown = new URL(HostConfig.toServer(link.replace("id=205", "id=999")));
        assertEquals(404, ((HttpURLConnection) unknown.openConnection()).getResponseCode());
    }
}
