/*
 * Exercises DateTime's calendar accessors, string formats, stamp text and elapsed-time tracking,
 * using one fixed timestamp shared by the first two tests.
 */
package com.zentetor.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zentetor.common.MainOutput;

import java.sql.Timestamp;
import java.util.GregorianCalendar;

import org.junit.Test;

public class DateTimeTest {

    /**
     * GregorianCalendar months are zero-based, so 2 is March; the time 21:05:07 shows 12-hour
     * against 24-hour values and unpadded fields.
     */
    private static final Timestamp MARCH_7 = DateTime.xlateToTimestamp(new GregorianCalendar(2026, 2, 7, 21, 5, 7));

    @Test
    public void datePartsAndStrings() {
        DateTime dt = new DateTime(MARCH_7);
        assertEquals(7, dt.getMyDay1thru31());
        assertEquals("07", dt.getMyDayString01thru31());
        assertEquals(3, dt.getMyMonth1thru12());
        assertEquals("03", dt.getMyMonthString01thru12());
        assertEquals(2026, dt.getMyYear4Digit());
        assertEquals("2026", dt.getMyYearString4Digit());
        // getHours gives the 12-hour value, 9 for 21, while get24HoursString keeps 21; minutes and
        // seconds come back without padding.
        assertEquals(9, DateTime.getHours(MARCH_7));
        assertEquals("21", DateTime.get24HoursString(MARCH_7));
        assertEquals("5", DateTime.getMinutesString(MARCH_7));
        assertEquals("7", DateTime.getSecondsString(MARCH_7));
        assertEquals("12", DateTime.getDayString01thru31(new GregorianCalendar(2026, 10, 12)));
        assertEquals("11", DateTime.getMonthString01thru12(new GregorianCalendar(2026, 10, 12)));
    }

    @Test
    public void formatsAndStamp() {
        // Month and day come first and are padded, but minutes and seconds stay unpadded, as 5 and
        // 7.
        assertEquals("03/07/2026 21:5:7", DateTime.getOracleDefaultFormat(MARCH_7));
        String stamp = DateTime.getStamp("run-");
        assertTrue(stamp, stamp.matches("run-\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d+"));
        // Converting to a calendar and back must give an equal timestamp.
        assertEquals(MARCH_7, DateTime.xlateToTimestamp(DateTime.xlateToCalendar(MARCH_7)));
    }

    @Test
    public void elapsedTime() throws Exception {
        DateTime dt = new DateTime();
        Thread.sleep(120);
        int millis = dt.getDeltaFromStartingMilliSeconds();
        assertTrue("" + millis, millis >= 120 && millis < 10000);
        assertTrue(dt.getDeltaFromStartingMinutes() <= 1);
        // setStartingMinutes restarts the count, so right after it the elapsed milliseconds fall
        // below the 120 slept before.
        dt.setStartingMinutes();
        assertTrue(dt.getDeltaFromStartingMilliSeconds() < 120);
    }

    @Test
    public void mainPrintsTodaysParts() {
        String out = MainOutput.of(() -> DateTime.main(new String[0]));
        String year = DateTime.getYearString4Digit(new GregorianCalendar());
        assertTrue(out.startsWith("Timestamp data:"));
        assertTrue(out.contains("Year: " + year));
    }
}
