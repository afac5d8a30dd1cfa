/*
 * Dates are yyyyMMdd strings and times HHmmss. diffOfDate counts days from the first date to the
 * second and is negative when the second is earlier. getTomorrowDate rolls over months, years and
 * 29 February. isDateAfter is true only when the second date is strictly later, and diffOfTime
 * gives milliseconds between two times.
 */
package com.drataro.sdk.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DateUtilTest {

    @Test
    public void dayArithmeticCrossesMonthsYearsAndLeapDays() {
        assertEquals(3, DateUtil.diffOfDate("20261230", "20270102"));
        assertEquals(0, DateUtil.diffOfDate("20261212", "20261212"));
        assertEquals(-1, DateUtil.diffOfDate("20261213", "20261212"));
        assertEquals("20270101", DateUtil.getTomorrowDate("20261231"));
        assertEquals("20280229", DateUtil.getTomorrowDate("20280228"));
        assertEquals("20270301", DateUtil.getTomorrowDate("20270228"));
        assertTrue(DateUtil.isDateAfter("20261212", "20261213"));
        assertFalse(DateUtil.isDateAfter("20261212", "20261212"));
    }

    @Test
    public void timeArithmeticIsInMillisecondsWithinTheDay() {
        // 23:59:00 to 23:59:59 is 59 seconds, 59000 ms; reversing a one-hour span gives -3600000.
        assertEquals(59000, DateUtil.diffOfTime("235900", "235959", "20261212"));
        assertEquals(-3600000, DateUtil.diffOfTime("110000", "100000", "20261212"));
        // getNowDate is fourteen digits and begins with getNowDateMo's day.
        assertTrue(DateUtil.getNowDate().matches("\\d{14}") && DateUtil.getNowDate().startsWith(DateUtil.getNowDateMo()));
        assertEquals(6, DateUtil.getNowTime().length());
    }
}
