/*
 * Exercises the U-coin screens against the local test server, each test with its own environment
 * from setUp. The first test seeds one exchange row, opens the page and waits for the day's
 * sign-in to show one coin. It then checks that a tile's picture and linked page come from the
 * server and walks the detail page's three tabs. The second test opens the page twice and posts a
 * coin-change event, expecting the product list to be replaced rather than grown. The third
 * removes one activity row, checks the tiles and the event log, and restores the row in a finally
 * block.
 */
package com.velmefen.baby.user.ui.my.ucoin;

import static com.velmefen.baby.StartTestEnv.await;
import static com.velmefen.baby.StartTestEnv.awaitStarted;
import static com.velmefen.baby.StartTestEnv.settleTasks;
import static com.velmefen.baby.user.ui.MineFragmentTest.mineTab;
import static com.velmefen.baby.user.ui.MineFragmentTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import com.velmefen.baby.user.R;
import com.velmefen.baby.user.UserTestEnv;
import com.velmefen.baby.user.data.ProductDO;
import com.oblatia.framework.biz.ui.webview.WebViewActivity;
import com.oblatia.framework.biz.ui.webview.WebViewEvent;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshGridviewSkin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import de.greenrobot.event.EventBus;

/**
 * The /mine tab's U-coin row opens the U-coin page, which signs the user in for the day (the
 * server adds the coin) and whose tiles show the server's pictures and open its pages; "赚U币"
 * opens the detail page, whose tabs list the coin tasks, the coin history and the exchanges.
 */
@RunWith(RobolectricTestRunner.class)
public class UCoinTest {
    private UserTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = UserTestEnv.start();
    }

    @Test
    public void signsInAndListsTasksHistoryAndExchanges() throws Exception {
        final Map<String, Object> user = env.serverAccount(env.newPhone(), "ucoin123", "U币妈");
        env.signIn(user);
        // Seeded before the page opens, and tied to this user's id, so the exchange tab has
        // exactly one row to list.
        Map<String, Object> exchange = new LinkedHashMap<String, Object>();
        exchange.put("user_id", user.get("user_id"));
        exchange.put("pid", 1);
        exchange.put("name", "宝宝湿巾");
        exchange.put("time", "2016-01-02");
        env.server.store().table("ucoin_exchanges").add(exchange);

        UCoinActivity coins = open(mineTab().findViewById(R.id.my_rl_coin), UCoinActivity.class);
        // the header with the total is the grid's, added to it when the page opens
        final TextView total = UserTestEnv.injected(coins, "coinTotalText");
        await(() -> "1".equals(total.getText().toString()));
        // The account map on the server side must agree with the screen: one coin from the day's
        // sign-in.
        assertEquals(1L, ((Number) user.get("coins")).longValue());
        // The login button is hidden once the user is signed in.
        assertFalse(((View) UserTestEnv.injected(coins, "loginButton")).isShown());

        // a tile shows its picture from the server and opens its page there
        final TextView tile = UserTestEnv.injected(coins, "left_title_1");
        await(() -> tile.getText().length() > 0);
        // The first activity row's "images" URL is the picture the tile should show.
        String picture = (String) env.server.store().table("ucoin_activities").get(0).get("images");
        // The server records a call on that URL's path once the app has requested the picture.
        await(() -> env.server.store().lastCall(new URL(picture).getPath()) != null);
        // ImageIO.read returns null for bytes it cannot decode, so a non-null result means the
        // served picture is an image.
        assertNotNull(ImageIO.read(new URL(picture)));
        // the products two a row, as the adapter sizes their pictures
        assertEquals(2, ((PullToRefreshGridviewSkin) coins.findViewById(R.id.pull_to_refresh_list))
                .getRefreshableView().getNumColumns());
        ((View) tile.getParent()).performClick();
        // The page address travels in the "url" extra of the started web view intent.
        String page = awaitStarted(WebViewActivity.class).getStringExtra("url");
        HttpURLConnection get = (HttpURLConnection) new URL(page).openConnection();
        // Fetching the page directly checks that it exists on the server and carries the U-coin
        // explanation text.
        assertEquals(200, get.getResponseCode());
        try (InputStream in = get.getInputStream()) {
            assertEquals(true, new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("U币说明"));
        }

        coins.getTitleBarCommon().getRightTextView().performClick();
        UCoinDetailActivity detail = Robolectric.buildActivity(UCoinDetailActivity.class,
                awaitStarted(UCoinDetailActivity.class)).setup().get();
        final UCoinTaskFragment tasks = (UCoinTaskFragment) detail.getSupportFragmentManager().findFragmentByTag(
                UCoinDetailActivity.TAG_TASK);
        // Three tasks are expected; the first, the daily sign-in, shows one completion from the
        // sign-in earlier in this test.
        await(() -> tasks.tasks.size() == 3);
        assertEquals("每日签到", tasks.tasks.get(0).getName());
        assertEquals(1, tasks.tasks.get(0).getTotal_completion());

        detail.findViewById(R.id.radioDetail).performClick();
        // Running the pending transactions makes the newly shown fragment findable by its tag
        // right after the click.
        detail.getSupportFragmentManager().executePendingTransactions();
        final UCoinDetailFragment history = (UCoinDetailFragment) detail.getSupportFragmentManager().findFragmentByTag(
                UCoinDetailActivity.TAG_DETAIL);
        await(() -> history.coinDetails.size() == 1);
        assertEquals("每日签到", history.coinDetails.get(0).getRemark());
        // The single history row is that same sign-in, worth "+1".
        assertEquals("+1", history.coinDetails.get(0).getScore());

        detail.findViewById(R.id.radioDuihuan).performClick();
        detail.getSupportFragmentManager().executePendingTransactions();
        final UCoinDuihuanFragment exchanges = (UCoinDuihuanFragment) detail.getSupportFragmentManager().findFragmentByTag(
                UCoinDetailActivity.TAG_DUIHUAN);
        await(() -> exchanges.duihuanList.size() == 1);
        // The one row listed is the exchange seeded at the start.
        assertEquals("宝宝湿巾", exchanges.duihuanList.get(0).name);
    }

    @Test
    public void aReloadedFirstPageReplacesTheProductsShown() throws Exception {
        env.signIn(env.serverAccount(env.newPhone(), "ucoin123", "U币爸"));
        // The size of the server's product table, for example N, is what one full load shows.
        final int all = env.server.store().table("ucoin_products").size();
        mineTab().findViewById(R.id.my_rl_coin).performClick();
        // The first open and close runs the day's sign-in; destroying the activity makes the
        // second open a fresh one.
        Robolectric.buildActivity(UCoinActivity.class, awaitStarted(UCoinActivity.class)).setup().pause().stop().destroy();
        // Lets pending background work finish before the next step.
        settleTasks();
        // opened again the same day, signed in already: the page loads its products once
        UCoinActivity coins = open(mineTab().findViewById(R.id.my_rl_coin), UCoinActivity.class);
        final List<ProductDO> products = UserTestEnv.injected(coins, "productList");
        settleTasks();
        // Exactly N products: the second open loaded them once, not twice.
        assertEquals(all, products.size());
        // a shop page says the coins changed: page 1 comes anew in place of the list
        EventBus.getDefault().post(new WebViewEvent(6));
        settleTasks();
        // Had the reload appended instead of replacing, the list would hold 2N products instead of
        // N.
        assertEquals(all, products.size());
    }

    @Test
    public void twoActivitiesFillTwoTilesAndTheScreenTakesTheAnswer() throws Exception {
        env.signIn(env.serverAccount(env.newPhone(), "ucoin123", "U币姐"));
        List<Map<String, Object>> activities = env.server.store().table("ucoin_activities");
        // Removing the third row leaves two activities, so two tiles are filled.
        Map<String, Object> third = activities.remove(2);
        try {
            ShadowLog.clear();
            UCoinActivity coins = open(mineTab().findViewById(R.id.my_rl_coin), UCoinActivity.class);
            settleTasks();
            // The second activity's title lands in the right-hand tile.
            assertEquals(activities.get(1).get("title"),
                    ((TextView) UserTestEnv.injected(coins, "right_1_title_1")).getText().toString());
        } finally {
            // Put back at the same index, in a finally block, so the table is whole for the next
            // test.
            activities.add(2, third);
        }
        // the bus reports no failure of the screen's handler
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Event")) {
            assertFalse(item.msg, item.msg.contains(UCoinActivity.class.getName()));
        }
    }
}
