/*
 * Holds an activity and a public enabled flag; only package code can construct it.
 */
package com.velmefen.seeyou.ui.activity.share;

import android.app.Activity;

public class WebChatHelper {
    public boolean enabled;

    static WebChatHelper instance;
    private Activity activity;

    WebChatHelper(Activity activity) {
        this.activity = activity;
    }
}
