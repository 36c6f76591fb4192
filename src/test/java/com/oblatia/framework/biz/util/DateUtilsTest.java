/*
 * Checks the date helpers used for a baby's age: whole calendar days between dates whatever the
 * hour, months counted only once the start's day of month is reached, same-day and ordering tests,
 * and parsing that yields null for an impossible date. The summer-time case swaps the JVM's
 * default time zone and then restores it.
 */
package com.oblatia.framework.biz.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * The day and month spans the baby's age is counted in.
 */
public class DateUtilsTest {

    @Test
    public void daysCountCalendarDaysWhateverTheTimeOfDay() {
        Calendar birth = DateUtils.parseDate("2016-03-01");
        Calendar late = DateUtils.parseDate("2016-03-03");
        // Only the later date gets an hour, so its raw gap is 2 days 23 hours; the expected 2
        // shows the time of day is dropped, and swapping the arguments only flips the sign.
        late.set(Calendar.HOUR_OF_DAY, 23);
        assertEquals(2, DateUtils.daysBetween(birth, late));
        assertEquals(-2, DateUtils.daysBetween(late, birth));
        // 2016 is a leap year
        assertEquals(366, DateUtils.daysBetween(DateUtils.parseDate("2016-01-01"), DateUtils.parseDate("2017-01-01")));
        assertTrue(DateUtils.isSameDay(birth, DateUtils.parseDate("2016-03-01 08:30:00")));
        // the birthday pickers take compareDays(picked, today) < 0 for a day in the future, the
        // vaccine picker compareDay(picked, today) > 0
        assertEquals(1, DateUtils.compareDays(birth, late));
        assertEquals(-1, DateUtils.compareDays(late, birth));
        assertEquals(-1, DateUtils.compareDay(birth, late));
        // Month 13 and day 40 are not rolled over into a later date; the parse gives null.
        assertNull(DateUtils.parseDate("2016-13-40"));
    }

    @Test
    public void daysAcrossSummerTimeStayWhole() {
        TimeZone saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        try {
            assertEquals(1, DateUtils.daysBetween(DateUtils.parseDate("2016-03-26"), DateUtils.parseDate("2016-03-27")));
        } finally {
            // The default zone is global to the JVM, so it is put back even when the assertion
            // fails, leaving other tests on the zone they started with.
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void aMonthCountsOnceItsDayIsReached() {
        Calendar birth = DateUtils.parseDate("2016-01-31");
        // From Jan 31 to Feb 29, February never reaches day 31, so no whole month is counted; the
        // next two lines show the 15th-to-15th case counts 1 and one day short counts 0.
        assertEquals(0, DateUtils.monthsBetween(birth, DateUtils.parseDate("2016-02-29")));
        assertEquals(1, DateUtils.monthsBetween(DateUtils.parseDate("2016-01-15"), DateUtils.parseDate("2016-02-15")));
        assertEquals(0, DateUtils.monthsBetween(DateUtils.parseDate("2016-01-15"), DateUtils.parseDate("2016-02-14")));
        assertEquals(12, DateUtils.getMonthAge(DateUtils.parseDate("2015-06-01"), DateUtils.parseDate("2016-06-01")));
        assertFalse(DateUtils.isSameDay(birth, DateUtils.parseDate("2016-02-01")));
    }
}
