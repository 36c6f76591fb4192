package com.velmefen.baby.user.ui.login;

import static com.velmefen.baby.StartTestEnv.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.provider.Settings;

import com.velmefen.baby.StartTestEnv;
import com.velmefen.baby.user.R;
import com.velmefen.baby.user.UserTestEnv;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import localserver.Call;
import localserver.LocalServer;

/**
 * The login screen's QQ button signs in (the sign-in service answers as the device's QQ
 * account), the server's platform login finds or makes the account bound to it, and the device is
 * logged in to it; WeChat is refused until its app is on the device, then logs in to an account
 * named from the WeChat profile.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {

    @Test
    public void qqAndWechatSignInLogIntoTheAccountTheServerBinds() throws Exception {
        final LocalServer server = LocalServer.start();
        // a device of its own, whose platform accounts no other test has bound
        Settings.Secure.putString(StartTestEnv.app().getContentResolver(), Settings.Secure.ANDROID_ID,
                "device-" + LocalServer.start().store().nextId());
        LoginActivity.launch();
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                StartTestEnv.awaitStarted(LoginActivity.class)).setup().get();

        final Call before = server.store().lastCall("/user_login_phone_qq_sina");
        login.findViewById(R.id.login_iv_qq).performClick();
        await(() -> server.store().lastCall("/user_login_phone_qq_sina") != before && UserTestEnv.accounts().isLogin());
        JSONObject sent = (JSONObject) server.store().lastCall("/user_login_phone_qq_sina").json;
        assertEquals("QQ", sent.getString("platform"));
        Map<String, Object> qq = bound(server, "qq", sent.getString("account"));
        assertEquals(qq.get("authentication_token"), UserTestEnv.accounts().getAccount().getAuthToken());

        login.findViewById(R.id.login_iv_wechat).performClick();
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(StartTestEnv.app().getPackageManager()).installPackage(wechat);
        login.findViewById(R.id.login_iv_wechat).performClick();
        await(() -> "wechat".equals(((JSONObject) server.store().lastCall("/user_login_phone_qq_sina").json)
                .getString("platform")) && !qq.get("authentication_token").equals(
                UserTestEnv.accounts().getAccount().getAuthToken()));
        sent = (JSONObject) server.store().lastCall("/user_login_phone_qq_sina").json;
        Map<String, Object> wx = bound(server, "wechat", sent.getString("account"));
        assertEquals(wx.get("authentication_token"), UserTestEnv.accounts().getAccount().getAuthToken());
        assertEquals(sent.getString("screen_name"), wx.get("nickname"));
    }

    /** the server's account bound to the platform's id */
    private static Map<String, Object> bound(LocalServer server, String key, String id) {
        for (Map<String, Object> user : server.store().table("user_accounts")) {
            Object binding = user.get(key);
            if (binding instanceof Map && id.equals(((Map<?, ?>) binding).get("id"))) {
                return user;
            }
        }
        return null;
    }
}
