/*
 * Supplies the page-navigation callbacks for the baby app. createJumpListener wraps this owner in
 * a CommonJumpListener that implements IBabyCommonJumpListener. Each jump method opens one screen,
 * either through MainActivity with a route string or through Helper.startActivity with an activity
 * class. The owner's injected TimeAxisController is read through the back reference only when
 * syncTimeAxis runs, so injection must be finished before that call.
 */
package com.velmefen.baby.app;

import android.content.Context;

import com.oblatia.app.common.util.Helper;
import com.velmefen.baby.MainActivity;
import com.velmefen.baby.common.app.IBabyCommonJumpListener;
import com.velmefen.baby.ui.main.timeaxis.TimeAxisController;
import com.velmefen.baby.user.ui.login.LoginActivity;
import com.velmefen.baby.user.ui.my.myprofile.ContactWayActivity;
import com.velmefen.baby.user.ui.my.myprofile.MyProfileActivity;
import com.velmefen.baby.user.ui.my.myprofile.NicknameActivity;
import com.velmefen.baby.user.ui.my.ucoin.UCoinDetailActivity;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * 宝宝相关公共页面跳转
 */
@Singleton
public class BabyCommonJumpListener {
    private static BabyCommonJumpListener instance;

    /**
     * Creates one shared instance on the first call and returns that same instance afterwards. It
     * is built with the plain constructor, not through the injection adapter, so its controller is
     * set only if something injects it later.
     */
    public static BabyCommonJumpListener getInstance() {
        if (instance == null) {
            instance = new BabyCommonJumpListener();
        }
        return instance;
    }

    /**
     * The injection adapter's injectMembers sets this field. Only CommonJumpListener.syncTimeAxis
     * reads it.
     */
    @Inject
    TimeAxisController controller;

    @Inject
    public BabyCommonJumpListener() {

    }

    /**
     * Each call returns a new wrapper around this same owner, so every wrapper reads the same
     * controller.
     */
    public IBabyCommonJumpListener createJumpListener() {
        IBabyCommonJumpListener util = new CommonJumpListener(this);
        return util;
    }

    /**
     * The class is static, so it reaches the owner only through the reference it is given, never
     * through an implicit outer instance.
     */
    private static class CommonJumpListener implements IBabyCommonJumpListener {
        final BabyCommonJumpListener jumpListener;

        /**
         * Keeps the owner so syncTimeAxis() can reach its injected controller at call time.
         */
        CommonJumpListener(BabyCommonJumpListener jumpListener) {
            this.jumpListener = jumpListener;
        }

        // 跳转到首页
        @Override
        public void jumpToHome(Context context) {
            // Home and circles both open MainActivity and differ only in the route path they pass.
            MainActivity.start(context, "/home");
        }

        // 跳转到社交圈页面
        @Override
        public void jumpToCircles(Context context, String url) {
            MainActivity.start(context, "/circles");
        }

        // 跳转到柚币记录页面
        @Override
        public void jumpToUCoinRecord(Context context, int type) {
            // The record type is handed to the detail screen unchanged.
            UCoinDetailActivity.start(context, type);
        }

        @Override
        public void jumpToContactWay(Context context) {
            // The contact, profile, login and nickname jumps each start a plain activity class
            // with no extras.
            Helper.startActivity(context, ContactWayActivity.class);
        }

        @Override
        public void jumpToMyProfile(Context context) {
            Helper.startActivity(context, MyProfileActivity.class);
        }

        // 跳转到登陆页面
        @Override
        public void jumpToLogin(Context context) {
            Helper.startActivity(context, LoginActivity.class);
        }

        @Override
        public void jumpToNickname(Context context) {
            Helper.startActivity(context, NicknameActivity.class);
        }

        @Override
        public void syncTimeAxis() {
            // Signed in, data on the time axis alone leads to the refresh and a reload with the baby's
            // info; otherwise the baby's sn must be valid as well, and it reloads without it.
            if (this.jumpListener.controller.isTimeJumpEnabled()) {
                if (this.jumpListener.controller.hasTimeAxisData()) {
                    this.jumpListener.controller.refreshList();
                    this.jumpListener.controller.loadTimeAxis(true);
                }
            } else if (this.jumpListener.controller.isBabySnValid() && this.jumpListener.controller.hasTimeAxisData()) {
                this.jumpListener.controller.refreshList();
                this.jumpListener.controller.loadTimeAxis(false);
            }
        }
    }
}
