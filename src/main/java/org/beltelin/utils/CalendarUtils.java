package org.beltelin.utils;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Calendar fields of dates.
 */
public final class CalendarUtils {

    private CalendarUtils() {
    }

    /**
     * The day of week (Calendar.SUNDAY = 1 ... Calendar.SATURDAY = 7) in the default time zone.
     */
    public static int getDayOfWeek(Date date) {
        // Depends on the default zone: a date near midnight can fall on another weekday elsewhere.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * The day of week in the time zone of the given id (e.g. "PST").
     */
    public static int getDayOfWeek(Date date, String tzId) {
        // An unknown id gives GMT instead of an error.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(tzId));
        cal.setTime(date);
        return cal.get(Calendar.DAY_OF_WEEK);
    }
}
