/*
 * Plain JVM checks of two helpers. XJson getters return a default instead of throwing for a null
 * object, an explicit null, a missing key, or text that isn't JSON. XDate gives week ranges that
 * always run Sunday to Saturday whatever the default locale, a month range from the 1st to the
 * last day, and last and next ranges that sit exactly one period away.
 */
package com.valnolin.mela;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valnolin.mela.work.utils.XDate;
import com.valnolin.mela.work.utils.XJson;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;

/** Plain rules, no Android host needed. */
public class UtilRulesTest {

    @Test
    public void jsonReadsFallBackToDefaults() throws Exception {
        // One object covers every case: an explicit null, a number held as text, a number read as
        // text, a boolean and an array.
        JSONObject json = new JSONObject("{\"n\":null,\"i\":\"5\",\"s\":3,\"b\":true,\"a\":[1]}");
        assertEquals("", XJson.getString(null, "s"));
        assertEquals("x", XJson.getString(json, "n", "x"));
        assertEquals("3", XJson.getString(json, "s"));
        assertEquals(5, XJson.getInt(json, "i"));
        assertEquals(9, XJson.getInt(json, "missing", 9));
        // An explicit null read as a long gives 0 rather than an error.
        assertEquals(Long.valueOf(0), XJson.getLong(json, "n"));
        assertTrue(XJson.getBool(json, "b", false));
        assertNull(XJson.getJSONArray(json, "missing"));
        // An explicit null asked for as an object gives null, the same as a missing key.
        assertNull(XJson.getJSONObject(json, "n"));
        assertEquals(1, XJson.getJSONArray(json, "a").length());
        // Text that doesn't parse gives an empty array, not null.
        assertEquals(0, XJson.getJSONArray("not json").length());
    }

    /**
     * Parses a yyyy-MM-dd date in the default locale into a Calendar set to that day's local
     * midnight.
     */
    private static Calendar day(String text) throws Exception {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(text));
        return calendar;
    }

    @Test
    public void dateRangesCoverTheirWeekOrMonth() throws Exception {
        Locale locale = Locale.getDefault();
        // Weeks run from Sunday to Saturday, also where the locale starts them on Monday.
        try {
            // US weeks begin on Sunday and French weeks on Monday, so the loop shows the range
            // doesn't follow the locale.
            for (Locale weekStart : new Locale[]{Locale.US, Locale.FRANCE}) {
                Locale.setDefault(weekStart);
                String[] week = XDate.curWeek(null);
                Calendar start = day(week[0]);
                Calendar end = day(week[1]);
                assertEquals(Calendar.SUNDAY, start.get(Calendar.DAY_OF_WEEK));
                assertEquals(Calendar.SATURDAY, end.get(Calendar.DAY_OF_WEEK));
                // Start and end must be six days apart. The one-hour tolerance absorbs a
                // daylight-saving change inside the week.
                assertEquals(6L * 24 * 3600 * 1000, end.getTimeInMillis() - start.getTimeInMillis(), 3600 * 1000);
                Date today = new Date();
                assertFalse(today.before(start.getTime()));
                // The last and next week ranges must sit exactly seven days before and after this
                // one, with the same tolerance.
                assertEquals(day(XDate.lastWeek(null)[0]).getTimeInMillis() + 7L * 24 * 3600 * 1000, start.getTimeInMillis(), 3600 * 1000);
                assertEquals(day(XDate.lastWeek(null)[1]).getTimeInMillis() + 7L * 24 * 3600 * 1000, end.getTimeInMillis(), 3600 * 1000);
                assertEquals(day(XDate.nextWeek(null)[0]).getTimeInMillis() - 7L * 24 * 3600 * 1000, start.getTimeInMillis(), 3600 * 1000);
                assertEquals(day(XDate.nextWeek(null)[1]).getTimeInMillis() - 7L * 24 * 3600 * 1000, end.getTimeInMillis(), 3600 * 1000);
            }
        } finally {
            // The default locale is global to the JVM, so it is restored even when an assertion
            // fails.
            Locale.setDefault(locale);
        }

        String[] month = XDate.curMonth("");
        assertTrue(month[0].endsWith("-01"));
        // The month ends on its actual last day, for example 30 in April or 29 in a leap February.
        assertEquals(Calendar.getInstance().getActualMaximum(Calendar.DATE), day(month[1]).get(Calendar.DATE));
        Calendar previous = day(XDate.lastMonth(null)[1]);
        previous.add(Calendar.DATE, 1);
        // The day after last month's end must equal this month's first, which ties the two ranges
        // together with no gap.
        assertEquals(month[0], new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(previous.getTime()));
    }
}
