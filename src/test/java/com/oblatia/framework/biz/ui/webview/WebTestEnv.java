package com.oblatia.framework.biz.ui.webview;

import android.app.Application;

import com.velmefen.supportlib.BeanFactory;
import com.velmefen.supportlib.UtilSaver;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

/**
 * What the web page tests share: a signed-in user (id 7) for the app's modules, and the links a
 * page sends ("oblatia:///path?params=" + URL-safe base64 of the JSON).
 */
public final class WebTestEnv {
    public static final int USER_ID = 7;

    private WebTestEnv() {
    }

    public static void signIn(final Application app) {
        final UtilSaver saver = (UtilSaver) Proxy.newProxyInstance(UtilSaver.class.getClassLoader(),
                new Class<?>[]{UtilSaver.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getContext":
                            return app;
                        case "getUserId":
                            return USER_ID;
                        case "getUserCircleNickName":
                            return "豆豆妈";
                        case "getPlatFormAppId":
                            return "5";
                        default:
                            Class<?> type = method.getReturnType();
                            return type == int.class ? 0 : type == boolean.class ? false : null;
                    }
                });
        BeanFactory.init(new BeanFactory.BeanCreateStrategy() {
            {
                getBeanMap().put(UtilSaver.class, saver);
            }

            @Override
            public Map<Class<?>, String> config() {
                return null;
            }
        });
    }

    public static String link(String path, String json) {
        return "oblatia:///" + path + "?params="
                + Base64.getUrlEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
    }
}
