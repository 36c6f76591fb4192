/*
 * Routes user-module navigation and queries through one lazily created shared instance.
 * Route-based methods put their arguments into a key/value map, turn the path and map into a URI
 * with BabyUriParseUtil.buildUri, and hand it to BaByUriController built on the application
 * context. Listener-based methods forward to the single IBabyUserJumpListener set through
 * setListener. While no listener is set, they do nothing, return false, or return an empty
 * FileCacheInfoDO. Whoever registers the listener therefore decides what those calls do.
 */
package com.velmefen.baby.user.app;

import android.content.Context;

import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.common.controller.BaByUriController;
import com.velmefen.baby.common.utils.BabyUriParseUtil;
import com.velmefen.baby.user.data.FileCacheInfoDO;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户模块跳转分发器
 * 统一管理用户模块内部的界面跳转逻辑和对外接口
 */
public class BabyUserJumpDispatcher {

    private static BabyUserJumpDispatcher instance;
    /**
     * Target of every forwarding method; setListener replaces any previous one, and passing null
     * turns those methods back into no-ops.
     */
    private IBabyUserJumpListener listener;

    /**
     * synchronized so two threads calling first at the same time cannot each create an instance.
     */
    public static synchronized BabyUserJumpDispatcher getInstance() {
        if (instance == null) {
            instance = new BabyUserJumpDispatcher();
        }
        return instance;
    }

    // ==================== 监听器管理 ====================

    /**
     * 设置跳转监听器
     */
    public void setListener(IBabyUserJumpListener listener) {
        this.listener = listener;
    }

    // ==================== 导航操作 ====================

    /**
     * 打开首页
     */
    public void openHome(Context context, String tabKey) {
        Map<String, Object> params = new HashMap<>();
        params.put("tab_key", tabKey);
        navigateTo("/home", params);
    }

    /**
     * 打开首页的某个 tab
     */
    public void onTabSelected(Context context, String tabKey, boolean isFirst) {
        if (listener != null) {
            listener.jumpToHomeTab(context, tabKey, isFirst);
        }
    }

    /**
     * 打开首页的某个 tab，并告诉首页是否来自选择身份页
     */
    public void onTabReselected(Context context, String tabKey, boolean stateChanged) {
        if (listener != null) {
            listener.jumpToHomeWithFlag(context, tabKey, stateChanged);
        }
    }

    /**
     * 打开首页
     */
    public void notifyAccountLogin(Context context) {
        if (listener != null) {
            listener.jumpToHome(context);
        }
    }

    /**
     * 打开我的话题
     */
    public void notifyAccountLogout(Context context) {
        if (listener != null) {
            listener.jumpToMyTopics(context);
        }
    }

    /**
     * 打开邀请亲友
     */
    public void notifyBabyChanged(Context context) {
        if (listener != null) {
            listener.jumpToFriendInvite(context);
        }
    }

    /**
     * 该用户是否还有未上传完的照片
     */
    public boolean isBabyFollowed(long babyId) {
        // Without a listener there is nothing pending.
        if (listener != null) {
            return listener.hasPendingPublish(babyId);
        }
        return false;
    }

    /**
     * 打开快速设置页面
     */
    public void openQuickSet(Context context) {
        Map<String, Object> params = new HashMap<>();
        params.put("can_go_back", true);
        params.put("createCloudAlbum", true);
        navigateTo("/baby/quickSet", params);
    }

    /**
     * 从注册页面打开快速设置
     */
    public void openRegisterQuickSet(Context context, String nick, String birthday, int gender, boolean needJumpPublish) {
        // Five entries mark the quick-set route as coming from registration: gender is boxed to an
        // Integer in the map, and needJumpPublish goes under the upper-case key
        // QUICKSET_NEED_JUMP_PUBLISH beside the lower-case ones.
        Map<String, Object> params = new HashMap<>();
        params.put("is_from_register", true);
        params.put("nick", nick);
        params.put("birthday", birthday);
        params.put("gender", gender);
        params.put("QUICKSET_NEED_JUMP_PUBLISH", needJumpPublish);
        navigateTo("/baby/quickSet", params);
    }

    /**
     * 打开宝宝信息页面
     */
    public void openBabyInformation() {
        navigateTo("/baby/babyInformation");
    }

    /**
     * 导航到指定路径
     */
    private void navigateTo(String path) {
        // Passes null as the parameter map, so buildUri receives no parameters.
        navigateTo(path, null);
    }

    /**
     * 导航到指定路径（带参数）
     */
    private void navigateTo(String path, Map<String, Object> params) {
        // The URI is handled by the controller obtained from the application context, so the
        // caller's context plays no part in routing.
        String uri = BabyUriParseUtil.buildUri(path, params);
        BaByUriController.getInstance(BabyApplication.getContext()).handleUri(uri);
    }

    /**
     * 打开邀请码验证页面
     */
    public void openVerifyInviteCode() {
        navigateTo("/baby/verifyInviteCode");
    }

    /**
     * 打开发布页面
     */
    public void openPublish() {
        navigateTo("/baby/publish");
    }

    // ==================== 对外接口方法 ====================

    /**
     * 获取宝宝文件缓存信息（对外接口）
     */
    public FileCacheInfoDO getFileCacheInfo(long id, String type){
        // Starts with an empty object so callers get a non-null result when no listener is set;
        // with a listener, its return value replaces it as is.
        FileCacheInfoDO fileCacheInfoDO = new FileCacheInfoDO();
        if (listener != null) {
            fileCacheInfoDO = listener.getFileCacheInfo(id, type);
        }
        return fileCacheInfoDO;
    }
}
