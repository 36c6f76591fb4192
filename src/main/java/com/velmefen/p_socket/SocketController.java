package com.velmefen.p_socket;

import android.content.Context;

import com.oblatia.framework.biz.push.socket.SocketClientManager;
import com.oblatia.sdk.common.task.TaskManager;

/**
 * 长连接上的命令：每条命令带一个递增的序号 sn，由 SocketClientManager 在后台发出
 */
public class SocketController {

    private static SocketController instance;
    private int sn;

    public static synchronized SocketController getInstance(Context context) {
        if (instance == null) {
            instance = new SocketController();
        }
        return instance;
    }

    private SocketController() {
    }

    /**
     * 下一条命令的序号
     */
    public synchronized int getSn() {
        return ++sn;
    }

    /**
     * 在后台发出一条命令（JSON 文本），不等回复
     */
    public void send(final String command) {
        TaskManager.getInstance().submit("socket-send", new Runnable() {
            @Override
            public void run() {
                SocketClientManager.getInstance().sendMessage(command);
            }
        });
    }
}
