package com.velmefen.seeyou.message.app;

import com.oblatia.app.common.imanager.IAccountManager;

import java.util.List;

/**
 * 消息模块的配置，由宿主应用实现
 */
public interface IMsgConfiguration {

    /** 本地最多保存的消息条数 */
    int getMaxCount();

    /** 是否开启通知栏提醒 */
    boolean isNotifyOpen();

    /** 是否开启消息免打扰 */
    boolean isDisturbOpen();

    boolean isShowDisturbOpenStatus();

    void setShowDisturbOpenStatus(boolean isShow);

    boolean isShowDisturbCloseStatus();

    void setShowDisturbCloseStatus(boolean isShow);

    /** 是否自动设置免打扰模式 */
    boolean isAutoNoDisturb();

    /** 当前是否在免打扰时间段 */
    boolean isInNoDisturbTime();

    /** 是否保存推送消息 */
    boolean isSavePushMsg();

    IAccountManager getAccountManager();

    /** 显示话题和专区的页面类名 */
    List<String> getTopicBlockClassNames();
}
