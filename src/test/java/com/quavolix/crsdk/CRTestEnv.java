package com.quavolix.crsdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.facebook.soloader.SoLoader;
import com.quavolix.crsdk.model.CRGlobalConfig;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.framework.biz.VelmefenApplication;
import com.oblatia.framework.biz.config.ConfigManager;
import com.oblatia.sdk.common.http.HttpHelper;
import com.velmefen.supportlib.BeanFactory;
import com.velmefen.supportlib.UtilSaver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import localserver.LocalServer;

/**
 * The ad controller as the app sets it up, its server being the local server.
 */
final class CRTestEnv {
    private CRTestEnv() {
    }

    static LocalServer start(final Application app) {
        LocalServer server = LocalServer.start();
        for (String table : new String[]{"ads", "ad_closes", "ad_statistics", "ad_config", "ad_positions", "ad_rules"}) {
            server.store().table(table).clear();
        }
        ConfigManager.getInstance(app);
        final UtilSaver saver = (UtilSaver) Proxy.newProxyInstance(UtilSaver.class.getClassLoader(),
                new Class<?>[]{UtilSaver.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getContext")) {
                        return app;
                    }
                    Class<?> type = method.getReturnType();
                    return type == int.class ? 1 : type == boolean.class ? false : type == long.class ? 0L : null;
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
        VelmefenApplication.setApplication(app);
        SoLoader.setInTestMode();
        ImageLoader.init(app, false);
        CRController.instance = null;
        CRController.getInstance().init2(app, new CRGlobalConfig());
        HttpHelper.init(app, false, "UTF-8");
        return server;
    }

    static Map<String, Object> ad(String id, int pageId, int position, int ordinal, String source, String title) {
        Map<String, Object> ad = new HashMap<String, Object>();
        ad.put("id", id);
        ad.put("pageid", pageId);
        ad.put("position", position);
        ad.put("ordinal", ordinal);
        ad.put("source", source);
        ad.put("source_type", "taobao".equals(source) ? 0 : 1);
        ad.put("title", title);
        ad.put("has_shut_action", 1);
        ad.put("images", Arrays.asList("http://127.0.0.1:1/ad_640_300.jpg"));
        return ad;
    }

    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    static List<Map<String, Object>> table(LocalServer server, String name) {
        return server.store().table(name);
    }

    /**
     * Whether the ad server got a statistics post of this action for this ad.
     */
    static boolean hasStatistics(LocalServer server, String adId, int action) {
        List<Map<String, Object>> posts = server.store().table("ad_statistics");
        synchronized (posts) {
            for (Map<String, Object> post : posts) {
                if (adId.equals(String.valueOf(post.get("ad_id"))) && String.valueOf(action).equals(String.valueOf(post.get("action")))) {
                    return true;
                }
            }
        }
        return false;
    }

    static byte[] png() throws Exception {
        BufferedImage image = new BufferedImage(72, 128, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
