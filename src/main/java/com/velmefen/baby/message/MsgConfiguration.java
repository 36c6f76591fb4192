package com.velmefen.baby.message;

import com.velmefen.baby.user.manager.AccountManager;
import com.velmefen.seeyou.message.app.IMsgConfiguration;
import com.velmefen.seeyou.ui.activity.community.block.CommunityBlockActivity;
import com.velmefen.seeyou.ui.activity.community.blockdetail.BlockDetailActivity;
import com.velmefen.seeyou.ui.activity.community.mytopic.MyTopicFragmentActivity;
import com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity;
import com.oblatia.app.common.imanager.IAccountManager;
import com.oblatia.sdk.common.filestore.FileStoreProxy;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * 消息配置
 */
@Singleton
public class MsgConfiguration implements IMsgConfiguration {
    @Inject
    AccountManager accountManager;
    @Inject
    MsgConfiguration(){

    }

    @Override
    public int getMaxCount() {
        // Fixed limit of 500 handed to the message module.
        return 500;
    }

    /**
     * 是否开启通知栏提醒
     */
    @Override
    public boolean isNotifyOpen() {
        // Defaults to true when nothing has been stored under this key.
        return FileStoreProxy.getBooleanValue("notify_open", true);
    }

    /**
     * 是否开启消息免打扰
     */
    @Override
    public boolean isDisturbOpen() {
        return FileStoreProxy.getBooleanValue("disturb_open", true);
    }

    /**
     * 是否显示消息免打扰开启按钮
     */
    @Override
    public boolean isShowDisturbOpenStatus() {
        // Stays false until setShowDisturbOpenStatus stores a value under the same key.
        return FileStoreProxy.getBooleanValue("is_show_msg_disturb_status_open", false);
    }

    /**
     * 保存是否显示是否显示消息免打扰开启按钮
     *
     * @param isShow
     */
    @Override
    public void setShowDisturbOpenStatus(boolean isShow) {
        FileStoreProxy.setBooleanValue("is_show_msg_disturb_status_open", isShow);
    }

    /**
     * 是否显示消息免打扰关闭按钮
     */
    @Override
    public boolean isShowDisturbCloseStatus() {
        return FileStoreProxy.getBooleanValue("is_show_msg_disturb_status_close", false);
    }

    /**
     * 保存是否显示是否显示消息免打扰关闭按钮
     *
     * @param isShow
     */
    @Override
    public void setShowDisturbCloseStatus(boolean isShow) {
        FileStoreProxy.setBooleanValue("is_show_msg_disturb_status_close", isShow);
    }

    /**
     * 是否自动设置免打扰模式
     */
    @Override
    public boolean isAutoNoDisturb() {
        return FileStoreProxy.getBooleanValue("quavolix_notify_no_disturb", true);
    }

    /**
     * 是否在免打扰时间段
     */
    @Override
    public boolean isInNoDisturbTime() {
        // The window runs 23:00 to 08:00 and crosses midnight, so it is tested as two checks on
        // today's date: after 23:00 or before 08:00. For example, 23:30 and 06:00 give true, and
        // 12:00 gives false.
        boolean isIn = false;
        try {
            Calendar nowTime = (Calendar) Calendar.getInstance().clone();

            Calendar timeStart23 = (Calendar) Calendar.getInstance().clone();
            timeStart23.set(Calendar.HOUR_OF_DAY, 23);
            timeStart23.set(Calendar.MINUTE, 0);
            timeStart23.set(Calendar.SECOND, 0);

            Calendar timeEnd8 = (Calendar) Calendar.getInstance().clone();
            timeEnd8.set(Calendar.HOUR_OF_DAY, 8);
            timeEnd8.set(Calendar.MINUTE, 0);
            timeEnd8.set(Calendar.SECOND, 0);

            if (nowTime.getTimeInMillis() > timeStart23.getTimeInMillis()) {
                isIn = true;
            } else if (nowTime.getTimeInMillis() < timeEnd8.getTimeInMillis()) {
                isIn = true;
            }
        } catch (Exception e) {
            // Any failure leaves the result false, which is treated as outside the window.
            e.printStackTrace();
        }

        return isIn;
    }

    @Override
    public boolean isSavePushMsg() {
        return true;
    }

    /**
     * 获取账户管理类
     */
    @Override
    public IAccountManager getAccountManager(){
        return accountManager;
    }

    @Override
    public List<String> getTopicBlockClassNames() {
        // A new list is built on every call, in this order: block, topic detail, block detail, my
        // topic.
        List<String> topicBlockClassNames = new ArrayList<>();
        topicBlockClassNames.add(CommunityBlockActivity.class.getName());
        topicBlockClassNames.add(TopicDetailActivity.class.getName());
        topicBlockClassNames.add(BlockDetailActivity.class.getName());
        topicBlockClassNames.add(MyTopicFragmentActivity.class.getName());
        return topicBlockClassNames;
    }
}
