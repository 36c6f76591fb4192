package com.velmefen.supportlib;

import android.content.Context;

import java.util.Calendar;

/**
 * 应用向公共模块提供的用户与应用信息（由应用实现并在 BeanFactory 中注册）。
 */
public interface UtilSaver {

    Context getContext();

    void setContext(Context context);

    /**
     * 登录用户 id，未登录为 0
     */
    int getUserId(Context context);

    /**
     * 游客（虚拟用户）id
     */
    int getUserVirtualId(Context context);

    String getUserToken(Context context);

    String getUserVirtualToken(Context context);

    /**
     * 用户身份（模式）
     */
    int getUserIdentify(Context context);

    String getUserCircleNickName(Context context);

    String getTbUserId(Context context);

    /**
     * 应用 id，如 "0"、"1"、"5"
     */
    String getPlatFormAppId();

    String getClient();

    int getTcpDeviceType();

    int getUnreadCount();

    int getUploadImageWay();

    int getPictureQuality(Context context);

    boolean isThumbMode(Context context);

    boolean getIsNightMode(Context context);

    boolean isQuavolixNotifyOpen(Context context);

    boolean isBackToMain();

    boolean isCornerRadiusDisabled(Context context);

    /**
     * 预产期，没有时为 null
     */
    Calendar getPregnancyYuchanTimeCalendar(Context context);

    /**
     * 宝宝出生日期（yyyy-MM-dd）
     */
    String getBabyoutDateString(Context context);

    int getCircleId(Context context);

    String getEBOrderUrl(Context context);

    String getEBMyCartUrl(Context context);

    String getQQAppId();

    String getQQAppKey();

    String getWeChatAppId();

    String getWeChatAppSecret();
}
