package com.oblatia.app.common.httpold;

import android.os.Handler;
import android.os.Message;

/**
 * The handler the app installs (CompatInit) to show the server's messages: HttpBase sends it the
 * status code as what and the server's message text as obj.
 */
public class HttpHandler {
    private static Handler handler;

    public static void setHandler(Handler h) {
        handler = h;
    }

    public static Handler getHandler() {
        return handler;
    }

    /**
     * Nothing is sent while no handler is installed.
     */
    public static void sendMessage(int code, String message) {
        if (handler != null) {
            Message msg = handler.obtainMessage(code, message);
            handler.sendMessage(msg);
        }
    }
}
