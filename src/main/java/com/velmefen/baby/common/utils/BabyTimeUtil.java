/*
 * Converts between epoch seconds and date strings in dot, dash, Chinese and month-day forms. The
 * Shanghai-named formatters, formatDate and formatMonthDay first set the process-wide default time
 * zone to Asia/Shanghai. That zone then governs the other formatters and parsers as well, and all
 * other date code in the process. getTodayZero chains a Shanghai format with a parse to cut a
 * timestamp down to midnight.
 */
package com.velmefen.baby.common.utils;

import android.text.format.Time;

import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class BabyTimeUtil {
    final static int ONE_HOUR_MILLIS = 1 * 60 * 60 * 1000; // 1 hour

    public static final String DATE_FORMAT_DOT = "yyyy.MM.dd";
    public static final String DATE_FORMAT_CHINESE = "yyyy年MM月dd日";

    public static long nanoTime() {
        Calendar cal = Calendar.getInstance();
        long timeMillis = cal.getTimeInMillis();
        return System.nanoTime();
    }

    private static final String TAG = "BabyTimeUtil";

    /**
     * @return 毫秒为单位
     */
    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * 得到gmt + 8 的格林尼治时间：北京时间
     *
     * @return 秒为单位
     */
    public static long currentTimeSecondsGmt8() {
        Time t = new Time("GMT");
        t.setToNow();
        // 28,800,000 ms is 8 × 3,600,000, the eight hours added to the GMT time before dividing
        // down to seconds.
        long millis = 28800000L + t.toMillis(true);

        return millis / 1000L;
    }

    /**
     * @param curAt 秒为单位
     */
    public static String formatChineseDate(long curAt) {
        // Uses whatever default time zone is set, so the same seconds may format differently
        // before and after a Shanghai variant has run.
        return new SimpleDateFormat(DATE_FORMAT_CHINESE, Locale.getDefault()).format(new Date(curAt * 1000L));
    }

    public static String formatDashDate(long curAt){
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(curAt * 1000L));
    }

    /**
     * @param curAt 秒为单位
     */
    public static String formatChineseDateShanghai(long curAt) {
        setShanghaiTimeZone();
        return new SimpleDateFormat(DATE_FORMAT_CHINESE, Locale.getDefault()).format(new Date(curAt * 1000L));
    }

    public static String formatDate(Date date){
        setShanghaiTimeZone();
        return new SimpleDateFormat("yyyy年MM月dd日").format(date);
    }

    public static String formatDashDateShanghai(long curAt){
        setShanghaiTimeZone();
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(curAt * 1000L));
    }

    /**
     * @param curAt 秒为单位
     */
    public static String formatDotDateShanghai(long curAt) {
        setShanghaiTimeZone();
        return new SimpleDateFormat(DATE_FORMAT_DOT).format(new Date(curAt * 1000L));
    }

    /**
     * @return 秒为单位
     */
    public static long parseDotDate(String date) {
        // Returns 0 for empty text or text that does not parse. Otherwise it returns the seconds
        // at midnight of that date in the current default zone.
        long time=0;
        if (!StringUtils.isEmpty(date)) {
            SimpleDateFormat simpleDateFormat=new SimpleDateFormat(DATE_FORMAT_DOT);
            Date parse;
            try {
                parse = simpleDateFormat.parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
                return time;
            }
            time=parse.getTime()/1000;
        }
        return time;
    }

    /**
     * @return 秒为单位
     */
    public static long parseChineseDate(String date) {
        long time=0;
        if (!StringUtils.isEmpty(date)) {
            SimpleDateFormat simpleDateFormat=new SimpleDateFormat(DATE_FORMAT_CHINESE);
            Date parse;
            try {
                parse = simpleDateFormat.parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
                return time;
            }
            time=parse.getTime()/1000;
        }
        return time;
    }

    public static String formatMonthDay(long time){
        setShanghaiTimeZone();
        return new SimpleDateFormat("MM月dd日").format(new Date(time * 1000L));
    }

    /**
     * 得到今天的零点
     *
     * @return 时间戳 / s
     */
    public static long getTodayZero(long startAt) {
        // Formatting to a day-only string and parsing it back drops the time of day. Both steps
        // use the Shanghai zone, because formatDotDateShanghai sets the default before
        // parseDotDate reads it.
        String dateStr = formatDotDateShanghai(startAt);
        LogUtils.d(TAG, "getTodayZero timeStr:" + dateStr);
        long time = parseDotDate(dateStr);
        return time;
    }

    /**
     * 设置上海时区
     */
    private static void setShanghaiTimeZone() {
        // Sets both the system property and TimeZone's default, so the change lasts for the whole
        // process, not just this call.
        System.setProperty("user.timezone", "Asia/Shanghai");
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }
}
