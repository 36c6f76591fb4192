package com.velmefen.baby.user.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.velmefen.baby.common.data.AccountDO;
import com.velmefen.baby.user.R;
import com.velmefen.baby.user.UserTestEnv;
import com.velmefen.baby.user.ui.my.FeedBackActivity;
import com.velmefen.baby.user.ui.my.setting.SetActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * J37: the mine tab shows the logged-in account (nickname, how it logs in), the baby, the U-coins
 * the server counts, and leads to feedback and settings.
 */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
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
    public void showsAccountBabyAndCoins() throws Exception {
        String phone = env.newPhone();
        Map<String, Object> user = env.serverAccount(phone, "mine1234", "米粒妈");
        user.put("coins", 12);
        AccountDO account = env.signIn(user);
        account.setLoginPlatform("phone");
        account.setBindingPhone(phone);
        env.dao.insertOrUpdate(account);
        env.localBaby(account.getUserId(), "sn-mine-" + phone, "米粒", "2015-03-08", 2, 1);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MineFragment mine = new MineFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        View view = mine.getView();
        assertEquals("米粒妈", ((TextView) view.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals(phone, ((TextView) view.findViewById(R.id.tv_account_type)).getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.my_rl_baby).getVisibility());
        assertEquals(true, ((TextView) view.findViewById(R.id.tv_baby_info)).getText().toString().startsWith("米粒"));
        assertEquals(View.VISIBLE, view.findViewById(R.id.my_rl_invite).getVisibility());
        final TextView coins = (TextView) view.findViewById(R.id.tvUCoinNum);
        UserTestEnv.await(() -> "12个".equals(coins.getText().toString()));

        view.findViewById(R.id.set_tv_feedback).performClick();
        assertEquals(FeedBackActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        view.findViewById(R.id.my_rl_set).performClick();
        assertEquals(SetActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
