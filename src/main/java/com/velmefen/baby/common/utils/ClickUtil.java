/*
 * Debounces clicks: each check reports whether a click came too soon after the last accepted one,
 * using one static timestamp for every interval.
 */
package com.velmefen.baby.common.utils;

/**
 * 点击事件工具类
 *
 * @Description 主要用于处理多次重复点击,防抖
 */
public class ClickUtil {

    private static long lastClickTime;

    /**
     * A click inside the interval returns true and leaves the stamp unchanged, so timing runs from
     * the last accepted click. With 500 ms, clicks at 0, 400 and 600 return false, true, false. A
     * zero or negative gap counts as accepted and resets the stamp.
     */
    private static boolean isWithinInterval(int millisecond) {
        long currentTime = System.currentTimeMillis();
        long timeD = currentTime - lastClickTime;
        if (0 < timeD && timeD < millisecond) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    /**
     * 一秒钟内只允许一次点击
     */
    public static boolean isQuickClickOneSecond() {
        return isWithinInterval(1000);
    }

    /**
     * 两秒钟内只允许一次点击
     */
    public static boolean isQuickClickTwoSeconds() {
        return isWithinInterval(2000);
    }

    /**
     * 500ms内只允许一次点击
     */
    public static boolean isQuickClickHalfSecond() {
        return isWithinInterval(500);
    }

}
