package com.velmefen.seeyou.message;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.velmefen.baby.StartTestEnv;
import com.velmefen.seeyou.message.data.BaseNotifyDO;
import com.velmefen.seeyou.message.manager.MsgManager;
import com.oblatia.framework.biz.push.socket.model.PushMsgModel;
import com.oblatia.sdk.common.filestore.FileStoreProxy;

import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;

import localserver.LocalServer;

/**
 * The message tests' world: the message module as the app's Application (BabyApp) wired it, a user
 * signed in through the app's login, and the quiet hours switched off as the notify settings do
 * (the hours follow the clock).
 */
final class MsgTestEnv {
    final Application app = RuntimeEnvironment.getApplication();
    final long userId;

    MsgTestEnv() throws Exception {
        LocalServer.start();
        StartTestEnv.settleTasks();
        userId = StartTestEnv.signIn(StartTestEnv.newServerAccount("米粒妈")).getUserId();
        FileStoreProxy.setBoolean("disturb_open", false);
    }

    /** the messages the app keeps, over the app's database */
    MsgManager msgManager() {
        return new MsgManager(app);
    }

    List<BaseNotifyDO> stored() {
        return msgManager().getNotifyList(userId);
    }

    /**
     * The broadcast a push channel sends: the message in the "socket_data" extra.
     */
    static Intent pushIntent(String json) {
        return new Intent().putExtra("socket_data", new PushMsgModel(json));
    }

    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(10);
        }
    }
}
