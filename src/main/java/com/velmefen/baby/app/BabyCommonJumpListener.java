package com.velmefen.baby.app;

import com.velmefen.baby.common.app.IBabyCommonJumpListener;
import com.velmefen.baby.ui.main.timeaxis.TimeAxisController;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * 宝宝相关公共页面跳转
 */
@Singleton
public class BabyCommonJumpListener {
    private static BabyCommonJumpListener instance;

    /**
     * The instance is built with plain new, so its injected controller is set only if
     * injectMembers is run on it later.
     */
    public static BabyCommonJumpListener getInstance() {
        if (instance == null) {
            instance = new BabyCommonJumpListener();
        }
        return instance;
    }

    @Inject
    TimeAxisController controller;

    @Inject
    public BabyCommonJumpListener() {

    }

    /**
     * Each call returns a new listener bound to this instance; its a() reads controller, so the
     * owner must already be injected.
     */
    public IBabyCommonJumpListener createJumpListener() {
        IBabyCommonJumpListener util = new BabyCommonJumpListener$1(this);
        return util;
    }
}
