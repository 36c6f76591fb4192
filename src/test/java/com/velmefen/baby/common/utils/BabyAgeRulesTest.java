/*
 * Checks BabyBronDayUtil's age rules and BabyTimeUtil's Beijing dates. The helpers day, calendar
 * and age parse dash dates and turn calculateBabyAge into "year/month/day". Each test asserts
 * fixed pairs of dates against the text or numbers the utilities give.
 */
package com.velmefen.baby.common.utils;

import static org.junit.Assert.assertEquals;

import com.velmefen.baby.common.data.BabyAgeDO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * The baby's age and birthday rules: how old the baby is on a day, how that reads, and the day a
 * time falls on in Beijing.
 */
@RunWith(RobolectricTestRunner.class)
public class BabyAgeRulesTest {
    private final BabyBronDayUtil util = BabyBronDayUtil.getInstance();

    private static Date day(String dashDate) {
        return BabyBronDayUtil.parseDashDate(dashDate);
    }

    private static Calendar calendar(String dashDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(day(dashDate));
        return calendar;
    }

    /**
     * calculateBabyAge gets the current Calendar as its first argument, but the result is checked
     * only for the two dates given.
     */
    private String age(String birth, String end) {
        BabyAgeDO age = util.calculateBabyAge(Calendar.getInstance(), day(birth), day(end));
        return age.getYear() + "/" + age.getMonth() + "/" + age.getDay();
    }

    @Test
    public void ageTextCountsTheBirthDayAsDayOneAndYearsAsAges() {
        assertEquals("出生1天", util.formatAge(day("2020-05-10"), day("2020-05-10")));
        assertEquals("1个月2天", util.formatAge(day("2020-05-10"), day("2020-06-12")));
        // Exact years read as ages, with no month or day part.
        assertEquals("2岁", util.formatAge(day("2018-05-10"), day("2020-05-10")));
        assertEquals("1岁3个月", util.formatAge(day("2019-02-10"), day("2020-05-10")));
    }

    @Test
    public void beforeBirthTheTextCountsTheTimeLeftInYears() {
        // Birth after the end date counts the time left, in years and months.
        assertEquals("出生前1年1个月", util.formatAge(day("2021-06-10"), day("2020-05-10")));
        // A null birth date gives an empty text.
        assertEquals("", util.formatAge(null, day("2020-05-10")));
    }

    /**
     * From 2019-02-20 to 2020-01-20 is 11 months. The remaining days borrow January's 31: 31 − 20
     * + 15 = 26.
     */
    @Test
    public void monthsBorrowTheLengthOfTheMonthBefore() {
        // ending on the last day of a shorter month is a whole month
        assertEquals("0/1/0", age("2020-01-31", "2020-02-29"));
        // a birth on a month's last day borrows that longer month
        assertEquals("0/1/1", age("2020-01-31", "2020-03-01"));
        // across the new year
        assertEquals("0/0/16", age("2019-12-20", "2020-01-05"));
        // 2020-01-20 to 2020-02-15: January's 31 days
        assertEquals("0/11/26", age("2019-02-20", "2020-02-15"));
    }

    @Test
    public void ageOnADayCountsTheBirthDayOnlyInTheFirstMonth() {
        // In the first month the birth day counts: 05-10 to 05-20 gives 11 days. Two months later,
        // 05-10 to 07-20 gives 2 months and 10 days.
        BabyAgeDO firstMonth = util.calculateAgeAt(calendar("2020-05-20"), calendar("2020-05-10"));
        assertEquals(11, firstMonth.getDay());
        BabyAgeDO later = util.calculateAgeAt(calendar("2020-07-20"), calendar("2020-05-10"));
        assertEquals(2, later.getMonth());
        assertEquals(10, later.getDay());
    }

    @Test
    public void todaysZeroIsMidnightInBeijingAndBadDatesReadAsZero() {
        // Builds 00:30 on 2020-03-01 in Shanghai time, in seconds. getTodayZero must map it to
        // that day's midnight there, whatever the test machine's zone.
        Calendar beijing = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
        beijing.clear();
        beijing.set(2020, Calendar.MARCH, 1, 0, 30);
        long halfPastMidnight = beijing.getTimeInMillis() / 1000;
        beijing.set(2020, Calendar.MARCH, 1, 0, 0);
        assertEquals(beijing.getTimeInMillis() / 1000, BabyTimeUtil.getTodayZero(halfPastMidnight));
        assertEquals("2020.03.01", BabyTimeUtil.formatDotDateShanghai(halfPastMidnight));
        // A date with slashes instead of dots, and an empty Chinese date, both parse to 0.
        assertEquals(0, BabyTimeUtil.parseDotDate("2020/03/01"));
        assertEquals(0, BabyTimeUtil.parseChineseDate(""));
    }
}
