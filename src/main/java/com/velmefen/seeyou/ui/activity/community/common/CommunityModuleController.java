/*
 * Lazily creates one module controller, which subscribes itself to the default EventBus when it is
 * created so that login events reach it. init uses the saved application context to set up the API
 * host, the photo controller and the cleanup of old reading history. The login handler resets the
 * topic-detail databases whenever the account changes.
 */
package com.velmefen.seeyou.ui.activity.community.common;

import android.content.Context;

import com.velmefen.seeyou.ui.activity.community.api.API;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityHomeController;
import com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailController;
import com.velmefen.supportlib.BeanManager;
import com.oblatia.app.common.event.LoginEvent;
import com.oblatia.framework.biz.ui.photo.controller.PhotoController;

import de.greenrobot.event.EventBus;

/**
 * 孕育圈模块级控制器，负责模块的初始化
 *
 */
public class CommunityModuleController {

    private static CommunityModuleController instance;

    public static CommunityModuleController getInstance() {
        // Uses double-checked creation, with registration inside the lock right after
        // construction, so the instance is registered with EventBus only once.
        if (instance == null) {
            synchronized (CommunityModuleController.class) {
                if (instance == null) {
                    instance = new CommunityModuleController();

                    // 注册订阅事件
                    EventBus.getDefault().register(instance);
                }
            }
        }
        return instance;
    }

    private CommunityModuleController() {
    }

    public void init() {
        Context context = BeanManager.getUtilSaver().getContext();

        // 使论坛路径的host部分适应当前的环境
        API.appendHost(context);

        PhotoController.getInstance((Context) null).init(context);

        CommunityHomeController.getInstance().clearExpiredHistory();
    }

    public void onEventMainThread(LoginEvent event) {
        // 切换账户清空数据库
        TopicDetailController.getInstance().resetDatabases();
    }
}
