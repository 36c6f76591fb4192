package com.velmefen.baby.common.app;

import android.content.Context;

/**
 * The baby pages the shared modules open (the app implements it: BabyCommonJumpListener).
 */
public interface IBabyCommonJumpListener {
    /** 首页 */
    void jumpToHome(Context context);

    /** 社交圈页面 */
    void jumpToCircles(Context context, String url);

    /** 柚币记录页面, of the given record type */
    void jumpToUCoinRecord(Context context, int type);

    /** 联系方式页面 */
    void jumpToContactWay(Context context);

    /** 个人资料页面 */
    void jumpToMyProfile(Context context);

    /** 登录页面 */
    void jumpToLogin(Context context);

    /** 昵称页面 */
    void jumpToNickname(Context context);

    /** 同步宝宝的时间轴 */
    void syncTimeAxis();
}
