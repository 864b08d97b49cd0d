/*
 * Checks how ProductFlagParseUtil reads product flag strings and limit windows. A special-price
 * flag is "Y", a start day and an end day as MM/dd/yyyy, then "price|price" with an optional login
 * tail. getProductSpecialPrice turns it into seven strings, or null when the flag, a price or the
 * window is off. Item limits accept only plain digits that fit an int, and the date helpers fill
 * missing days from midnight of the current day to 23:59:59. All days are built relative to now,
 * so the tests hold on any day.
 */
package com.zentetor.common.string;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

import org.junit.Test;

public class ProductFlagParseUtilTest {

    /**
     * One day in milliseconds, kept long so that multiples of it, as in day(offset), do not
     * overflow int.
     */
    private static final long DAY = 24L * 3600 * 1000;

    private static String day(int offset) {
        // Formats today shifted by offset days in the MM/dd/yyyy form the flag uses; for example,
        // day(-5) is five days ago.
        return new SimpleDateFormat("MM/dd/yyyy").format(new Date(System.currentTimeMillis() + offset * DAY));
    }

    /** A flag whose special price window runs from `from` to `to` days from today. */
    private static String flag(int from, int to, String prices) {
        // Example: flag(-5, 5, "19.99|24.99") is "Y", the day five days ago, the day five days
        // ahead, then the prices, with no separators between the parts.
        return "Y" + day(from) + day(to) + prices;
    }

    @Test
    public void specialPriceInItsWindow() {
        String[] sp = ProductFlagParseUtil.getProductSpecialPrice(flag(-5, 5, "19.99|24.99"), null);
        // The seven fields are the two prices, the login price ("0" when there is none), the start
        // day, the end day, "Y" for the active flag, and "N" for no login price.
        assertArrayEquals(new String[] {"19.99", "24.99", "0", day(-5), day(5), "Y", "N"}, sp);
        assertTrue(ProductFlagParseUtil.hasProductSpecialPrice(flag(-5, 5, "19.99|24.99"), "member"));
        // Without a "Y|price" tail there is no login price.
        assertFalse(ProductFlagParseUtil.hasLoginforSpPrice(flag(-5, 5, "19.99|24.99")));
    }

    @Test
    public void loginPriceAndNTail() {
        // The "Y|21.99" after the second price sets a login price, which is returned third, and
        // turns the last field to "Y".
        String withLogin = flag(-1, 1, "19.99|24.99Y|21.99");
        String[] sp = ProductFlagParseUtil.getProductSpecialPrice(withLogin, null);
        assertArrayEquals(new String[] {"19.99", "24.99", "21.99", day(-1), day(1), "Y", "Y"}, sp);
        assertTrue(ProductFlagParseUtil.hasLoginforSpPrice(withLogin));

        // a zero login price leaves the map price unparsed: no special price
        assertFalse(ProductFlagParseUtil.hasLoginforSpPrice(flag(-1, 1, "19.99|24.99Y|0")));

        // With an "N" tail the login price 5.00 is ignored, and the result matches a flag with no
        // tail.
        String nTail = flag(-1, 1, "19.99|24.99N|5.00");
        sp = ProductFlagParseUtil.getProductSpecialPrice(nTail, null);
        assertArrayEquals(new String[] {"19.99", "24.99", "0", day(-1), day(1), "Y", "N"}, sp);
        assertFalse(ProductFlagParseUtil.hasLoginforSpPrice(nTail));
        // The tail letter is read without regard to case: "n" gives the same array.
        assertArrayEquals(sp, ProductFlagParseUtil.getProductSpecialPrice(nTail.replace('N', 'n'), null));
    }

    @Test
    public void noSpecialPriceOutsideWindowOrWithoutPrices() {
        // A window that ended two days ago, or one that starts in two days, gives null.
        assertNull(ProductFlagParseUtil.getProductSpecialPrice(flag(-10, -2, "19.99|24.99"), null));
        assertNull(ProductFlagParseUtil.getProductSpecialPrice(flag(2, 10, "19.99|24.99"), null));
        // the end day itself still counts
        assertTrue(ProductFlagParseUtil.hasProductSpecialPrice(flag(-3, 0, "19.99|24.99"), null));
        // A zero or non-numeric price, a missing second price, a first letter other than "Y", or a
        // flag too short to hold both days all give null, and so do empty and null flags.
        assertNull(ProductFlagParseUtil.getProductSpecialPrice(flag(-5, 5, "0|24.99"), null));
        assertNull(ProductFlagParseUtil.getProductSpecialPrice(flag(-5, 5, "19.99|0"), null));
        assertNull(ProductFlagParseUtil.getProductSpecialPrice(flag(-5, 5, "x|24.99"), null));
        assertNull(ProductFlagParseUtil.getProductSpecialPrice(flag(-5, 5, "19.99"), null));
        assertNull(ProductFlagParseUtil.getProductSpecialPrice("N" + day(-5) + day(5) + "19.99|24.99", null));
        assertNull(ProductFlagParseUtil.getProductSpecialPrice("Y" + day(-5) + "|1", null));
        assertNull(ProductFlagParseUtil.getProductSpecialPrice("", null));
        assertNull(ProductFlagParseUtil.getProductSpecialPrice(null, null));
        assertFalse(ProductFlagParseUtil.hasProductSpecialPrice(null, null));
    }

    @Test
    public void itemLimitAndExportFlag() {
        // Only strings of digits are accepted; signs, spaces, letters, and empty or null input
        // give 0.
        assertEquals(5, ProductFlagParseUtil.getItemLimit("5"));
        assertEquals(120, ProductFlagParseUtil.getItemLimit("120"));
        assertEquals(0, ProductFlagParseUtil.getItemLimit("5a"));
        assertEquals(0, ProductFlagParseUtil.getItemLimit(" 5"));
        assertEquals(0, ProductFlagParseUtil.getItemLimit("-5"));
        assertEquals(0, ProductFlagParseUtil.getItemLimit(""));
        assertEquals(0, ProductFlagParseUtil.getItemLimit(null));
        // Eleven digits exceed the int range, so the limit falls back to 0.
        assertEquals(0, ProductFlagParseUtil.getItemLimit("99999999999"));

        String flags = "YNNNNNNNNNNNNNNNNNNNNNNNNNX";
        // The export restriction is read at index 26; a string of only 26 characters, or null,
        // gives a blank.
        assertEquals('X', ProductFlagParseUtil.getExportRestrictionFlag(flags));
        assertEquals(' ', ProductFlagParseUtil.getExportRestrictionFlag(flags.substring(0, 26)));
        assertEquals(' ', ProductFlagParseUtil.getExportRestrictionFlag(null));
    }

    @Test
    public void checkDatesFillsTheDayFromMidnight() {
        // With no days given, the item-limit logic is expected to use today's midnight as the
        // start and 23:59:59 of the same day as the end, which is midnight plus one day less 1000
        // ms.
        Date[] dates = ProductFlagParseUtil.checkDates(null, null, ProductFlagParseUtil.DATE_LOGIC_ITEM_LIMIT);
        Calendar midnight = new GregorianCalendar();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        assertEquals(midnight.getTime(), dates[0]);
        assertEquals(midnight.getTimeInMillis() + DAY - 1000, dates[1].getTime());

        // an end before the start moves to the end of the start day
        Date start = at(2026, 1, 15, 10);
        // Example: a start at 10:00 and an end at 10:00 the day before keep the start and move the
        // end to 23:59:59 on the start day.
        dates = ProductFlagParseUtil.checkDates(start, at(2026, 1, 14, 10), ProductFlagParseUtil.DATE_LOGIC_ITEM_LIMIT);
        assertEquals(start, dates[0]);
        assertEquals(at(2026, 1, 15, 23).getTime() + 59 * 60 * 1000 + 59 * 1000, dates[1].getTime());

        // A logic code that the method does not handle, 99 here, yields two null dates.
        assertArrayEquals(new Date[2], ProductFlagParseUtil.checkDates(start, null, 99));
    }

    @Test
    public void quantityLimitValidity() {
        Date now = new Date();
        // A limit given as text is parsed; the map holds the validity flag, the limit as an
        // Integer, and the window's start and end.
        HashMap valid = ProductFlagParseUtil.checkQuantityLimitValidity("5", new Date(now.getTime() - DAY), new Date(now.getTime() + DAY));
        assertEquals(Boolean.TRUE, valid.get(ProductFlagParseUtil.ITM_REST_PARAM_ISLIMITVALID));
        assertEquals(5, valid.get(ProductFlagParseUtil.ITM_REST_PARAM_ITEM_LIMIT));
        // The int form with null days still fills in an end date.
        assertTrue(ProductFlagParseUtil.checkQuantityLimitValidity(5, null, null).containsKey(ProductFlagParseUtil.ITM_REST_PARAM_END_DATE));

        // An unparseable limit makes the result invalid, with limit 0 and no start date.
        HashMap invalid = ProductFlagParseUtil.checkQuantityLimitValidity("x", null, null);
        assertEquals(Boolean.FALSE, invalid.get(ProductFlagParseUtil.ITM_REST_PARAM_ISLIMITVALID));
        assertEquals(0, invalid.get(ProductFlagParseUtil.ITM_REST_PARAM_ITEM_LIMIT));
        assertFalse(invalid.containsKey(ProductFlagParseUtil.ITM_REST_PARAM_START_DATE));

        // a window that is over
        HashMap over = ProductFlagParseUtil.checkQuantityLimitValidity(5, new Date(now.getTime() - 5 * DAY), new Date(now.getTime() - 2 * DAY));
        assertEquals(Boolean.FALSE, over.get(ProductFlagParseUtil.ITM_REST_PARAM_ISLIMITVALID));
    }

    @Test
    public void quantityLimitUsesTheGivenNow() {
        Date start = new Date(System.currentTimeMillis() - 12 * DAY);
        Date end = new Date(System.currentTimeMillis() - 8 * DAY);
        Date then = new Date(System.currentTimeMillis() - 10 * DAY);
        // The window from 12 to 8 days ago is over today but contains the time passed as the
        // fourth argument, so both the int and the text forms call the limit valid.
        assertEquals(Boolean.TRUE, ProductFlagParseUtil.checkQuantityLimitValidity(5, start, end, then).get(ProductFlagParseUtil.ITM_REST_PARAM_ISLIMITVALID));
        assertEquals(Boolean.TRUE, ProductFlagParseUtil.checkQuantityLimitValidity("5", start, end, then).get(ProductFlagParseUtil.ITM_REST_PARAM_ISLIMITVALID));
    }

    @Test
    public void quantityLimitStartsAtMidnightOfAnAfternoon() {
        // With no days given and a now of 15:00, the start is set back to midnight of that day and
        // the limit is valid.
        HashMap ret = ProductFlagParseUtil.checkQuantityLimitValidity(3, null, null, at(2026, 1, 15, 15));
        assertEquals(Boolean.TRUE, ret.get(ProductFlagParseUtil.ITM_REST_PARAM_ISLIMITVALID));
        assertEquals(at(2026, 1, 15, 0), ret.get(ProductFlagParseUtil.ITM_REST_PARAM_START_DATE));
    }

    @Test
    public void inStartDateEndDateBothForms() {
        // Text days count when today lies between them, both ends included; text that is not a day
        // gives false.
        assertTrue(ProductFlagParseUtil.inStartDateEndDate(day(-1), day(0)));
        assertFalse(ProductFlagParseUtil.inStartDateEndDate(day(1), day(3)));
        assertFalse(ProductFlagParseUtil.inStartDateEndDate("bad", day(3)));
        Date now = new Date();
        // The Date form gives true for a window ending now, false for one that ended two days ago,
        // and false for a null start.
        assertTrue(ProductFlagParseUtil.inStartDateEndDate(new Date(now.getTime() - DAY), now));
        assertFalse(ProductFlagParseUtil.inStartDateEndDate(new Date(now.getTime() - 5 * DAY), new Date(now.getTime() - 2 * DAY)));
        assertFalse(ProductFlagParseUtil.inStartDateEndDate(null, now));
    }

    private static Date at(int year, int month, int dayOfMonth, int hour) {
        // Calendar months count from 0, so the month is shifted down by one; minutes, seconds and
        // milliseconds are zero.
        return new GregorianCalendar(year, month - 1, dayOfMonth, hour, 0).getTime();
    }
}
