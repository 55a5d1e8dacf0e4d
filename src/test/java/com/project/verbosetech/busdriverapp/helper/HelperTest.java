/*
 * Checks Helper's date helpers on strings in the yyyy-MM-dd HH:mm:ss form.
 */
package com.project.verbosetech.busdriverapp.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class HelperTest {
    /**
     * Formats now plus the given hours, negative for the past, in the default locale and time
     * zone.
     */
    private static String inHours(int hours) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(System.currentTimeMillis() + hours * 3_600_000L));
    }

    @Test
    public void isTodayHoldsWithinADayAheadOnly() {
        assertTrue(Helper.isToday(inHours(2)));
        // Thirty hours back still counts as today, while 26 hours ahead does not.
        assertTrue(Helper.isToday(inHours(-30)));
        assertFalse(Helper.isToday(inHours(26)));
        // A string that doesn't parse gives false rather than an exception.
        assertFalse(Helper.isToday("tomorrow"));
    }

    @Test
    public void readableDateTimeIsTwelveHourTime() {
        assertEquals("02:05 PM", Helper.getReadableDateTime("2020-01-01 14:05:00"));
        // Input without the date part gives an empty string.
        assertEquals("", Helper.getReadableDateTime("14:05"));
    }
}
