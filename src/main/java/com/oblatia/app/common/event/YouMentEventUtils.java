/*
 * Keeps a per-user local log of analytics events and sends tagged events to Umeng through
 * MobclickAgent. The record methods check isEventsTimeToday first, and then build a JSON string on
 * a new background thread. That string is appended through saveEvent to a serialized list in a
 * file named "events_file" plus the current user id. getEvents, toJsonArray and clearEvents read
 * that list back, turn it into one JSON array string and empty it. SharedPreferences "eventsSaver"
 * holds an uploaded flag and a recording timestamp, with each key suffixed by the installed
 * versionCode. sendUmengEvent maps a negative key constant to one Umeng attribute, and
 * sendBeautyEvent picks that attribute's value from an event code.
 */
package com.oblatia.app.common.event;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.velmefen.supportlib.BeanManager;
import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.framework.biz.util.DateUtils;
import com.oblatia.framework.biz.util.PackageUtil;
import com.oblatia.sdk.core.FileUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 统计工具类
 *
 */
public class YouMentEventUtils {

    /**
     * Created lazily by getInstance without locking, so every caller shares this one object and
     * its packageInfo.
     */
    private static YouMentEventUtils instance;

    // 登录状态
    public static final int LOGIN_STATUS_KEY = -321;
    // 身份
    public static final int IDENTITY_KEY = -322;
    // 来源
    public static final int SOURCE_KEY = -323;
    // 类别
    public static final int CATEGORY_KEY = -333;
    // 只发送友盟事件,不带参数
    public static final int UMENG_EVENT_ONLY = -334;
    // 类型
    public static final int TYPE_KEY = -335;
    // 界面
    public static final int PAGE_KEY = -336;
    // work 作品
    public static final int WORK_KEY = -337;

    public static final int EVENT_CODE_10001 = 10001;//美甲
    public static final int EVENT_CODE_10002 = 10002;
    public static final int EVENT_CODE_10003 = 10003;
    public static final int EVENT_CODE_10007 = 10007;
    public static final int EVENT_CODE_10008 = 10008;
    public static final int EVENT_CODE_10009 = 10009;
    public static final int EVENT_CODE_10010 = 10010;
    public static final int EVENT_CODE_10011 = 10011;
    public static final int EVENT_CODE_10012 = 10012;
    public static final int EVENT_CODE_10013 = 10013;
    public static final int EVENT_CODE_10014 = 10014;
    public static final int EVENT_CODE_10015 = 10015;
    public static final int EVENT_CODE_10016 = 10016;
    public static final int EVENT_CODE_10017 = 10017;
    public static final int EVENT_CODE_10018 = 10018;
    public static final int EVENT_CODE_10019 = 10019;
    public static final int EVENT_CODE_10020 = 10020;

    private static final String EVENTS_FILE = "events_file";// 事件文件名

    /**
     * Read once, when the singleton is built, from the context held by BeanManager's util saver;
     * only versionCode is used, as a suffix on every preference key below.
     */
    private PackageInfo packageInfo = PackageUtil.getPackageInfo(BeanManager.getUtilSaver().getContext());

    public static YouMentEventUtils getInstance() {
        if (instance == null) {
            instance = new YouMentEventUtils();
        }
        return instance;
    }

    public boolean isEventsUploaded(Context context) {
        // With versionCode 42 the key is "is_events_upload_42", so a newly installed version
        // starts from false until setEventsUploaded is called under that version.
        return context.getSharedPreferences("eventsSaver", Context.MODE_PRIVATE).getBoolean("is_events_upload_" + packageInfo.versionCode, false);
    }

    public void setEventsUploaded(boolean is, Context context) {
        // commit() writes synchronously and blocks the calling thread until the preference file is
        // saved.
        context.getSharedPreferences("eventsSaver", Context.MODE_PRIVATE).edit().putBoolean("is_events_upload_" + packageInfo.versionCode, is).commit();
    }

    public Long getEventsTime(Context context) {
        // Returns 0 when nothing has been stored for this versionCode, and isEventsTimeToday reads
        // 0 as "not today".
        return context.getSharedPreferences("eventsSaver", Context.MODE_PRIVATE).getLong("is_events_time_" + packageInfo.versionCode, 0);
    }

    public void setEventsTime(long time, Context context) {
        // The time stored here controls recording: record* methods only write events on the same
        // calendar day as this value.
        context.getSharedPreferences("eventsSaver", Context.MODE_PRIVATE).edit().putLong("is_events_time_" + packageInfo.versionCode, time).commit();
    }

    /**
     * 是否在有效日期内
     *
     * @param context
     * @return
     */
    public boolean isEventsTimeToday(Context context) {
        // Returns true only when a time above 0 is stored and it falls on the current local day;
        // for example, a time set yesterday, or never set (0), yields false.
        boolean isToday = false;
        long time = getEventsTime(context);
        if (time > 0) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(time);
            if (DateUtils.isSameDay(cal, Calendar.getInstance())) {// 当天
                isToday = true;
            }
        }
        return isToday;
    }

    /**
     * 记录事件
     *
     * @param context
     * @param category
     * @param data
     */
    public void recordEventWithData(final Context context, final int category, final Object data) {
        // The date check runs on the caller's thread; only building the JSON and writing the file
        // move to the new thread, so events recorded in quick succession may be saved out of
        // order.
        if (isEventsTimeToday(context)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        // Each entry is a JSON object with "datetime", "category" and, here,
                        // "data" holding the caller's object as given to JSONObject.put.
                        jsonObject.put("datetime", CalendarUtil.formatDateTime(Calendar.getInstance().getTimeInMillis()));
                        jsonObject.put("category", category);
                        jsonObject.put("data", data);
                        saveEvent(context, jsonObject.toString());
                    } catch (Exception e) {
                        // A failure to build or save the entry is only printed; the event is
                        // dropped and the caller is not told.
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * 记录事件
     *
     * @param context
     * @param category
     */
    public void recordEvent(final Context context, final int category) {
        // Same as recordEventWithData but the saved object has no "data" key.
        if (isEventsTimeToday(context)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("datetime", CalendarUtil.formatDateTime(Calendar.getInstance().getTimeInMillis()));
                        jsonObject.put("category", category);
                        saveEvent(context, jsonObject.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * 记事经期事件
     *
     * @param context
     * @param latest_menstruation      最新经期时间
     * @param duration_of_menstruation 经期长度
     * @param menstrual_cycle          经期间隔
     * @param edc                      预产期
     * @param baby_birthday            出生日期
     */
    public void recordMenstruationInfo(final Context context, final String latest_menstruation, final int duration_of_menstruation,
                                       final int menstrual_cycle, final String edc, final String baby_birthday) {
        // The category is fixed at 2 here, and each data field is added only when it holds a
        // value.
        if (isEventsTimeToday(context)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("datetime", CalendarUtil.formatDateTime(Calendar.getInstance().getTimeInMillis()));
                        jsonObject.put("category", 2);
                        JSONObject datajo = new JSONObject();
                        if (!StringUtils.isEmpty(latest_menstruation)) {
                            datajo.put("latest_menstruation", latest_menstruation);
                        }
                        // Non-positive numbers are treated as unknown: a duration of 0 leaves
                        // "duration_of_menstruation" out of the object rather than storing 0.
                        if (duration_of_menstruation > 0) {
                            datajo.put("duration_of_menstruation", duration_of_menstruation);
                        }
                        if (menstrual_cycle > 0) {
                            datajo.put("menstrual_cycle", menstrual_cycle);
                        }
                        if (!StringUtils.isEmpty(edc)) {
                            datajo.put("edc", edc);
                        }

                        if (!StringUtils.isEmpty(baby_birthday)) {
                            datajo.put("baby_birthday", baby_birthday);
                        }
                        jsonObject.put("data", datajo);
                        saveEvent(context, jsonObject.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * 把事件列表转成 JSON 数组字符串
     *
     * @param events
     * @return
     */
    public String toJsonArray(List<String> events) {
        // Returns "" for a null or empty list, and also when any entry is not valid JSON, because
        // array is only assigned after the whole loop succeeds.
        String array = "";
        if (events != null && events.size() > 0) {
            try {
                JSONArray mJSONArray = new JSONArray();
                for (String s : events) {
                    mJSONArray.put(new JSONObject(s));
                }
                array = mJSONArray.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return array;
    }

    /**
     * 清除已保存的事件
     *
     * @param context
     */
    public void clearEvents(Context context) {
        // Overwrites the current user's file with an empty list instead of deleting it; events
        // saved under other user ids are untouched.
        FileUtils.saveObject(context, new ArrayList<String>(), EVENTS_FILE + BeanManager.getUtilSaver().getUserId(context));
    }

    /**
     * 获取已保存的事件
     *
     * @param context
     */
    @SuppressWarnings("unchecked")
    public ArrayList<String> getEvents(Context context) {
        // Returns whatever FileUtils.readObject yields for the current user's file, cast to
        // ArrayList; saveEvent treats a null result as an empty list.
        return (ArrayList<String>) FileUtils.readObject(
                context, EVENTS_FILE + BeanManager.getUtilSaver().getUserId(context));
    }

    /**
     * 保存事件
     *
     * @param context
     */
    @SuppressWarnings("unchecked")
    public synchronized void saveEvent(Context context, String data) {
        // synchronized serializes this read-append-write across the background threads started by
        // the record methods, so two concurrent saves cannot overwrite each other's entry.
        List<String> events = (ArrayList<String>) FileUtils.readObject(
                context, EVENTS_FILE + BeanManager.getUtilSaver().getUserId(context));
        if (events == null) {
            events = new ArrayList<String>();
        }
        events.add(data);
        // The file name is rebuilt from the user id at write time, so for user 7 both the read and
        // the write use "events_file7".
        FileUtils.saveObject(context, events, EVENTS_FILE + BeanManager.getUtilSaver().getUserId(context));
    }

    /**
     * 友盟统计
     *
     * @param context
     * @param event_name
     * @param keyType
     * @param value
     */
    public void sendUmengEvent(Context context, String event_name, int keyType, String value) {
        try {
            // Each key type adds at most one attribute to the map; a keyType not listed below
            // still sends the event, with an empty map.
            Map<String, String> map = new HashMap<String, String>();
            switch (keyType) {
                case IDENTITY_KEY:
                    map.put("身份", "" + BeanManager.getUtilSaver().getUserIdentify(context));
                    break;
                case UMENG_EVENT_ONLY:
                    // Only this case sends the bare event name, and the check after the switch
                    // stops it from also being sent with a map.
                    MobclickAgent.onEvent(context.getApplicationContext(), event_name);
                    break;
                case SOURCE_KEY: // 来源
                    map.put("来源", value);
                    break;
                case CATEGORY_KEY:
                    map.put("类别", value);
                    break;
                case TYPE_KEY:
                    map.put("类型", value);
                    break;
                case PAGE_KEY:
                    map.put("界面", value);
                    break;
                case WORK_KEY:
                    map.put("作品", value);
                    break;
                case LOGIN_STATUS_KEY:
                    // Logged in means the util saver reports a user id above 0, so an id of 0 or
                    // less is sent as "否".
                    map.put("登录", BeanManager.getUtilSaver().getUserId(context) > 0 ? "是" : "否");
                    break;
            }
            if (keyType != UMENG_EVENT_ONLY) {
                MobclickAgent.onEvent(context.getApplicationContext(), event_name, map);
            }
        } catch (Exception e) {
            // Any exception from building the map or sending the event is swallowed after a debug
            // log, so analytics failures never reach the caller.
            LogUtils.debug("zhixing");
        }

    }

    /**
     * 美业统计
     *
     * @param context
     * @param event_name
     * @param code
     */
    public void sendBeautyEvent(Context context, String event_name, int code) {
        // Only codes 10001, 10096 and 10090 send a TYPE_KEY event with their matching type value;
        // any other code sends nothing.
        switch (code) {
            case EVENT_CODE_10001:
                sendUmengEvent(context, event_name, TYPE_KEY, "美甲");
                break;
            case 10096:
                sendUmengEvent(context, event_name, TYPE_KEY, "美妆");
                break;
            case 10090:
                sendUmengEvent(context, event_name, TYPE_KEY, "美发");
                break;
        }

    }
}
