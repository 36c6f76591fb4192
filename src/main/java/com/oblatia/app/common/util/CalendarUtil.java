package com.oblatia.app.common.util;

import android.icu.util.ChineseCalendar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers of the app layer. Server times come as "yyyy-MM-dd HH:mm:ss" (or the date alone,
 * "yyyy-MM-dd"); stored calendars use the same text.
 */
public class CalendarUtil {
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE = "yyyy-MM-dd";
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    private static final String[] LUNAR_MONTHS = {"正月", "二月", "三月", "四月", "五月", "六月",
            "七月", "八月", "九月", "十月", "冬月", "腊月"};
    private static final String[] LUNAR_DAY_TENS = {"初", "十", "廿", "三"};
    private static final String[] LUNAR_DIGITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    private static String format(Calendar calendar, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(calendar.getTime());
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd" or "yyyy/MM/dd"; null when none fits.
     */
    public static Calendar parseCalendar(String text) {
        if (StringUtil.isNull(text)) {
            return null;
        }
        String value = text.trim().replace('/', '-');
        String[] patterns = {DATE_TIME, "yyyy-MM-dd HH:mm", DATE};
        for (String pattern : patterns) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
                sdf.setLenient(false);
                Date date = sdf.parse(value);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                return calendar;
            } catch (Exception e) {
                // the next pattern
            }
        }
        return null;
    }

    public static Calendar parseDate(String text) {
        return parseCalendar(text);
    }

    public static Calendar toCalendar(String text) {
        return parseCalendar(text);
    }

    public static Calendar stringToCalendar(String text) {
        return parseCalendar(text);
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" of a time in milliseconds.
     */
    public static String formatDateTime(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return format(calendar, DATE_TIME);
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" of a calendar, "" for null; parseCalendar reads it back.
     */
    public static String formatCalendar(Calendar calendar) {
        return calendar == null ? "" : format(calendar, DATE_TIME);
    }

    public static String now() {
        return format(Calendar.getInstance(), DATE_TIME);
    }

    /**
     * "yyyyMMdd", used as a per-day key.
     */
    public static String formatDayKey(Calendar calendar) {
        return format(calendar, "yyyyMMdd");
    }

    public static boolean isSameDay(Calendar first, Calendar second) {
        if (first == null || second == null) {
            return false;
        }
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * "yyyy-MM-dd" of a calendar.
     */
    public static String formatDate(Calendar calendar) {
        return calendar == null ? "" : format(calendar, DATE);
    }

    /**
     * The date part of a server time: "2015-04-20 10:20:30" gives "2015-04-20"; unreadable text
     * is returned as it is.
     */
    public static String formatDate(String time) {
        Calendar calendar = parseCalendar(time);
        return calendar == null ? (time == null ? "" : time) : format(calendar, DATE);
    }

    /**
     * "刚刚" under a minute, "N分钟前" under an hour, "N小时前" today, "昨天 HH:mm" yesterday,
     * "MM-dd" this year, else "yyyy-MM-dd".
     */
    public static String formatFriendlyTime(String time) {
        Calendar calendar = parseCalendar(time);
        if (calendar == null) {
            return time == null ? "" : time;
        }
        Calendar now = Calendar.getInstance();
        long diff = now.getTimeInMillis() - calendar.getTimeInMillis();
        if (diff >= 0 && diff < MINUTE) {
            return "刚刚";
        }
        if (diff >= 0 && diff < HOUR) {
            return diff / MINUTE + "分钟前";
        }
        if (diff >= 0 && isSameDay(calendar, now)) {
            return diff / HOUR + "小时前";
        }
        Calendar yesterday = (Calendar) now.clone();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (isSameDay(calendar, yesterday)) {
            return "昨天 " + format(calendar, "HH:mm");
        }
        if (calendar.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            return format(calendar, "MM-dd");
        }
        return format(calendar, DATE);
    }

    public static String formatTime(String time) {
        return formatFriendlyTime(time);
    }

    public static String getIntervalTime(String time) {
        return formatFriendlyTime(time);
    }

    public static String getDisplayDate(String time) {
        return formatFriendlyTime(time);
    }

    /**
     * Whole days from the date to today, negative for a future date: yesterday gives 1.
     */
    public static int getDaysFromToday(String date) {
        Calendar calendar = parseCalendar(date);
        if (calendar == null) {
            return 0;
        }
        Calendar today = Calendar.getInstance();
        clearTime(calendar);
        clearTime(today);
        return (int) Math.round((today.getTimeInMillis() - calendar.getTimeInMillis()) / (double) DAY);
    }

    private static void clearTime(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    private ChineseCalendar lunar(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day);
        ChineseCalendar chinese = new ChineseCalendar();
        chinese.setTimeInMillis(calendar.getTimeInMillis());
        return chinese;
    }

    /**
     * The lunar month of a solar date (month 1-12), e.g. "正月", a leap month as "闰四月".
     */
    public String getLunarMonth(int year, int month, int day) {
        ChineseCalendar chinese = lunar(year, month, day);
        String name = LUNAR_MONTHS[chinese.get(ChineseCalendar.MONTH)];
        return chinese.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" + name : name;
    }

    /**
     * The lunar day of a solar date (month 1-12), e.g. "初一", "十五", "廿三".
     */
    public String getLunarDay(int year, int month, int day) {
        int lunarDay = lunar(year, month, day).get(ChineseCalendar.DAY_OF_MONTH);
        if (lunarDay == 10) {
            return "初十";
        }
        if (lunarDay == 20) {
            return "二十";
        }
        if (lunarDay == 30) {
            return "三十";
        }
        return LUNAR_DAY_TENS[lunarDay / 10] + LUNAR_DIGITS[(lunarDay - 1) % 10];
    }

    // ---- the legacy seeyou callers' names ----

    public static Calendar dateStringToCalendar(String text) {
        return parseCalendar(text);
    }

    public static String calendarToString(Calendar calendar) {
        return formatCalendar(calendar);
    }

    public static String formatShowTime(String time) {
        return formatFriendlyTime(time);
    }
}
