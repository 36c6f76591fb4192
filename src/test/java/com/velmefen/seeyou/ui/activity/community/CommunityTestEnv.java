package com.velmefen.seeyou.ui.activity.community;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.velmefen.baby.StartTestEnv;
import com.oblatia.framework.biz.VelmefenApplication;
import com.oblatia.framework.biz.config.ConfigManager;
import com.oblatia.framework.biz.http.DefaultInterceptor;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.image.ImageLoader;
import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.model.CRGlobalConfig;
import com.velmefen.seeyou.ui.activity.community.common.CommunityModuleController;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityHomeController;
import com.velmefen.seeyou.ui.activity.community.db.CommunityDAOFactory;
import com.velmefen.seeyou.ui.activity.community.event.CommunityEventDispatcher;
import com.velmefen.seeyou.ui.activity.community.manager.CommunityCacheManager;
import com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailController;
import com.velmefen.supportlib.BeanFactory;
import com.velmefen.supportlib.UtilSaver;
import com.facebook.soloader.SoLoader;

import org.robolectric.RuntimeEnvironment;


import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import localserver.LocalServer;

/**
 * What the community tests share: the local server (its community tables), the app's config and
 * http layer pointed at it, and a signed-in user of the given token and id whose records on the
 * server are their own. The community's singletons are made anew for each test's application.
 */
public final class CommunityTestEnv {
    public final LocalServer server;
    public final Application app;
    public final String token;
    public final int userId;

    private CommunityTestEnv(String token, int userId, String platform) throws Exception {
        this.token = token;
        this.userId = userId;
        server = LocalServer.start();
        // the server lives as long as the JVM, and other tests answer some of the community's
        // paths their own way (a route of one method goes before the community part's "*" route
        // of that path): those answers are dropped, so the community part's come back
        Field routesField = LocalServer.class.getDeclaredField("routes");
        routesField.setAccessible(true);
        @SuppressWarnings("unchecked")
        final Map<String, Object> routes = (Map<String, Object>) routesField.get(server);
        routes.keySet().removeIf(route -> !route.startsWith("* ")
                && routes.containsKey("* " + route.substring(route.indexOf(' ') + 1)));
        app = RuntimeEnvironment.getApplication();
        VelmefenApplication.setApplication(app);
        ConfigManager.getInstance(app);
        FileStoreProxy.init(app);
        HttpHelper.init(app, false, "utf-8");
        HttpHelper.addInterceptor(new DefaultInterceptor(app));
        SoLoader.setInTestMode();
        ImageLoader.init(app, false);
        final Application context = app;
        final UtilSaver saver = (UtilSaver) Proxy.newProxyInstance(UtilSaver.class.getClassLoader(),
                new Class<?>[]{UtilSaver.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getContext":
                            return context;
                        case "getUserToken":
                            return token;
                        case "getUserId":
                            return userId;
                        case "getPlatFormAppId":
                            return platform;
                        case "getUserCircleNickName":
                            return "用户" + userId;
                        default:
                            Class<?> type = method.getReturnType();
                            return type == boolean.class ? Boolean.FALSE : type == int.class ? Integer.valueOf(0)
                                    : type == long.class ? Long.valueOf(0) : type == String.class ? "" : null;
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
        for (Class<?> c : new Class<?>[]{CommunityController.class, CommunityCacheManager.class, CommunityHomeController.class,
                CommunityDAOFactory.class, CommunityModuleController.class, CommunityEventDispatcher.class,
                TopicDetailController.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // a new default EventBus: the old one's main-thread poster may still wait for a message the
        // previous test's looper dropped (and then delivers nothing more), and it holds that test's
        // screens
        StartTestEnv.freshEventBus();
        // the ads of the circle pages come from the server's ad part
        CRController.instance = null;
        CRController.getInstance().init2(app, new CRGlobalConfig());
        // the server knows the user by the token the app sends
        Map<String, Object> account = new LinkedHashMap<String, Object>();
        account.put("user_id", (long) userId);
        account.put("token", token);
        account.put("authentication_token", token);
        server.store().table("accounts").add(account);
    }

    /** a signed-in user (platform "0", the topic-feed community) */
    public static CommunityTestEnv start(String token, int userId) throws Exception {
        return new CommunityTestEnv(token, userId, "0");
    }

    public List<Map<String, Object>> table(String name) {
        return server.store().table(name);
    }

    /** the ids of the circles the server keeps as joined by this user, in the user's order */
    public List<String> joinedOnServer() {
        List<Map<String, Object>> joins = new ArrayList<Map<String, Object>>(table("community_joins"));
        joins.removeIf(j -> !token.equals(j.get("user")));
        joins.sort((a, b) -> Integer.parseInt(String.valueOf(a.get("ordinal"))) - Integer.parseInt(String.valueOf(b.get("ordinal"))));
        List<String> ids = new ArrayList<String>();
        for (Map<String, Object> join : joins) {
            ids.add(String.valueOf(join.get("forum_id")));
        }
        return ids;
    }

    /** the user joins the circles on the server (before the screen asks) */
    public void join(int... forumIds) {
        for (int id : forumIds) {
            Map<String, Object> join = new LinkedHashMap<String, Object>();
            join.put("user", token);
            join.put("forum_id", String.valueOf(id));
            join.put("ordinal", joinedOnServer().size());
            table("community_joins").add(join);
        }
    }

    /** a circle of the server's own, with its rules */
    public Map<String, Object> addForum(int id, String name, String rule) {
        Map<String, Object> forum = new LinkedHashMap<String, Object>();
        forum.put("id", id);
        forum.put("name", name);
        forum.put("icon2", "");
        forum.put("introduction", name + "的介绍");
        forum.put("category_id", 4);
        forum.put("recommended", false);
        forum.put("is_unable_quit", false);
        forum.put("rule", rule);
        table("community_forums").add(forum);
        return forum;
    }

    /** a topic somebody else posted in the circle, last replied to at reviewedDate */
    public Map<String, Object> addTopic(int id, int forumId, String title, String reviewedDate) {
        Map<String, Object> topic = new LinkedHashMap<String, Object>();
        topic.put("id", id);
        topic.put("forum_id", forumId);
        topic.put("title", title);
        topic.put("content", title + "的内容");
        topic.put("images", new ArrayList<Object>());
        topic.put("publisher_id", 9900);
        topic.put("publisher_name", "别的妈妈");
        topic.put("published_date", reviewedDate);
        topic.put("reviewed_date", reviewedDate);
        topic.put("is_elite", false);
        topic.put("for_help", false);
        topic.put("is_ontop", false);
        topic.put("is_deleted", false);
        table("community_topics").add(topic);
        return topic;
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * runs the main looper until the condition holds (15 s at most), its clock going on with the
     * time waited, so the screens' delayed work runs too
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting");
    }
}
