package com.oblatia.framework.biz.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the app keeps them ("yyyy-MM-dd" text or Calendar) and the day and month spans
 * between two dates.
 */
public class DateUtils {
    public static final String PATTERN_DAY = "yyyy-MM-dd";
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * "yyyy-MM-dd" (a time after the date is ignored) to a Calendar at midnight; null when the text
     * is no date.
     */
    public static Calendar parseDate(String text) {
        if (text == null || text.trim().length() < 8) {
            return null;
        }
        try {
            String day = text.trim();
            if (day.length() > 10) {
                day = day.substring(0, 10);
            }
            SimpleDateFormat format = new SimpleDateFormat(PATTERN_DAY, Locale.US);
            format.setLenient(false);
            Date date = format.parse(day);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return calendar;
        } catch (Exception e) {
            return null;
        }
    }

    public static Calendar toCalendar(String text) {
        return parseDate(text);
    }

    public static Calendar parseCalendar(String text) {
        return parseDate(text);
    }

    public static Calendar stringToCalendar(String text) {
        return parseDate(text);
    }

    /**
     * A time in milliseconds as a Calendar.
     */
    public static Calendar getDay(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }

    /**
     * The calendar's day as "yyyy-MM-dd"; "" for null.
     */
    public static String formatDate(Calendar calendar) {
        if (calendar == null) {
            return "";
        }
        return new SimpleDateFormat(PATTERN_DAY, Locale.US).format(calendar.getTime());
    }

    private static long dayNumber(Calendar calendar) {
        // days since the epoch of the calendar's own date, so that the time of day and a change
        // of summer time do not count
        Calendar utc = Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        return utc.getTimeInMillis() / DAY_MILLIS;
    }

    /**
     * Whole days from start to end, negative when end is earlier (e.g. the 1st to the 3rd is 2).
     */
    public static int daysBetween(Calendar start, Calendar end) {
        return (int) (dayNumber(end) - dayNumber(start));
    }

    public static int getDaysBetween(Calendar start, Calendar end) {
        return daysBetween(start, end);
    }

    public static int intervalBetween(Calendar start, Calendar end) {
        return daysBetween(start, end);
    }

    public static int getDayDiff(Calendar start, Calendar end) {
        return daysBetween(start, end);
    }

    public static int getDayGap(Calendar start, Calendar end) {
        return daysBetween(start, end);
    }

    /**
     * Negative, zero or positive as the first day is after, on or before the second (its callers
     * take a negative answer for a picked day after today).
     */
    public static int compareDays(Calendar first, Calendar second) {
        return -compareDay(first, second);
    }

    /**
     * Negative, zero or positive as the first day is before, on or after the second.
     */
    public static int compareDay(Calendar first, Calendar second) {
        long diff = dayNumber(first) - dayNumber(second);
        return diff < 0 ? -1 : (diff > 0 ? 1 : 0);
    }

    public static boolean isSameDay(Calendar first, Calendar second) {
        return first != null && second != null && dayNumber(first) == dayNumber(second);
    }

    /**
     * Whole months from start to end: a month counts once its day of month is reached (e.g.
     * 1 Jan to 31 Jan is 0, to 1 Feb is 1).
     */
    public static int monthsBetween(Calendar start, Calendar end) {
        int months = (end.get(Calendar.YEAR) - start.get(Calendar.YEAR)) * 12
                + end.get(Calendar.MONTH) - start.get(Calendar.MONTH);
        if (months > 0 && end.get(Calendar.DAY_OF_MONTH) < start.get(Calendar.DAY_OF_MONTH)) {
            months--;
        } else if (months < 0 && end.get(Calendar.DAY_OF_MONTH) > start.get(Calendar.DAY_OF_MONTH)) {
            months++;
        }
        return months;
    }

    public static int getMonthsBetween(Calendar start, Calendar end) {
        return monthsBetween(start, end);
    }

    public static int getMonthAge(Calendar birthday, Calendar day) {
        return monthsBetween(birthday, day);
    }
}
