/*
 * Entry point to the app's registered services. getUtilSaver and getSocialService look up
 * implementations in BeanFactory on every call, so they return null until BeanFactory.init has
 * supplied them. The singleton's instance methods forward to UtilSaver under other names, several
 * of them aliases of one another, and derive pregnancy dates from the due date. It also keeps two
 * in-memory flags, background and outside, which callers set and the query methods read. The flags
 * are not persisted and start false in each process.
 */
package com.velmefen.supportlib;

import android.app.Activity;
import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 公共模块取应用信息的入口。静态方法按接口取 BeanFactory 中注册的实现；
 * getInstance() 的实例方法把旧的调用名对应到 UtilSaver，并记录应用是否在后台。
 */
public class BeanManager {

    private static BeanManager instance;

    /**
     * 应用已退到后台
     */
    private boolean background;
    /**
     * 当前在应用之外（另一个应用在前台）
     */
    private boolean outside;

    private BeanManager() {
    }

    /**
     * Synchronized lazy creation keeps one instance even when it is first requested from several
     * threads.
     */
    public static synchronized BeanManager getInstance() {
        if (instance == null) {
            instance = new BeanManager();
        }
        return instance;
    }

    public static UtilSaver getUtilSaver() {
        // Nothing is cached here; each call goes through the synchronized BeanFactory.getBean.
        return BeanFactory.getBean(UtilSaver.class);
    }

    /**
     * 没有注册 LocalSocialService 时返回 null
     */
    public static Object getSocialService(Activity activity) {
        LocalSocialService service = BeanFactory.getBean(LocalSocialService.class);
        return service == null ? null : service.getSocialService(activity);
    }

    public Context getContext() {
        return getUtilSaver().getContext();
    }

    public int getUserId(Context context) {
        return getUtilSaver().getUserId(context);
    }

    public int getVirtualUserId(Context context) {
        return getUtilSaver().getUserVirtualId(context);
    }

    public String getUserName(Context context) {
        return getUtilSaver().getUserCircleNickName(context);
    }

    public int getMode(Context context) {
        return getUtilSaver().getUserIdentify(context);
    }

    public String getUserIdentity(Context context) {
        // Reads the same UtilSaver value as getMode, but returns it as a decimal string.
        return String.valueOf(getUtilSaver().getUserIdentify(context));
    }

    public String getUserIdentity() {
        // The no-argument forms use the UtilSaver's own context.
        return getUserIdentity(getContext());
    }

    public int getUserTypeId() {
        return getMode(getContext());
    }

    public String getUserType() {
        return getUserIdentity();
    }

    public String getAppId() {
        return getUtilSaver().getPlatFormAppId();
    }

    public String getEnvironment() {
        // Returns the same platform app id as getAppId.
        return getUtilSaver().getPlatFormAppId();
    }

    public int getCircleId(Context context) {
        return getUtilSaver().getCircleId(context);
    }

    public String getBabyBirthday(Context context) {
        return getUtilSaver().getBabyoutDateString(context);
    }

    /**
     * 育儿身份下请求带的日期：宝宝出生日期
     */
    public String getDate(Context context) {
        return getBabyBirthday(context);
    }

    public Calendar getYuchanqi(Context context) {
        return getUtilSaver().getPregnancyYuchanTimeCalendar(context);
    }

    /**
     * 怀孕身份下请求带的日期：预产期（yyyy-MM-dd），没有时为 ""
     */
    public String getSubstanceDate(Context context) {
        Calendar yuchanqi = getYuchanqi(context);
        if (yuchanqi == null) {
            return "";
        }
        // A new SimpleDateFormat is built on each call, so concurrent callers never share one
        // formatter.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(yuchanqi.getTime());
    }

    /**
     * 怀孕开始日：预产期前 280 天，没有预产期时为 null
     */
    public Calendar getPregnancyStartCalendar(Context context) {
        Calendar yuchanqi = getYuchanqi(context);
        if (yuchanqi == null) {
            return null;
        }
        // The clone leaves the Calendar returned by UtilSaver unchanged. 280 days is exactly forty
        // weeks, so the start falls on the same weekday as the due date.
        Calendar start = (Calendar) yuchanqi.clone();
        start.add(Calendar.DAY_OF_YEAR, -280);
        return start;
    }

    public boolean isCornerRadiusDisabled(Context context) {
        return getUtilSaver().isCornerRadiusDisabled(context);
    }

    public String getQQAppId() {
        return getUtilSaver().getQQAppId();
    }

    public String getQQAppKey() {
        return getUtilSaver().getQQAppKey();
    }

    public String getWeChatAppId() {
        return getUtilSaver().getWeChatAppId();
    }

    public String getWeChatAppSecret() {
        return getUtilSaver().getWeChatAppSecret();
    }

    public void setBackground(Context context, boolean background) {
        // The context argument is ignored; the flag lives only on this singleton.
        this.background = background;
    }

    public boolean isBackground(Context context) {
        return background;
    }

    public void setOutside(boolean outside) {
        this.outside = outside;
    }

    /**
     * 从后台回来时要做扩展操作
     */
    public boolean needExtendOperation(Context context) {
        // needExtendOperation and shouldHandleMessage both report the background flag, so they
        // change together whenever setBackground is called.
        return background;
    }

    /**
     * 从后台回来时处理积压的消息
     */
    public boolean shouldHandleMessage() {
        return background;
    }

    /**
     * 已在应用之外时，页面销毁要通知退出
     */
    public boolean shouldDispatchExit() {
        // Reflects the last setOutside value, and is false until it is first set.
        return outside;
    }
}
