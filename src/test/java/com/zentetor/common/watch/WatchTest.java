/*
 * Tests the timing classes: StopWatch measures one start-to-stop span, FormatTimings renders
 * milliseconds as text, RecordPage keeps a running average with minimum and maximum, and
 * TimeKeeper keeps averages per registered caller id. The last test checks the exceptions raised
 * when calls come out of order or name an unknown or duplicate id.
 */
package com.zentetor.common.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zentetor.common.watch.exceptions.CallerAlreadyExistsException;
import com.zentetor.common.watch.exceptions.CallerIdNotFoundException;
import com.zentetor.common.watch.exceptions.WatchNotStartedException;
import com.zentetor.common.watch.exceptions.WatchNotStoppedException;

import org.junit.Test;

public class WatchTest {

    @Test
    public void stopWatchTimes() throws Exception {
        StopWatch watch = new StopWatch();
        watch.start();
        Thread.sleep(30);
        watch.stop();
        long millis = watch.getTimingMillis();
        assertTrue("" + millis, millis >= 30 && millis < 10000);
        // A span under one second formats as milliseconds alone, with the trailing space.
        assertEquals(millis + " ms(s) ", watch.getFormatedTiming());
    }

    @Test
    public void formatsAndAverages() throws Exception {
        // 3723004 is 3600000 + 120000 + 3000 + 4, so one hour, two minutes, three seconds and four
        // milliseconds; the next cases leave out zero minutes and seconds but keep the
        // milliseconds.
        assertEquals("1 hr(s), 2 min(s), 3 sec(s), 4 ms(s) ", FormatTimings.getFormatedTiming(3723004));
        assertEquals("1 hr(s), 0 ms(s) ", FormatTimings.getFormatedTiming(3600000));
        assertEquals("1 min(s), 1 sec(s), 0 ms(s) ", FormatTimings.getFormatedTiming(61000));
        assertEquals("999 ms(s) ", FormatTimings.getFormatedTiming(999));

        RecordPage page = new RecordPage();
        assertEquals(100, page.addToAverage(100));
        // The result is the running mean: (100 + 200) / 2 = 150.
        assertEquals(150, page.addToAverage(200));
        assertEquals(100, page.getMinTiming());
        assertEquals(200, page.getMaxTiming());
        page.resetRecordBook();
        assertEquals(0, page.getAverage());
        // After a reset the minimum is back at Long.MAX_VALUE, so any later timing becomes the new
        // minimum.
        assertEquals(Long.MAX_VALUE, page.getMinTiming());
    }

    @Test
    public void timeKeeperAveragesAndEstimates() throws Exception {
        TimeKeeper keeper = new TimeKeeper();
        keeper.regForTimeKeeping("query");
        StopWatch watch = new StopWatch();
        watch.start();
        Thread.sleep(20);
        watch.stop();
        keeper.addToAverage("query", watch);
        // An id never registered passes here without an exception, unlike getAverage and
        // getEstIterTime below.
        keeper.addToAverage("unregistered", watch);
        long average = keeper.getAverage("query");
        assertEquals(watch.getTimingMillis(), average);
        // The estimate for four iterations is the average times four.
        assertEquals(average * 4, keeper.getEstIterTime("query", 4));
    }

    @Test
    public void watchAndCallerExceptions() throws Exception {
        StopWatch watch = new StopWatch();
        try {
            watch.stop();
            fail();
        } catch (WatchNotStartedException expected) {
        }
        try {
            watch.getTimingMillis();
            fail();
        } catch (WatchNotStartedException expected) {
        }
        watch.start();
        try {
            watch.getFormatedTiming();
            fail();
        } catch (WatchNotStoppedException expected) {
        }

        TimeKeeper keeper = new TimeKeeper();
        keeper.regForTimeKeeping("page");
        try {
            keeper.regForTimeKeeping("page");
            fail();
        } catch (CallerAlreadyExistsException expected) {
        }
        try {
            keeper.getAverage("other");
            fail();
        } catch (CallerIdNotFoundException expected) {
        }
        try {
            keeper.getEstIterTime("other", 2);
            fail();
        } catch (CallerIdNotFoundException expected) {
        }
        try {
            // A started but unstopped watch is refused even for a registered caller.
            keeper.addToAverage("page", watch);
            fail();
        } catch (WatchNotStoppedException expected) {
        }
    }
}
