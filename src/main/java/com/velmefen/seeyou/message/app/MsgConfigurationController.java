package com.velmefen.seeyou.message.app;

import com.oblatia.app.common.imanager.IAccountManager;
import com.oblatia.sdk.common.filestore.FileStoreProxy;

/**
 * 消息模块的配置：宿主应用的 IMsgConfiguration 加上模块自己的提醒开关
 */
public class MsgConfigurationController {

    /** 推送里的消息类型减去这个偏移后保存，例如 501 保存为 1 */
    private static final int TYPE_OFFSET = 500;

    private static MsgConfigurationController instance;
    private IMsgConfiguration configuration;
    private final UserInfo userInfo = new UserInfo();

    public static MsgConfigurationController getInstance() {
        if (instance == null) {
            synchronized (MsgConfigurationController.class) {
                if (instance == null) {
                    instance = new MsgConfigurationController();
                }
            }
        }
        return instance;
    }

    private MsgConfigurationController() {
    }

    public void setConfiguration(IMsgConfiguration configuration) {
        this.configuration = configuration;
    }

    public IMsgConfiguration getConfiguration() {
        return configuration;
    }

    public int getTypeOffset() {
        return TYPE_OFFSET;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public int getMaxCount() {
        return configuration != null ? configuration.getMaxCount() : 500;
    }

    public boolean isSavePushMsg() {
        return configuration == null || configuration.isSavePushMsg();
    }

    /** 通知栏提醒（宿主的 notify_open 开关） */
    public boolean isPushEnabled() {
        return configuration == null || configuration.isNotifyOpen();
    }

    public void setPushEnabled(boolean enabled) {
        FileStoreProxy.setBooleanValue("notify_open", enabled);
    }

    /** 夜间免打扰（宿主的 disturb_open 开关） */
    public boolean isQuietModeEnabled() {
        return configuration != null && configuration.isDisturbOpen();
    }

    public boolean isInQuietTime() {
        return configuration != null && configuration.isInNoDisturbTime();
    }

    public boolean isSoundEnabled() {
        return FileStoreProxy.getBooleanValue("msg_notify_sound", true);
    }

    public void setSoundEnabled(boolean enabled) {
        FileStoreProxy.setBooleanValue("msg_notify_sound", enabled);
    }

    public boolean isVibrateEnabled() {
        return FileStoreProxy.getBooleanValue("msg_notify_vibrate", true);
    }

    public void setVibrateEnabled(boolean enabled) {
        FileStoreProxy.setBooleanValue("msg_notify_vibrate", enabled);
    }

    /** 是否在图标和页签上显示未读角标 */
    public boolean isBadgeEnabled() {
        return FileStoreProxy.getBooleanValue("msg_notify_badge", true);
    }

    public void setBadgeEnabled(boolean enabled) {
        FileStoreProxy.setBooleanValue("msg_notify_badge", enabled);
    }

    /**
     * 当前用户
     */
    public class UserInfo {
        public long getUserId() {
            IAccountManager accountManager = configuration != null ? configuration.getAccountManager() : null;
            return accountManager != null ? accountManager.getUserId2() : 0;
        }
    }
}
