/*
 * Checks TimeUtil's duration formatting for millisecond and microsecond inputs, and the round trip
 * between epoch milliseconds and the update-time text that drafts are ordered by, where unreadable
 * or null text counts as 0.
 */
package com.bridatix.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TimeUtilTest {

    @Test
    public void durationsFormatAsMinutesSecondsAndHoursFromOneHour() {
        // 999 ms is cut down to 0 whole seconds rather than rounded up, so a sub-second duration
        // shows as 00:00.
        assertEquals("00:00", TimeUtil.msToSecond(999));
        assertEquals("01:05", TimeUtil.msToSecond(65_000));
        assertEquals("59:59", TimeUtil.msToSecond(3_599_000));
        // 3_600_000 ms is exactly one hour, the first value that gains an hour field; 3_599_000
        // just below it still shows only minutes.
        assertEquals("01:00:00", TimeUtil.msToSecond(3_600_000L));
        // player times arrive in microseconds
        assertEquals("01:05", TimeUtil.generateTime(65_000_000L));
        assertEquals("02:30", TimeUtil.usToSecond(150_000_000L));
        // the recording counter always shows hours
        assertEquals("00:01:05", TimeUtil.usToSecond2(65_000_000L));
        // 1500 ms renders as a fractional seconds string, 1.5s, rather than as a clock.
        assertEquals("1.5s", TimeUtil.formatSecond(1500));
    }

    @Test
    public void updateTimeRoundTripsAndOrdersDrafts() {
        // The instant is a whole number of seconds, so the exact round-trip check does not depend
        // on the text keeping milliseconds; newer is 61 s later.
        long older = 1_600_000_000_000L;
        long newer = older + 61_000;
        String olderText = TimeUtil.formatTime(older);
        assertEquals(older, TimeUtil.stringToTime(olderText));
        assertTrue(TimeUtil.stringToTime(TimeUtil.formatTime(newer)) > TimeUtil.stringToTime(olderText));
        // For this instant, formatCurrentTime yields a 14-character text.
        assertEquals(14, TimeUtil.formatCurrentTime(older).length());
    }

    @Test
    public void unreadableUpdateTimeCountsAsZero() {
        assertEquals(0, TimeUtil.stringToTime("not a date"));
        assertEquals(0, TimeUtil.stringToTime(null));
    }
}
