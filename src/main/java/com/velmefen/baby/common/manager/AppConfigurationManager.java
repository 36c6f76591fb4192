/*
 * Persists app-wide flags, counters, shop URLs and titles as FileStoreProxy key/value entries, and
 * reads statistic session pages from the database through the inherited baseDAO. Each setter
 * writes one key, and its getter reads the same key back with a default that applies until the key
 * is first written. Some keys use setBoolean/getBoolean or setInt/getInt, and others use
 * writeBoolean/readBoolean or writeInt/readInt. Every key that has both a setter and a getter uses
 * one family for both, so a new key should be read with the same family it is written with.
 */
package com.velmefen.baby.common.manager;

import com.velmefen.baby.common.data.StatisticSessionPageDO;
import com.oblatia.sdk.common.filestore.FileStoreProxy;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class AppConfigurationManager extends BabyManager {
    @Inject
    AppConfigurationManager() {
    }

    /**
     * Returns whatever baseDAO.queryAll yields; getStatisticSessionPageList runs the same query
     * but always returns a new list.
     */
    public List<StatisticSessionPageDO> queryStatisticSessionPages() {
        return baseDAO.queryAll(StatisticSessionPageDO.class);
    }


    /**
     * 获取session的本地缓存列表
     *
     * @return
     */
    public List<StatisticSessionPageDO> getStatisticSessionPageList() {
        // A fresh ArrayList gives callers a non-null, mutable result even when the query yields
        // null or nothing.
        List<StatisticSessionPageDO> lstSessionPages = new ArrayList<StatisticSessionPageDO>();
        List<StatisticSessionPageDO> temp;
        // 从数据库中取
        temp = baseDAO.queryAll(StatisticSessionPageDO.class);
        // 如果从数据库中取值有数据，就加到列表中返回
        if (null != temp && temp.size() > 0) {
            lstSessionPages.addAll(temp);
        }
        return lstSessionPages;
    }

    /**
     * 判断APP是否第一次启动
     *
     * @return 如果是第一次启动，则返回true，否则返回false。
     */
    public boolean isFirstStart() {
        // Defaults to true, so a fresh install reports a first start until setFirstStart(false) is
        // stored.
        return FileStoreProxy.getBoolean("firstStart", true);
    }

    /**
     * 记录APP第一次启动成功时调用
     */
    public void setFirstStart(boolean value) {
        FileStoreProxy.setBoolean("firstStart", value);
    }

    /**
     * 是否已经创建了快捷方式
     *
     * @return
     */
    public boolean hasShortCut() {
        // Defaults to true: until the key is written, this reports that a shortcut already exists.
        return FileStoreProxy.getBoolean("hasShortCut", true);
    }


    /**
     * 已经创建了快捷方式,下次就不需要执行了
     *
     */
    public void setHasShortCut(boolean value) {
        FileStoreProxy.setBoolean("hasShortCut", value);
    }


    /**
     * 是否显示闪屏图片 默认不显示
     *
     * @return 如果显示闪屏图片为true，否则为false
     */
    public boolean isShowSplashPic() {
        return FileStoreProxy.getBoolean("showSplashPic", false);
    }


    /**
     * 设置闪屏图片是否显示
     *
     */
    public void setShowSplashPic(boolean value) {
        FileStoreProxy.setBoolean("showSplashPic", value);
    }


    /**
     * 设置是否使用tcp消息推送
     *
     */
    public void setUseTcpPush(boolean value) {
        FileStoreProxy.setBoolean("useTcpPush", value);
    }


    public boolean isUseTcpPush() {
        // Defaults to true, so TCP push counts as on until it is explicitly set to false.
        return FileStoreProxy.getBoolean("useTcpPush", true);
    }

    /**
     * 设置是否显示邮箱注册按钮
     *
     */
    public void setShowEmailRegister(boolean value) {
        FileStoreProxy.setBoolean("showEmailRegister", value);
    }


    public boolean isShowEmailRegister() {
        // Defaults to true, so the email register button shows until turned off.
        return FileStoreProxy.getBoolean("showEmailRegister", true);
    }

    /**
     * 设置任务提示按钮的状态
     *
     */
    public void setTaskTipsBt(int value) {
        // Stored as an int state under task_tips_bt and read back by getTaskTipsBt.
        FileStoreProxy.setInt("task_tips_bt", value);
    }


    public int getTaskTipsBt() {
        // Reads 0 until setTaskTipsBt stores a value.
        return FileStoreProxy.getInt("task_tips_bt", 0);
    }

    /**
     * 设置是否使用美柚的图片上传工具
     *
     */
    public void setUseQuavolixImageUpload(boolean value) {
        FileStoreProxy.setBoolean("is_use_quavolix_image_upload_", value);
    }


    public boolean isUseQuavolixImageUpload() {
        // Defaults to true until the upload flag is written.
        return FileStoreProxy.getBoolean("is_use_quavolix_image_upload_", true);
    }

    /**
     * 设置是否提示更新 百宝箱
     */
    public void setShowBaibaoxiang(boolean value) {
        FileStoreProxy.setBoolean("showBaibaoxiang", value);
    }


    public boolean isShowBaibaoxiang() {
        // Defaults to true, so the update prompt shows until it is set to false.
        return FileStoreProxy.getBoolean("showBaibaoxiang", true);
    }

    /**
     * 设置小米push
     *
     */
    public void setUseMiPush(boolean value) {
        FileStoreProxy.setBoolean("useMiPush", value);
    }


    public boolean isUseMiPush() {
        // Defaults to true, so MiPush counts as enabled until written.
        return FileStoreProxy.getBoolean("useMiPush", true);
    }


    /**
     * 跳过快速设置
     *
     */
    public void setSkipQuickSetting(boolean value) {
        FileStoreProxy.setBoolean("isSkipQuickSetting", value);
    }


    /**
     * 是否跳过快速设置
     *
     * @return true:跳过快速设置 false:不跳过快速设置
     */
    public boolean isSkipQuickSetting() {
        return FileStoreProxy.getBoolean("isSkipQuickSetting", false);
    }


    /**
     * 设置日记数
     *
     */
    public void setDiaryNumber(int requestNumber) {
        FileStoreProxy.setInt("diaryNumber", requestNumber);
    }

    /**
     * 取得日记数
     */
    public int getDiaryNumber() {
        // Reads 0 until setDiaryNumber stores a count.
        return FileStoreProxy.getInt("diaryNumber", 0);
    }

    /**
     * 是否新回复
     *
     */
    public boolean isNewReplay() {
        // Defaults to false until setNewReplay(true) is stored.
        return FileStoreProxy.getBoolean("isNewReplay", false);
    }

    /**
     * 保存新回复
     *
     */
    public void setNewReplay(boolean value) {
        FileStoreProxy.setBoolean("isNewReplay", value);
    }

    /**
     * 是否有新的U币动作
     *
     */
    public boolean isNewUcoinAction() {
        // Defaults to false until a new action is recorded.
        return FileStoreProxy.getBoolean("isNewUcoinAction", false);
    }

    /**
     * 记录新的U币动作
     *
     */
    public void setNewUcoinAction(boolean value) {
        FileStoreProxy.setBoolean("isNewUcoinAction", value);
    }

    /**
     * 是否显示消息免打扰提醒的状态为打开
     *
     */
    public boolean isShowMsgDisturbStatusOpen() {
        // The open and close states are separate keys, both false by default, so both can be
        // false, or both true, at the same time.
        return FileStoreProxy.getBoolean("is_show_msg_disturb_status_open", false);
    }

    public void setShowMsgDisturbStatusOpen(boolean value) {
        FileStoreProxy.setBoolean("is_show_msg_disturb_status_open", value);
    }


    /**
     * 是否显示消息免打扰提醒的状态为关闭
     *
     */
    public boolean isShowMsgDisturbStatusClose() {
        // Independent of the open-state key above; writing one does not change the other.
        return FileStoreProxy.getBoolean("is_show_msg_disturb_status_close", false);
    }

    public void setShowMsgDisturbStatusClose(boolean value) {
        FileStoreProxy.setBoolean("is_show_msg_disturb_status_close", value);
    }


    /**
     * 不允许打扰通知这选项框
     *
     */
    public boolean isQuavolixNotifyNoDisturb() {
        // Defaults to true; setQuavolixNotifyNoDisturb below writes the same key with the same
        // boolean family.
        return FileStoreProxy.getBoolean("quavolix_notify_no_disturb", true);
    }

    /**
     * 保存 是否显示EbShop入口
     *
     */
    public void setEbIsShow(boolean value) {
        // Written with writeBoolean; isEbIsShow reads it with the matching readBoolean and a
        // default of true.
        FileStoreProxy.writeBoolean("eb_is_show", value);
    }

    public boolean isEbIsShow() {
        return FileStoreProxy.readBoolean("eb_is_show", true);
    }

    /**
     * 保存 EbShop红点的开始日期
     *
     */
    public void setEbRedDotStartTime(String value) {
        // The start and end dates are stored as plain strings; no parsing or checking of their
        // format happens here.
        FileStoreProxy.setString("eb_reddot_starttime", value);
    }

    /**
     * 保存EbShop红点的结束日期
     *
     */
    public void setEbRedDotEndTime(String value) {
        FileStoreProxy.setString("eb_reddot_endtime", value);
    }

    /**
     * 保存EbShop红点的状态
     *
     */
    public void setEbRedDotStatus(boolean value) {
        // Written with writeBoolean, the same family as the eb_is_show flag.
        FileStoreProxy.writeBoolean("eb_reddot_status", value);
    }


    /**
     * 不允许打扰通知这选项框
     *
     */
    public void setQuavolixNotifyNoDisturb(boolean value) {
        // Writes the key that isQuavolixNotifyNoDisturb reads, whose default is true.
        FileStoreProxy.setBoolean("quavolix_notify_no_disturb", value);
    }


    /**
     * 设置ecShop首页url
     *
     */
    public void setEbHomeUrl(String value) {
        FileStoreProxy.setString("eb_home_url", value);
    }

    /**
     * 获取ecShop首页url
     *
     */
    public String getEbHomeUrl() {
        // Unlike the flag getters, the string getters pass no default value to FileStoreProxy.
        return FileStoreProxy.getString("eb_home_url");
    }

    /**
     * 设置ecShop收藏url
     *
     */
    public void setEbFavorUrl(String value) {
        FileStoreProxy.setString("eb_favor_url", value);
    }

    /**
     * 获取ecShop收藏url
     *
     */
    public String getEbFavorUrl() {
        // Reads the key written by setEbFavorUrl, with no default given.
        return FileStoreProxy.getString("eb_favor_url");
    }

    /**
     * 设置ecShop购物车url
     *
     */
    public void setEbCartUrl(String value) {
        FileStoreProxy.setString("eb_cart_url", value);
    }

    /**
     * 获取ecShop购物车url
     *
     */
    public String getEbCartUrl() {
        // Reads the key written by setEbCartUrl, with no default given.
        return FileStoreProxy.getString("eb_cart_url");
    }

    /**
     * 设置ecShop订单url
     *
     */
    public void setEbOrderUrl(String value) {
        FileStoreProxy.setString("eb_order_url", value);
    }

    /**
     * 获取ecShop订单url
     *
     */
    public String getEbOrderUrl() {
        // Reads the key written by setEbOrderUrl, with no default given.
        return FileStoreProxy.getString("eb_order_url");
    }

    /**
     * 设置ecShop顶部标题
     *
     */
    public void setEbTopTitle(String value) {
        FileStoreProxy.setString("eb_top_title", value);
    }

    /**
     * 获取ecShop顶部标题
     *
     */
    public String getEbTopTitle() {
        return FileStoreProxy.getString("eb_top_title");
    }

    /**
     * 设置ecShop底部标签
     *
     */
    public void setEbTabTitle(String value) {
        FileStoreProxy.setString("eb_tab_title", value);
    }

    /**
     * 获取ecShop底部标签
     *
     */
    public String getEbTabTitle() {
        return FileStoreProxy.getString("eb_tab_title");
    }

    /**
     * 设置淘宝客的pid
     *
     */
    public void setEbTaobaoPid(String value) {
        FileStoreProxy.setString("eb_taobao_pid", value);
    }

    /**
     * 获取淘宝客的pid
     *
     */
    public String getEbTaobaoPid() {
        // Reads the key written by setEbTaobaoPid, with no default given.
        return FileStoreProxy.getString("eb_taobao_pid");
    }

    /**
     * 设置首页标题
     */
    public void setEverydayBabyTitle(String value) {
        FileStoreProxy.setString("everyday_baby_title", value);
    }

    public String getEverydayBabyTitle() {
        // Reads the title stored by setEverydayBabyTitle, with no default given.
        return FileStoreProxy.getString("everyday_baby_title");
    }

    /**
     * 是否显示每日宝宝
     *
     * @param value true:显示 false:不显示
     */
    public void setShowEverydayTitle(boolean value) {
        FileStoreProxy.writeBoolean("showEverydayTitle", value);
    }

    public boolean isShowEverydayTitle() {
        // Defaults to true, so the everyday title shows until hidden.
        return FileStoreProxy.readBoolean("showEverydayTitle", true);
    }

    /**
     * 设置淘宝客的usrId
     *
     */
    public void setEbTaobaoUsrid(String value) {
        FileStoreProxy.setString("eb_taobao_usrid", value);
    }

    /**
     * 获取淘宝客的usrId
     *
     */
    public String getEbTaobaoUsrid() {
        return FileStoreProxy.getString("eb_taobao_usrid");
    }

    /**
     * 判断当前时间是否是深夜（晚上23点-早上8点）
     *
     * @return
     */
    public boolean isNightTime() {
        // Starts false, so any exception in the calendar work falls back to "not night".
        boolean isNight = false;
        try {
            // Each Calendar is a separate instance of the current moment; night and morning keep
            // today's date and change only the hour, minute and second.
            Calendar now = (Calendar) Calendar.getInstance().clone();
            Calendar night = (Calendar) Calendar.getInstance().clone();
            night.set(Calendar.HOUR_OF_DAY, 23);
            night.set(Calendar.MINUTE, 0);
            night.set(Calendar.SECOND, 0);
            Calendar morning = (Calendar) Calendar.getInstance().clone();
            morning.set(Calendar.HOUR_OF_DAY, 8);
            morning.set(Calendar.MINUTE, 0);
            morning.set(Calendar.SECOND, 0);
            // Worked example: at 23:30 now is after today's 23:00, so the result is night; at
            // 07:59 now is before today's 08:00, so it is also night; at 12:00 neither test holds
            // and the result is false.
            if (now.getTimeInMillis() > night.getTimeInMillis()) {
                isNight = true;
            } else if (now.getTimeInMillis() < morning.getTimeInMillis()) {
                isNight = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isNight;
    }

    /**
     * 判断通知是否打开
     */
    public boolean isNotifyOpen() {
        // Defaults to true; the notify and disturb flags are independent keys, so both can be true
        // at once.
        return FileStoreProxy.readBoolean("notify_open", true);
    }

    /**
     * 判断免打扰是否打开
     */
    public boolean isDisturbOpen() {
        // Defaults to true until setDisturbOpen writes the key.
        return FileStoreProxy.readBoolean("disturb_open", true);
    }

    /**
     * 通知是否打开
     */
    public void setNotifyOpen(boolean isOpen) {
        FileStoreProxy.writeBoolean("notify_open", isOpen);
    }

    /**
     * 免打扰是否打开
     */
    public void setDisturbOpen(boolean isDisturb) {
        FileStoreProxy.writeBoolean("disturb_open", isDisturb);
    }

    public boolean isLowConsume() {
        // Defaults to true, so low-consume mode counts as on until it is set to false.
        return FileStoreProxy.getBoolean("is_low_consume", true);
    }

    /**
     * 是否省流量
     */
    public void setLowConsume(boolean value) {
        FileStoreProxy.setBoolean("is_low_consume", value);
    }

    /**
     * 是否wifi条件下更新图片 （省流量模式）
     */
    public boolean isUpdateImageWithoutWifi() {
        // Defaults to true until setUpdateImageWithoutWifi writes the key.
        return FileStoreProxy.getBoolean("is_update_image_without_wifi", true);
    }

    /**
     * 设置wifi条件下更新图片 （省流量模式）
     */
    public void setUpdateImageWithoutWifi(boolean value) {
        FileStoreProxy.setBoolean("is_update_image_without_wifi", value);
    }

    public boolean isNewVersion() {
        // Defaults to false until setNewVersion(true) is written.
        return FileStoreProxy.readBoolean("is_new_version", false);
    }

    public void setNewVersion(boolean isNewVersion) {
        FileStoreProxy.writeBoolean("is_new_version", isNewVersion);
    }

    /**
     * 获取版本号
     */
    public String getVersionName() {
        // The version name is read as a string with no default value.
        return FileStoreProxy.getString("versionName");
    }

    /**
     * 设置版本号
     */
    public void setVersionName(String versionName) {
        FileStoreProxy.setString("versionName", versionName);
    }


    /**
     * 删除帖子设置状态
     *
     */
    public void setDelTopicStatus(boolean value) {
        FileStoreProxy.writeBoolean("del_topic_status", value);
    }

    public boolean isDelTopicStatus() {
        // Defaults to false; the topic and review deletion keys are tracked separately.
        return FileStoreProxy.readBoolean("del_topic_status", false);
    }

    /**
     * 删除帖子设置次数
     *
     */
    public void setDelTopicTimes(int value) {
        FileStoreProxy.writeInt("del_topic_times", value);
    }

    public int getDelTopicTimes() {
        // The count reads 0 until setDelTopicTimes writes it.
        return FileStoreProxy.readInt("del_topic_times", 0);
    }

    /**
     * 删除回复设置状态
     *
     */
    public void setDelReviewStatus(boolean value) {
        FileStoreProxy.writeBoolean("del_review_status", value);
    }

    public boolean isDelReviewStatus() {
        // Defaults to false until setDelReviewStatus writes the key.
        return FileStoreProxy.readBoolean("del_review_status", false);
    }

    /**
     * 删除回复设置次数
     *
     */
    public void setDelReviewTimes(int value) {
        FileStoreProxy.writeInt("del_review_times", value);
    }

    public int getDelReviewTimes() {
        // The count reads 0 until setDelReviewTimes writes it.
        return FileStoreProxy.readInt("del_review_times", 0);
    }

    /**
     * 设置孕期转换后的社区模式，一直取这个值
     */
    public void setModeYqTransformCommunity(boolean value) {
        FileStoreProxy.writeBoolean("mode_yq_transform_community", value);
    }

    public boolean isModeYqTransformCommunity() {
        // Defaults to false until the transform flag is written.
        return FileStoreProxy.readBoolean("mode_yq_transform_community", false);
    }

    /**
     * 推送开关（应用配置 push）
     */
    public void setPushEnabled(boolean value) {
        // Stored with setBoolean under push_enabled.
        FileStoreProxy.setBoolean("push_enabled", value);
    }

    /**
     * 经期周期天数（应用配置 cycle_day）
     */
    public void setCycleDay(int value) {
        // Stored as given with setInt; any int value is accepted.
        FileStoreProxy.setInt("cycle_day", value);
    }

    /**
     * 孕期孕育宝典入口开关（应用配置 yunqi_yzj_tab）
     */
    public void setYunqiYzjTabEnabled(boolean value) {
        // Stored with setBoolean under yunqi_yzj_tab.
        FileStoreProxy.setBoolean("yunqi_yzj_tab", value);
    }
}
