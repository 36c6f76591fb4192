package com.velmefen.baby.common;

import android.content.Context;

import com.velmefen.supportlib.BeanFactory;
import com.velmefen.supportlib.UtilSaver;

import java.lang.reflect.Proxy;
import java.util.Map;

/**
 * What the app's UtilSaver gives the shared modules, for tests run without the app's Application:
 * the context and the user's token; every other value is empty (0, false, null).
 */
public final class TestUtilSaver {
    private TestUtilSaver() {
    }

    public static void install(final Context context, final String token) {
        final UtilSaver saver = (UtilSaver) Proxy.newProxyInstance(UtilSaver.class.getClassLoader(),
                new Class<?>[]{UtilSaver.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getUserToken")) {
                        return token;
                    }
                    if (method.getName().equals("getContext")) {
                        return context;
                    }
                    Class<?> type = method.getReturnType();
                    return type == boolean.class ? Boolean.FALSE : type == int.class ? Integer.valueOf(0) : null;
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
}
