package com.velmefen.baby.user.ui.login;

import static com.velmefen.baby.StartTestEnv.app;
import static com.velmefen.baby.StartTestEnv.await;
import static com.velmefen.baby.StartTestEnv.awaitStarted;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.velmefen.baby.StartTestEnv;
import com.velmefen.baby.user.R;
import com.velmefen.baby.user.ui.my.myprofile.BindingActivity;
import com.velmefen.baby.user.ui.my.myprofile.UserSaveActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import localserver.LocalServer;

/**
 * From "my account" a phone user opens the bindings and binds the device's QQ account: the
 * sign-in service authorizes it, the server binds it to the account and the row shows it bound.
 */
@RunWith(RobolectricTestRunner.class)
public class BindingTest {

    @Test
    public void theDevicesQqAccountIsBoundToThePhoneAccount() throws Exception {
        LocalServer.start();
        // a device of its own, whose platform accounts no other test has bound
        Settings.Secure.putString(StartTestEnv.app().getContentResolver(), Settings.Secure.ANDROID_ID,
                "device-" + LocalServer.start().store().nextId());
        final Map<String, Object> user = StartTestEnv.newServerAccount("绑定妈");
        StartTestEnv.signIn(user);
        UserSaveActivity account = Robolectric.buildActivity(UserSaveActivity.class,
                new Intent(app(), UserSaveActivity.class)).setup().get();
        StartTestEnv.tap(account.getWindow().getDecorView(), "绑定");
        BindingActivity binding = Robolectric.buildActivity(BindingActivity.class,
                awaitStarted(BindingActivity.class)).setup().get();
        final TextView qq = (TextView) binding.findViewById(R.id.edit_et_qq);
        assertEquals("", qq.getText().toString());

        binding.findViewById(R.id.edit_rl_qq).performClick();
        await(() -> user.get("qq") instanceof Map && qq.getText().length() > 0);
        assertEquals(true, String.valueOf(((Map<?, ?>) user.get("qq")).get("id")).startsWith("qzone"));
    }
}
