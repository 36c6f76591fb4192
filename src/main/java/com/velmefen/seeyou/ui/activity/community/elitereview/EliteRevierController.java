/*
 * Lazily creates one shared controller that stores, per user, whether the elite review screen is
 * being entered for the first time.
 */
package com.velmefen.seeyou.ui.activity.community.elitereview;

import android.content.Context;

import com.velmefen.seeyou.util.Pref;
import com.velmefen.supportlib.BeanManager;

/**
 * 权威点评
 */
public class EliteRevierController {

    private static EliteRevierController instance;

    static EliteRevierController getInstance() {
        if (instance == null)
            instance = new EliteRevierController();
        return instance;
    }

    /**
     * 是否第一次进入权威点评
     */
    boolean isFirstIn(Context ct) {
        // Defaults to true, so a user with no saved flag counts as a first visit.
        return Pref.getBoolean2(ct, "is_first_in_elite_" + BeanManager.getInstance().getUserId(ct), true);
    }

    void setFirstIn(Context ct, boolean isfirst) {
        Pref.putBoolean(ct, "is_first_in_elite_" + BeanManager.getInstance().getUserId(ct), isfirst);
    }
}
