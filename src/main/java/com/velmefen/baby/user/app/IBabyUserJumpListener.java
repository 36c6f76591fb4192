/*
 * Navigation and upload-queue queries that the user module needs from the app. The app implements
 * this interface and hands it to BabyUserJumpDispatcher, which the user module calls.
 */
package com.velmefen.baby.user.app;

import android.content.Context;

import com.velmefen.baby.user.data.FileCacheInfoDO;

/**
 * 用户模块对外的跳转和查询，由应用实现并交给 BabyUserJumpDispatcher
 */
public interface IBabyUserJumpListener {

    /**
     * 打开首页的某个 tab
     */
    void jumpToHomeTab(Context context, String appId, boolean showTab);

    /**
     * 打开首页并带上是否来自选择身份页
     */
    void jumpToHomeWithFlag(Context context, String appId, boolean flag);

    /**
     * Opens the home screen without choosing a tab or passing a flag.
     */
    void jumpToHome(Context context);

    void jumpToMyTopics(Context context);

    void jumpToFriendInvite(Context context);

    /**
     * 该用户是否还有未上传完的照片
     */
    boolean hasPendingPublish(long userId);

    /**
     * 该用户该宝宝未上传完的照片个数和大小
     */
    FileCacheInfoDO getFileCacheInfo(long userId, String sessionId);
}
