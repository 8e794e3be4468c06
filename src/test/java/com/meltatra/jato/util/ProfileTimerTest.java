/*
 * Times a short sleep, then feeds in a fixed time, and checks the last, total and average times
 * and the reset.
 */
package com.meltatra.jato.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * ProfileTimer timing and averaging.
 */
public class ProfileTimerTest {

    @Test
    public void timesAndAverages() throws Exception {
        ProfileTimer timer = new ProfileTimer();
        timer.start();
        Thread.sleep(20);
        long elapsed = timer.stop();
        // The wide range allows for scheduler delay; the failure message shows the elapsed value.
        assertTrue("" + elapsed, elapsed >= 10 && elapsed < 10000);
        timer.update(100);
        assertEquals(100, timer.getLastTime());
        assertEquals(elapsed + 100, timer.getTotalTime());
        // With true the average divides the total by two timings, e.g. 20 and 100 give 60.0, and
        // then clears the totals.
        assertEquals((elapsed + 100) / 2.0, timer.getAverageTime(true), 0);
        assertEquals(0, timer.getTotalTime());
        assertEquals(0.0, timer.getAverageTime(false), 0);
    }
}
