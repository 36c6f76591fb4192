package com.velmefen.baby.user.ui.my.ucoin;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.velmefen.baby.user.R;
import com.velmefen.baby.user.UserTestEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * J38: the U-coin page signs the user in for the day (the server adds the coins), and the detail
 * page's tabs list the coin tasks, the coin history and the exchanges.
 */
@RunWith(RobolectricTestRunner.class)
public class UCoinTest {
    private UserTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = UserTestEnv.start();
    }

    @After
    public void tearDown() throws Exception {
        env.finish();
    }

    @Test
    public void signsInAndListsTasksHistoryAndExchanges() throws Exception {
        final Map<String, Object> user = env.serverAccount(env.newPhone(), "ucoin123", "U币妈");
        env.signIn(user);
        Map<String, Object> exchange = new LinkedHashMap<String, Object>();
        exchange.put("user_id", user.get("user_id"));
        exchange.put("pid", 1);
        exchange.put("name", "宝宝湿巾");
        exchange.put("time", "2016-01-02");
        env.server.store().table("ucoin_exchanges").add(exchange);

        UCoinActivity coins = Robolectric.buildActivity(UCoinActivity.class, new Intent(env.app, UCoinActivity.class))
                .setup().get();
        // the header with the total is the grid's, added to it when the page opens
        final TextView total = UserTestEnv.injected(coins, "coinTotalText");
        UserTestEnv.await(() -> "1".equals(total.getText().toString()));
        assertEquals(1L, ((Number) user.get("coins")).longValue());

        UCoinDetailActivity detail = Robolectric.buildActivity(UCoinDetailActivity.class,
                new Intent(env.app, UCoinDetailActivity.class)).setup().get();
        final UCoinTaskFragment tasks = (UCoinTaskFragment) detail.getSupportFragmentManager().findFragmentByTag(
                UCoinDetailActivity.TAG_TASK);
        UserTestEnv.await(() -> tasks.tasks.size() == 3);
        assertEquals("每日签到", tasks.tasks.get(0).getName());
        assertEquals(1, tasks.tasks.get(0).getTotal_completion());

        detail.findViewById(R.id.radioDetail).performClick();
        detail.getSupportFragmentManager().executePendingTransactions();
        final UCoinDetailFragment history = (UCoinDetailFragment) detail.getSupportFragmentManager().findFragmentByTag(
                UCoinDetailActivity.TAG_DETAIL);
        UserTestEnv.await(() -> history.coinDetails.size() == 1);
        assertEquals("每日签到", history.coinDetails.get(0).getRemark());
        assertEquals("+1", history.coinDetails.get(0).getScore());

        detail.findViewById(R.id.radioDuihuan).performClick();
        detail.getSupportFragmentManager().executePendingTransactions();
        final UCoinDuihuanFragment exchanges = (UCoinDuihuanFragment) detail.getSupportFragmentManager().findFragmentByTag(
                UCoinDetailActivity.TAG_DUIHUAN);
        UserTestEnv.await(() -> exchanges.duihuanList.size() == 1);
        assertEquals("宝宝湿巾", exchanges.duihuanList.get(0).name);
    }
}
