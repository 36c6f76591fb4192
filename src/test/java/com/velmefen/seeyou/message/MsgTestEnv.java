package com.velmefen.seeyou.message;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.velmefen.baby.StartTestEnv;
import com.oblatia.app.common.imanager.IAccountManager;
import com.oblatia.framework.biz.push.socket.model.PushMsgModel;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.velmefen.seeyou.message.app.IMsgConfiguration;
import com.velmefen.seeyou.message.app.IMsgJumpListener;
import com.velmefen.seeyou.message.app.IMsgProcessorGetter;
import com.velmefen.seeyou.message.app.MsgModuleController;
import com.velmefen.seeyou.message.app.MyMsgController;
import com.velmefen.seeyou.message.app.ShowMsgController;
import com.velmefen.seeyou.message.data.BaseNotifyDO;
import com.velmefen.seeyou.message.data.MsgModel;
import com.velmefen.seeyou.message.manager.MsgManager;
import com.velmefen.seeyou.message.processor.MsgProcessor;
import com.velmefen.seeyou.message.processor.PushMsgProcessor;
import com.velmefen.seeyou.message.processor.PushMsgProcessorNoNotice;
import com.velmefen.seeyou.message.processor.PushMsgProcessorNoSave;
import com.velmefen.seeyou.message.ui.MyMsgActivity;
import com.velmefen.seeyou.message.ui.MyNotifyActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.Callable;


import dagger.Module;
import dagger.ObjectGraph;
import dagger.Provides;

/**
 * The message module as the app sets it up (MsgModuleController.init), with the app side in its
 * simplest form: user 42, switches as set here, the processor picked by type (501-503 notify,
 * others and leap type 3 do not), push type 5000 opening the message list.
 */
final class MsgTestEnv {
    static final long USER_ID = 42;

    final Application app = RuntimeEnvironment.getApplication();
    final ObjectGraph graph;
    boolean notifyOpen = true;
    boolean disturbOpen = false;
    boolean inNoDisturbTime = false;

    @Module(injects = {PushMsgProcessor.class, PushMsgProcessorNoSave.class, PushMsgProcessorNoNotice.class,
            MyMsgActivity.class, MyNotifyActivity.class, MsgManager.class, MyMsgController.class,
            ShowMsgController.class})
    static class TestModule {
        private final Context context;

        TestModule(Context context) {
            this.context = context;
        }

        @Provides
        Context provideContext() {
            return context;
        }
    }

    MsgTestEnv() {
        StartTestEnv.freshEventBus();
        FileStoreProxy.init(app);
        graph = ObjectGraph.create(new TestModule(app));
        MsgModuleController.getInstance().init(app, graph, new Config(), new Getter(), new Jump());
    }

    MsgManager msgManager() {
        return graph.get(MsgManager.class);
    }

    List<BaseNotifyDO> stored() {
        return msgManager().getNotifyList(USER_ID);
    }

    /**
     * The broadcast a push channel sends: the message in the "socket_data" extra.
     */
    static Intent pushIntent(String json) {
        return new Intent().putExtra("socket_data", new PushMsgModel(json));
    }

    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(10);
        }
    }

    class Config implements IMsgConfiguration {
        @Override
        public int getMaxCount() {
            return 3;
        }

        @Override
        public boolean isNotifyOpen() {
            return notifyOpen;
        }

        @Override
        public boolean isDisturbOpen() {
            return disturbOpen;
        }

        @Override
        public boolean isShowDisturbOpenStatus() {
            return false;
        }

        @Override
        public void setShowDisturbOpenStatus(boolean isShow) {
        }

        @Override
        public boolean isShowDisturbCloseStatus() {
            return false;
        }

        @Override
        public void setShowDisturbCloseStatus(boolean isShow) {
        }

        @Override
        public boolean isAutoNoDisturb() {
            return false;
        }

        @Override
        public boolean isInNoDisturbTime() {
            return inNoDisturbTime;
        }

        @Override
        public boolean isSavePushMsg() {
            return true;
        }

        @Override
        public IAccountManager getAccountManager() {
            return (IAccountManager) Proxy.newProxyInstance(IAccountManager.class.getClassLoader(),
                    new Class<?>[]{IAccountManager.class}, (proxy, method, args) ->
                            method.getName().equals("getUserId2") ? Long.valueOf(USER_ID) : null);
        }

        @Override
        public List<String> getTopicBlockClassNames() {
            return null;
        }
    }

    static class Getter implements IMsgProcessorGetter {
        @Override
        public MsgProcessor getMsgProcessor(Context context, PushMsgModel pushMsg) {
            int type = JSON.parseObject(pushMsg.data).getIntValue("type");
            if (pushMsg.leap_type != 3 && type >= 501 && type <= 503) {
                return new PushMsgProcessor(pushMsg);
            }
            return new PushMsgProcessorNoNotice(pushMsg);
        }
    }

    static class Jump implements IMsgJumpListener {
        @Override
        public Intent getJumpIntent(Context context, MsgModel message) {
            return message.push_type == 5000 ? MyMsgActivity.createIntent(context) : null;
        }

        @Override
        public void jump(Activity activity, MsgModel message) {
            message.push_type = message.message.uri_type;
            Intent intent = getJumpIntent(activity, message);
            if (intent != null) {
                activity.startActivity(intent);
            }
        }

        @Override
        public void jumpToNotifySetting(Context context) {
        }

        @Override
        public void jumpToTopicDetail(Context context, int topicId, int reviewId, int forumId, int type,
                                      String targetName, boolean fromNotification) {
        }
    }
}
