/*
 * Lazily creates one shared dispatcher that turns jump requests into route dispatches through the
 * inherited dispatch method. It relays jump notifications and jump-type queries to a single
 * registered listener.
 */
package com.velmefen.baby.found.found;

import android.content.Context;

import com.velmefen.baby.common.base.BaseDispatcher;

import java.util.HashMap;

public class BabyFoundJumpDispatcher extends BaseDispatcher {

    private static BabyFoundJumpDispatcher instance;

    /**
     * Synchronized so that two threads making the first call at the same moment cannot build two
     * instances; every later call returns the same object.
     */
    public static synchronized BabyFoundJumpDispatcher getInstance(){
        if (null == instance) {
            instance = new BabyFoundJumpDispatcher();
        }

        return instance;
    }

    /**
     * Holds at most one listener, and setListener replaces the previous one. Null is allowed
     * because both relay methods check for it before use.
     */
    private IBabyFoundJumpListener listener;

    public void setListener(IBabyFoundJumpListener listener) {
        this.listener = listener;
    }

    public void jumpToLogin(Context context) {
        dispatch("/login");
    }

    /**
     * Sends the same login route as jumpToLogin, plus a one-entry map whose need_to_jump_quick_set
     * key carries needJump.
     */
    public void jumpToLoginWithQuickSet(Context context, boolean needJump) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("need_to_jump_quick_set", needJump);
        dispatch("/login",data);
    }

    public void jumpToQuickSet(Context context) {
        dispatch("/baby/quickSet");
    }

    public void notifyJump() {
        if (null == listener) return;

        listener.onJump();
    }

    /**
     * Returns 0 when no listener is registered, so callers always get a number back.
     */
    public int getJumpType() {
        if (null == listener) return 0;
        return listener.getJumpType();
    }
}
