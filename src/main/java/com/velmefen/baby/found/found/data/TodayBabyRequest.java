package com.velmefen.baby.found.found.data;

/**
 * 今日宝宝请求参数Do
 */
public class TodayBabyRequest {
    /**
     * 育儿第几天
     */
    public int parentingDay;

    /**
     * 宝宝年龄，年
     */
    public int parentingYear;
    /**
     * 宝宝年龄，月份
     */
    public int monthOfYear;
    /**
     * 宝宝年龄，天
     */
    public int dayOfMonth;
}
