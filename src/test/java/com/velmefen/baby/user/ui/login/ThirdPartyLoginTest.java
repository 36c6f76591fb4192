package com.velmefen.baby.user.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.velmefen.baby.user.R;
import com.velmefen.baby.user.UserTestEnv;
import com.alibaba.fastjson.JSONObject;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * J06: QQ, Weibo and WeChat sign-in (through the sign-in stand-in, answering as the platform
 * would) reach the server's platform login, which keeps the binding, and the device is logged in
 * to that account.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {
    private UserTestEnv env;
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        env = UserTestEnv.start();
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(env.app.getPackageManager()).installPackage(wechat);
        login = Robolectric.buildActivity(LoginActivity.class, new Intent(env.app, LoginActivity.class)).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        env.finish();
        UMSocialService.setAuthValues(null);
        UMSocialService.setPlatformInfo(null);
    }

    private Map<String, Object> signIn(int button, String idKey, String id, String platform) throws Exception {
        Bundle auth = new Bundle();
        auth.putString(idKey, id);
        auth.putString("access_token", "at-" + id);
        UMSocialService.setAuthValues(auth);
        Map<String, Object> info = new HashMap<String, Object>();
        info.put("screen_name", "昵称" + id);
        info.put("gender", "1");
        UMSocialService.setPlatformInfo(info);
        login.findViewById(button).performClick();
        final String key = "QQ".equals(platform) ? "qq" : "SinaWeibo".equals(platform) ? "sina" : "wechat";
        final Map<String, Object>[] found = new Map[1];
        UserTestEnv.await(() -> {
            found[0] = bound(key, id);
            return found[0] != null && found[0].get("authentication_token").equals(UserTestEnv.accounts().getAccount().getAuthToken());
        });
        assertEquals(platform, ((JSONObject) env.server.store().lastCall("/user_login_phone_qq_sina").json).getString("platform"));
        return found[0];
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> bound(String key, String id) {
        List<Map<String, Object>> users = env.server.store().table("user_accounts");
        synchronized (users) {
            for (Map<String, Object> user : users) {
                Object binding = user.get(key);
                if (binding instanceof Map && id.equals(((Map<String, Object>) binding).get("id"))) {
                    return user;
                }
            }
        }
        return null;
    }

    @Test
    public void qqWeiboAndWechatSignInLogIntoTheAccountTheServerBinds() throws Exception {
        String qqOpenId = "qq" + env.server.store().nextId();
        Map<String, Object> qq = signIn(R.id.login_iv_qq, "openid", qqOpenId, "QQ");
        // QQ's name comes from QQ's own profile service
        assertTrue(String.valueOf(qq.get("nickname")).startsWith("QQ用户"));

        String weiboUid = "wb" + env.server.store().nextId();
        Map<String, Object> weibo = signIn(R.id.login_iv_sina, "uid", weiboUid, "SinaWeibo");
        assertEquals("昵称" + weiboUid, weibo.get("nickname"));

        String wechatOpenId = "wx" + env.server.store().nextId();
        Map<String, Object> wechat = signIn(R.id.login_iv_wechat, "openid", wechatOpenId, "wechat");
        assertEquals("昵称" + wechatOpenId, wechat.get("nickname"));
        assertEquals("at-" + wechatOpenId, ((Map<?, ?>) wechat.get("wechat")).get("token"));
    }
}
