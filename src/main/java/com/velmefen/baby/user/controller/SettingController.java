/*
 * Reads and writes switches stored in AppConfigurationManager, and uploads client info and user
 * settings through SettingManager. The getters and setters act at once on the caller's thread.
 * postClientInfo, postUserSet and clearCache are queued with submitTask and return no result.
 */
package com.velmefen.baby.user.controller;

import com.velmefen.baby.common.manager.AppConfigurationManager;
import com.velmefen.baby.user.manager.my.SettingManager;
import com.oblatia.framework.biz.config.ConfigManager;
import com.oblatia.sdk.common.task.task.HttpRunnable;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

public class SettingController extends BabyUserController {

    @Inject
    AppConfigurationManager appConfigurationManager;

    @Inject
    SettingManager settingManager;

    @Inject
    ConfigManager configManager;

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public void setNotifyEnabled(boolean enable) {
        appConfigurationManager.setLowConsume(enable);
    }

    public boolean isNotifyEnabled() {
        return appConfigurationManager.isLowConsume();
    }

    public void setPrivacyEnabled(boolean enable) {
        appConfigurationManager.setUpdateImageWithoutWifi(enable);
    }

    public boolean isPrivacyEnabled() {
        return appConfigurationManager.isUpdateImageWithoutWifi();
    }

    public boolean isSyncEnabled() {
        return appConfigurationManager.isNotifyOpen();
    }

    public boolean isAutoUpdateEnabled() {
        return appConfigurationManager.isDisturbOpen();
    }

    public void setLocationEnabled(boolean enable) {
        appConfigurationManager.setNotifyOpen(enable);
    }

    public void setTipsEnabled(boolean enable) {
        appConfigurationManager.setDisturbOpen(enable);
    }

    /**
     * 上报用户信息到服务器
     */
    public void postClientInfo(final long userId, final boolean flag1, final boolean flag2, final boolean flag3) {
        submitTask("post-client-info-to-server", new HttpRunnable() {
            @Override
            public void run() {
                // getAccount() is read when the task runs, not when postClientInfo is called, so
                // the auth token sent is the one current at that moment; the last argument is
                // always true.
                settingManager.uploadClientInfo(getHttpHelper(), userId, getAccount().getAuthToken(), flag1, flag2, flag3, true);
            }
        });
    }

    /**
     * 上传用户设置状态到服务器
     */
    public void postUserSet(final boolean flag1, final boolean flag2, final boolean flag3, final boolean flag4) {
        submitTask("post-user-set", new HttpRunnable() {
            @Override
            public void run() {
                // The four flags go to updateAutoDownloadWifi in the order received; nothing is
                // posted afterwards.
                settingManager.updateAutoDownloadWifi(getHttpHelper(), flag1, flag2, flag3, flag4);
            }
        });
    }

    public boolean isSoundEnabled() {
        return appConfigurationManager.isNewVersion();
    }

    /**
     * Non-static inner class, so each instance holds a reference to this controller; subscribers
     * match it by type.
     */
    public class ClearCacheEvent {
    }

    /**
     * 清除缓存
     */
    public void clearCache() {
        submitTask("clear-cache", new Runnable() {
            @Override
            public void run() {
                // The task only posts ClearCacheEvent, leaving any clearing to its subscribers.
                EventBus.getDefault().post(new ClearCacheEvent());
            }
        });
    }

}
