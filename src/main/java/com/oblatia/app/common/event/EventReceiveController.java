package com.oblatia.app.common.event;

import android.content.Context;

import com.oblatia.app.common.behaviorstatistics.BehaviorController;

/**
 * Starts the app layer's event receivers once the app has started (CompatInit sets the context):
 * from then on the behaviour statistics follow the app's pages and logins.
 */
public class EventReceiveController {
    private static EventReceiveController instance;
    private Context context;

    public static synchronized EventReceiveController getInstance() {
        if (instance == null) {
            instance = new EventReceiveController();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context.getApplicationContext();
        BehaviorController.getInstance();
    }

    public Context getContext() {
        return context;
    }
}
