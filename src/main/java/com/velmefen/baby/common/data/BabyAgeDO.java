/*
 * A plain holder of three counts with getters and setters; it does no date arithmetic, so whoever
 * fills it keeps the values consistent.
 */
package com.velmefen.baby.common.data;

/**
 * A baby's age in whole years, months and days (BabyBronDayUtil).
 */
public class BabyAgeDO {
    private int year;
    private int month;
    private int day;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }
}
