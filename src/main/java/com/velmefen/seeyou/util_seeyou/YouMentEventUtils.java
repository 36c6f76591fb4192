/*
 * Collects app usage events into a per-user file, uploads them, and forwards named events to
 * MobclickAgent analytics. The four record methods act only on the day stored by setEventsTime.
 * Each builds a JSON object with a datetime and a category on a new thread and appends it through
 * saveEvent. uploadEvents takes a snapshot of the file, posts it as a JSON array and, on success,
 * removes exactly the entries in that snapshot. saveEvent, removeUploadedEvents and the snapshot
 * all share the instance lock. The track methods map codes to fixed event names and call
 * sendUmengEvent, which attaches at most one attribute chosen by a KEY_ constant.
 */
package com.velmefen.seeyou.util_seeyou;

import android.content.Context;
import android.content.SharedPreferences;

import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.app.common.util.FileUtil;
import com.oblatia.app.common.util.StringUtil;
import com.velmefen.seeyou.util.ThreadUtil;
import com.velmefen.seeyou.util.Use;
import com.velmefen.seeyou.util.http.HttpResult;
import com.velmefen.seeyou.util.http.UtilsHttpHelper;
import com.velmefen.supportlib.BeanManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class YouMentEventUtils {
    /**
     * Feature codes switched on by trackFeature and trackYyFeature; each one selects the event
     * names sent for that feature. trackYyFeature has no case for FEATURE_ZXTM, so 10014 sends
     * only its common first event there.
     */
    public static final int FEATURE_CJ = 10011;
    public static final int FEATURE_HTXQ = 10003;
    public static final int FEATURE_HYB = 10017;
    public static final int FEATURE_MEIZHUANG = 10020;
    public static final int FEATURE_NQWY = 10018;
    public static final int FEATURE_PFLB = 10009;
    public static final int FEATURE_PFXQ = 10010;
    public static final int FEATURE_PPZC = 10007;
    public static final int FEATURE_QZXQ = 10002;
    public static final int FEATURE_SPXQ = 10008;
    public static final int FEATURE_TZ = 10012;
    public static final int FEATURE_WDYY = 10015;
    public static final int FEATURE_WLWY = 10019;
    public static final int FEATURE_YBZC = 10001;
    public static final int FEATURE_YYXH = 10016;
    public static final int FEATURE_ZP = 10013;
    public static final int FEATURE_ZXTM = 10014;
    /**
     * Created on the first getInstance call and returned by every later call. Its monitor is the
     * lock shared by saveEvent, removeUploadedEvents and the upload snapshot.
     */
    private static YouMentEventUtils instance;
    /**
     * Attribute selectors for the key argument of sendUmengEvent. Each one adds a single attribute
     * to the event, except KEY_PLAIN_EVENT, which sends the event name alone.
     */
    public static final int KEY_CATEGORY = -333;
    public static final int KEY_IDENTITY = -322;
    public static final int KEY_INTERFACE = -336;
    public static final int KEY_LOGIN_STATUS = -321;
    public static final int KEY_PLAIN_EVENT = -334;
    public static final int KEY_SOURCE = -323;
    public static final int KEY_TYPE = -335;
    public static final int KEY_WORK = -337;
    private static final String EVENTS_FILE_NAME = "events_file";

    public static YouMentEventUtils getInstance() {
        if (instance == null) {
            instance = new YouMentEventUtils();
        }
        return instance;
    }

    /**
     * Stored per preference suffix. It is set once an upload succeeds on a day other than the
     * stored events day; while it is false, uploadEvents keeps trying on other days.
     */
    public boolean isEventsUploaded(Context mContext) {
        SharedPreferences share = mContext.getSharedPreferences("eventsSaver", Context.MODE_PRIVATE);
        return share.getBoolean("is_events_upload_" + Use.getPreferenceSuffix(mContext), false);
    }

    public void setEventsUploaded(boolean isShow, Context mContext) {
        SharedPreferences share = mContext.getSharedPreferences("eventsSaver", Context.MODE_PRIVATE);
        share.edit().putBoolean("is_events_upload_" + Use.getPreferenceSuffix(mContext), isShow).commit();
    }

    /**
     * Returns 0 when no time has been stored, and isEventsTimeToday treats 0 as not today.
     */
    public Long getEventsTime(Context mContext) {
        SharedPreferences share = mContext.getSharedPreferences("eventsSaver", Context.MODE_PRIVATE);
        return Long.valueOf(share.getLong("is_events_time_" + Use.getPreferenceSuffix(mContext), 0L));
    }

    /**
     * The stored timestamp enables recording: the record methods write events only on the same
     * calendar day as this time.
     */
    public void setEventsTime(long uploadTime, Context mContext) {
        SharedPreferences share = mContext.getSharedPreferences("eventsSaver", Context.MODE_PRIVATE);
        share.edit().putLong("is_events_time_" + Use.getPreferenceSuffix(mContext), uploadTime).commit();
    }

    /**
     * A stored time of 0 or less counts as unset and gives false. Otherwise the stored instant and
     * the current time are compared by calendar day, so a time stored late yesterday no longer
     * matches today.
     */
    public boolean isEventsTimeToday(Context mContext) {
        long eventsTime = getEventsTime(mContext).longValue();
        if (eventsTime > 0) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(eventsTime);
            return CalendarUtil.isSameDay(cal, Calendar.getInstance());
        }
        return false;
    }

    /**
     * Records a category 1 event whose data is the given number; for example, data 7 stores an
     * object with category 1 and data 7. Nothing is recorded unless the stored events day is
     * today. The write runs on a new thread, so it may finish after this method returns.
     */
    public void recordIntEvent(final Context context, final int data) {
        if (isEventsTimeToday(context)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jo = new JSONObject();
                        jo.put("datetime", CalendarUtil.formatDateTime(Calendar.getInstance().getTimeInMillis()));
                        jo.put("category", 1);
                        jo.put("data", data);
                        // If building or saving throws, the stack trace is printed and this event
                        // is dropped.
                        YouMentEventUtils.this.saveEvent(context, jo.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Like recordIntEvent, but the caller chooses the category and the data can be any value
     * JSONObject accepts.
     */
    public void recordObjectEvent(final Context context, final int category, final Object data) {
        if (isEventsTimeToday(context)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jo = new JSONObject();
                        jo.put("datetime", CalendarUtil.formatDateTime(Calendar.getInstance().getTimeInMillis()));
                        jo.put("category", category);
                        jo.put("data", data);
                        YouMentEventUtils.this.saveEvent(context, jo.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Records only a timestamp and a category; the stored object has no data key.
     */
    public void recordEvent(final Context context, final int category) {
        if (isEventsTimeToday(context)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jo = new JSONObject();
                        jo.put("datetime", CalendarUtil.formatDateTime(Calendar.getInstance().getTimeInMillis()));
                        jo.put("category", category);
                        YouMentEventUtils.this.saveEvent(context, jo.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Records a category 2 event holding cycle details. Empty strings and non-positive numbers are
     * left out of the data object; for example, duration 0 with cycle 28 stores menstrual_cycle 28
     * but no duration_of_menstruation.
     */
    public void recordCycleInfo(final Context context, final String latestMenstruation, final int menstruationDuration, final int menstrualCycle, final String edc, final String babyBirthday) {
        if (isEventsTimeToday(context)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jo = new JSONObject();
                        jo.put("datetime", CalendarUtil.formatDateTime(Calendar.getInstance().getTimeInMillis()));
                        jo.put("category", 2);
                        JSONObject data = new JSONObject();
                        if (!StringUtil.isEmpty(latestMenstruation)) {
                            data.put("latest_menstruation", latestMenstruation);
                        }
                        if (menstruationDuration > 0) {
                            data.put("duration_of_menstruation", menstruationDuration);
                        }
                        if (menstrualCycle > 0) {
                            data.put("menstrual_cycle", menstrualCycle);
                        }
                        if (!StringUtil.isEmpty(edc)) {
                            data.put("edc", edc);
                        }
                        if (!StringUtil.isEmpty(babyBirthday)) {
                            data.put("baby_birthday", babyBirthday);
                        }
                        jo.put("data", data);
                        YouMentEventUtils.this.saveEvent(context, jo.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Parses each saved string back into a JSON object and returns them all as one array, in saved
     * order. Returns an empty string when nothing is saved, and also when any entry fails to
     * parse, so one unparsable entry makes the whole result empty.
     */
    public String getEventsJson(Context context) {
        String events = "";
        try {
            ArrayList<String> savedEvents = getSavedEvents(context);
            if (savedEvents == null || savedEvents.size() <= 0) {
                return "";
            }
            JSONArray jsonArray = new JSONArray();
            for (String event : savedEvents) {
                jsonArray.put(new JSONObject(event));
            }
            return jsonArray.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return events;
        }
    }

    /**
     * Writes an empty list instead of deleting the file, so later reads get an empty list.
     */
    public void clearEvents(Context context) {
        FileUtil.saveObject(context, new ArrayList(), "events_file" + BeanManager.getInstance().getUserId(context));
    }

    /**
     * Callers treat a null result as meaning no events are saved.
     */
    public ArrayList<String> getSavedEvents(Context context) {
        // The file name ends with the current user id, so each user has a separate event list and
        // switching users switches lists.
        return (ArrayList) FileUtil.readObject(context, "events_file" + BeanManager.getInstance().getUserId(context));
    }

    /**
     * Reads, changes and rewrites the whole list. It is synchronized on the instance so that two
     * recording threads can't read the same list and lose one of their appends.
     */
    public synchronized void saveEvent(Context context, String event) {
        ArrayList<String> saved = getSavedEvents(context);
        if (saved == null) {
            saved = new ArrayList<>();
        }
        // New events go at the end, which keeps the entries counted by an upload snapshot at the
        // front of the list.
        saved.add(event);
        FileUtil.saveObject(context, saved, "events_file" + BeanManager.getInstance().getUserId(context));
    }

    /**
     * Removes the first count entries, which are the ones an upload just sent. Example: 5 were
     * sent and 2 more were saved in the meantime, so the file holds 7; removing 5 leaves the 2
     * newer ones. If the list is null or holds count entries or fewer, it is emptied instead.
     */
    private synchronized void removeUploadedEvents(Context context, int count) {
        ArrayList<String> saved = getSavedEvents(context);
        if (saved == null || saved.size() <= count) {
            clearEvents(context);
            return;
        }
        saved.subList(0, count).clear();
        FileUtil.saveObject(context, saved, "events_file" + BeanManager.getInstance().getUserId(context));
    }

    /**
     * Runs when today is the stored events day, or on any later day until an upload succeeds.
     * Example: the events day is Monday, so every call on Monday uploads. On Tuesday a call
     * uploads if the flag is false, and a success on Tuesday sets the flag, so a call on Wednesday
     * does nothing.
     */
    public void uploadEvents(final Context context) {
        if (isEventsTimeToday(context.getApplicationContext()) || !isEventsUploaded(context.getApplicationContext())) {
            ThreadUtil.runBackgroundNetworkTask(context.getApplicationContext(), new ThreadUtil.ITasker() {
                // Number of entries in the snapshot taken by execute; onResult reads it to remove
                // exactly those entries. It is volatile so the value written in execute is visible
                // if onResult runs on another thread.
                private volatile int uploadedCount;

                @Override
                public Object execute() {
                    List<String> saved;
                    String body;
                    // The count and the body are taken under the same lock as saveEvent. The count
                    // therefore matches the entries in the body even while recording threads are
                    // appending.
                    synchronized (YouMentEventUtils.this) {
                        saved = YouMentEventUtils.this.getSavedEvents(context.getApplicationContext());
                        uploadedCount = saved == null ? 0 : saved.size();
                        body = (saved == null || saved.size() <= 0) ? null : YouMentEventUtils.this.getEventsJson(context.getApplicationContext());
                    }
                    // When no events are saved, no request is made and a fresh HttpResult is
                    // passed on; otherwise the JSON array is posted.
                    return (saved == null || saved.size() <= 0) ? new HttpResult() : new UtilsHttpHelper().postJson("http://events.example/events", "/events", body, context.getApplicationContext());
                }

                @Override
                public void onResult(Object object) {
                    HttpResult result = (HttpResult) object;
                    if (result.isSuccess()) {
                        // Uploaded events are removed only after a successful upload. On failure
                        // they stay in the file for the next call.
                        YouMentEventUtils.this.removeUploadedEvents(context.getApplicationContext(), uploadedCount);
                        // The uploaded flag is set only when the success happens on a day other
                        // than the events day, which stops the retries on later days.
                        if (!YouMentEventUtils.this.isEventsTimeToday(context.getApplicationContext())) {
                            YouMentEventUtils.this.setEventsUploaded(true, context);
                        }
                    }
                }
            });
        }
    }

    // key 决定附加的属性；KEY_PLAIN_EVENT 只上报事件名
    public void sendUmengEvent(Context context, String event, int key, String value) {
        // Attributes are collected in a map and sent in one MobclickAgent.onEvent call after the
        // switch; an unknown key sends the event with an empty map. Any exception is swallowed and
        // only a fixed log line is written.
        try {
            HashMap<String, String> map = new HashMap<>();
            switch (key) {
                case KEY_LOGIN_STATUS /* -321 */:
                    // A user id above 0 counts as logged in, and the attribute value is one of two
                    // fixed labels.
                    map.put("登录", BeanManager.getInstance().getUserId(context) > 0 ? "是" : "否");
                    break;
                case KEY_IDENTITY /* -322 */:
                    map.put("身份", "" + BeanManager.getInstance().getUserIdentity(context));
                    break;
                case KEY_SOURCE /* -323 */:
                    map.put("来源", value);
                    break;
                case KEY_PLAIN_EVENT /* -334 */:
                    // The event is sent here without attributes; the check after the switch stops
                    // it from being sent a second time with the map.
                    MobclickAgent.onEvent(context.getApplicationContext(), event);
                    break;
                case KEY_CATEGORY /* -333 */:
                    map.put("类别", value);
                    break;
                case KEY_TYPE /* -335 */:
                    map.put("类型", value);
                    break;
                case KEY_INTERFACE /* -336 */:
                    map.put("界面", value);
                    break;
                case KEY_WORK /* -337 */:
                    map.put("作品", value);
                    break;
            }
            if (key != -334) {
                MobclickAgent.onEvent(context.getApplicationContext(), event, map);
            }
        } catch (Exception e) {
            Use.log("zhixing");
        }
    }

    /**
     * Maps a feature code to its event names. Most cases log a name and send it as a plain event,
     * and some also send a KEY_SOURCE event carrying a fixed source label. Codes without a case,
     * such as 10004, do nothing.
     */
    public void trackFeature(Context context, int featureCode, String subCode) {
        switch (featureCode) {
            case 10001:
                Use.log("fx-ybzc");
                sendUmengEvent(context, "fx-ybzc", KEY_PLAIN_EVENT, null);
                break;
            case 10002:
                Use.log("fx-qzxq");
                sendUmengEvent(context, "fx-qzxq", KEY_PLAIN_EVENT, null);
                break;
            case FEATURE_HTXQ /* 10003 */:
                Use.log("fx-htxq");
                sendUmengEvent(context, "fx-htxq", KEY_PLAIN_EVENT, null);
                break;
            // Unlike the other cases, no log line is written before the event is sent.
            case FEATURE_PPZC /* 10007 */:
                sendUmengEvent(context, "fx-zcsp", KEY_PLAIN_EVENT, null);
                break;
            case FEATURE_SPXQ /* 10008 */:
                Use.log("fx-spxq");
                sendUmengEvent(context, "fx-spxq", KEY_PLAIN_EVENT, null);
                break;
            // This code sends three events, and only the last one carries a source attribute.
            case FEATURE_PFLB /* 10009 */:
                Use.log("fx-gxzt");
                sendUmengEvent(context, "fx-gxzt", KEY_PLAIN_EVENT, null);
                Use.log("fx-pflb");
                sendUmengEvent(context, "fx-pflb", KEY_PLAIN_EVENT, null);
                Use.log("gxzt");
                sendUmengEvent(context, "gxzt", KEY_SOURCE, "发现-个性主题");
                break;
            case FEATURE_PFXQ /* 10010 */:
                Use.log("fx-pfxq");
                sendUmengEvent(context, "fx-pfxq", KEY_PLAIN_EVENT, null);
                break;
            case FEATURE_CJ /* 10011 */:
                Use.log("fx-cj");
                sendUmengEvent(context, "fx-cj", KEY_PLAIN_EVENT, null);
                break;
            case FEATURE_TZ /* 10012 */:
                Use.log("fx-tz");
                sendUmengEvent(context, "fx-tz", KEY_PLAIN_EVENT, null);
                break;
            case FEATURE_ZP /* 10013 */:
                Use.log("fx-zp");
                sendUmengEvent(context, "fx-zp", KEY_PLAIN_EVENT, null);
                break;
            case FEATURE_ZXTM /* 10014 */:
                Use.log("fx-zxtm");
                sendUmengEvent(context, "zxtm", KEY_SOURCE, "发现-专享特卖");
                sendUmengEvent(context, "fx-zxtm", KEY_PLAIN_EVENT, null);
                break;
            case FEATURE_WDYY /* 10015 */:
                Use.log("fx-wdyy");
                sendUmengEvent(context, "fx-wdyy", KEY_PLAIN_EVENT, null);
                break;
            case FEATURE_YYXH /* 10016 */:
                Use.log("yy-xh");
                sendUmengEvent(context, "yy-xh", KEY_PLAIN_EVENT, null);
                break;
            case FEATURE_HYB /* 10017 */:
                Use.log("fx-hyb");
                sendUmengEvent(context, "ybzc", KEY_SOURCE, "发现-花柚币");
                sendUmengEvent(context, "fx-hyb", KEY_PLAIN_EVENT, null);
                break;
            case FEATURE_NQWY /* 10018 */:
                Use.log("fx-nqwy");
                sendUmengEvent(context, "fx-nqwy", KEY_PLAIN_EVENT, null);
                break;
            case FEATURE_WLWY /* 10019 */:
                Use.log("fx-wlwy");
                sendUmengEvent(context, "fx-wlwy", KEY_PLAIN_EVENT, null);
                break;
            case FEATURE_MEIZHUANG /* 10020 */:
                // subCode must parse as a decimal integer here; otherwise Integer.valueOf throws
                // NumberFormatException, which this method does not catch. Sub codes 10001, 10090
                // and 10096 each send a KEY_TYPE event under one shared event name plus their own
                // plain event. Any other sub code sends nothing.
                switch (Integer.valueOf(subCode).intValue()) {
                    case 10001:
                        Use.log("fx-mj");
                        sendUmengEvent(context, "o2o-zp", KEY_TYPE, "美甲");
                        sendUmengEvent(context, "fx-mj", KEY_PLAIN_EVENT, null);
                        break;
                    case 10090:
                        Use.log("fx-mf");
                        sendUmengEvent(context, "o2o-zp", KEY_TYPE, "美发");
                        sendUmengEvent(context, "fx-mf", KEY_PLAIN_EVENT, null);
                        break;
                    case 10096:
                        Use.log("fx-mz");
                        sendUmengEvent(context, "o2o-zp", KEY_TYPE, "美妆");
                        sendUmengEvent(context, "fx-mz", KEY_PLAIN_EVENT, null);
                        break;
                }
        }
    }

    /**
     * Always sends one common plain event first, whatever the code, and then a plain event for the
     * specific code. For example, 10014 has no case, so it sends only the common event.
     */
    public void trackYyFeature(Context context, int featureCode, String subCode) {
        sendUmengEvent(context, "zxtm-yy", KEY_PLAIN_EVENT, null);
        switch (featureCode) {
            case 10001:
                sendUmengEvent(context, "yy-ybzc", KEY_PLAIN_EVENT, null);
                break;
            case 10002:
                sendUmengEvent(context, "yy-qzxq", KEY_PLAIN_EVENT, null);
                break;
            case FEATURE_HTXQ /* 10003 */:
                sendUmengEvent(context, "yy-htxq", KEY_PLAIN_EVENT, null);
                break;
            case FEATURE_PPZC /* 10007 */:
                sendUmengEvent(context, "yy-ppzc", KEY_PLAIN_EVENT, null);
                break;
            case FEATURE_SPXQ /* 10008 */:
                sendUmengEvent(context, "yy-spxq", KEY_PLAIN_EVENT, null);
                break;
            case FEATURE_PFLB /* 10009 */:
                sendUmengEvent(context, "yy-pflb", KEY_PLAIN_EVENT, null);
                break;
            case FEATURE_PFXQ /* 10010 */:
                sendUmengEvent(context, "yy-pfxq", KEY_PLAIN_EVENT, null);
                break;
            case FEATURE_CJ /* 10011 */:
                sendUmengEvent(context, "yy-cj", KEY_PLAIN_EVENT, null);
                break;
            case FEATURE_TZ /* 10012 */:
                sendUmengEvent(context, "yy-tz", KEY_PLAIN_EVENT, null);
                break;
            case FEATURE_ZP /* 10013 */:
                sendUmengEvent(context, "yy-zp", KEY_PLAIN_EVENT, null);
                break;
            case FEATURE_WDYY /* 10015 */:
                sendUmengEvent(context, "yy-wdyy", KEY_PLAIN_EVENT, null);
                break;
            case FEATURE_YYXH /* 10016 */:
                sendUmengEvent(context, "yy-wdsc", KEY_PLAIN_EVENT, null);
                break;
            case FEATURE_HYB /* 10017 */:
                sendUmengEvent(context, "yy-hyb", KEY_PLAIN_EVENT, null);
                break;
            case FEATURE_NQWY /* 10018 */:
                sendUmengEvent(context, "yy-nl", KEY_PLAIN_EVENT, null);
                break;
            case FEATURE_WLWY /* 10019 */:
                sendUmengEvent(context, "yy-wl", KEY_PLAIN_EVENT, null);
                break;
            case FEATURE_MEIZHUANG /* 10020 */:
                // subCode follows the same parsing rule as in trackFeature. Only plain events are
                // sent here, one for each recognised sub code.
                switch (Integer.valueOf(subCode).intValue()) {
                    case 10001:
                        sendUmengEvent(context, "yy-mj", KEY_PLAIN_EVENT, null);
                        return;
                    case 10090:
                        sendUmengEvent(context, "yy-mf", KEY_PLAIN_EVENT, null);
                        return;
                    case 10096:
                        sendUmengEvent(context, "yy-mz", KEY_PLAIN_EVENT, null);
                        return;
                    default:
                        return;
                }
        }
    }

    /**
     * Sends the caller's event with a KEY_TYPE attribute chosen by code: 10001, 10090 and 10096
     * each pick one of three labels, and any other code sends nothing.
     */
    public void trackMeiTypeEvent(Context context, String event, int code) {
        switch (code) {
            case 10001:
                sendUmengEvent(context, event, KEY_TYPE, "美甲");
                return;
            case 10090:
                sendUmengEvent(context, event, KEY_TYPE, "美发");
                return;
            case 10096:
                sendUmengEvent(context, event, KEY_TYPE, "美妆");
                return;
            default:
                return;
        }
    }

    /**
     * Uses the same three codes and labels as trackMeiTypeEvent, but attaches the label under
     * KEY_WORK.
     */
    public void trackMeiWorkEvent(Context context, String event, int code) {
        switch (code) {
            case 10001:
                sendUmengEvent(context, event, KEY_WORK, "美甲");
                return;
            case 10090:
                sendUmengEvent(context, event, KEY_WORK, "美发");
                return;
            case 10096:
                sendUmengEvent(context, event, KEY_WORK, "美妆");
                return;
            default:
                return;
        }
    }

    /**
     * Codes 1 to 7 each send one fixed plain event; any code outside that range sends nothing.
     */
    public void trackYbzcEvent(Context context, int code) {
        switch (code) {
            case 1:
                sendUmengEvent(context, "ybzc-cj", KEY_PLAIN_EVENT, null);
                return;
            case 2:
                sendUmengEvent(context, "ybzc-tz", KEY_PLAIN_EVENT, null);
                return;
            case 3:
                sendUmengEvent(context, "ybzc-zp", KEY_PLAIN_EVENT, null);
                return;
            case 4:
                sendUmengEvent(context, "ybzc-nq", KEY_PLAIN_EVENT, null);
                return;
            case 5:
                sendUmengEvent(context, "ybzc-wl", KEY_PLAIN_EVENT, null);
                return;
            case 6:
                sendUmengEvent(context, "ybzc-pf", KEY_PLAIN_EVENT, null);
                return;
            case 7:
                sendUmengEvent(context, "ybzc-zx", KEY_PLAIN_EVENT, null);
                return;
            default:
                return;
        }
    }
}
