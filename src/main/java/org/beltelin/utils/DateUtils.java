package org.beltelin.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Null-tolerant date formatting, parsing and arithmetic. Patterns without a locale use English,
 * without a time zone the default one. Parsing returns null instead of throwing.
 */
public final class DateUtils {

    /**
     * getTimeZone("GMT") always finds the zone; unknown ids also fall back to it.
     */
    public static final TimeZone TZ_GMT = TimeZone.getTimeZone("GMT");

    private static final Locale LOCALE = Locale.ENGLISH;

    private static final String PATTERN_DATE = "yyyy-MM-dd";
    /**
     * The 'Z' is a literal and converts nothing; the output is only right because formatDateGMT
     * sets the GMT zone.
     */
    private static final String PATTERN_GMT = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    private static final String PATTERN_GMT_EXT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    private static final String PATTERN_TIMESTAMP = "yyyyMMdd-HHmmss";

    /**
     * Date, optional time (seconds and fraction optional), optional Z or offset (+hh, +hhmm,
     * +hh:mm).
     */
    private static final Pattern PATTERN_ISO8601 = Pattern.compile(
            "^(\\d{4})-(\\d{2})-(\\d{2})(?:[T ](\\d{2}):(\\d{2})(?::(\\d{2})(?:[.,](\\d+))?)?)?"
                    + "\\s*(Z|[+-]\\d{2}(?::?\\d{2})?)?$");

    /**
     * Doubles keep fractions in the *Between results: 90 minutes give 1.5 hours.
     */
    private static final double MILLIS_PER_MINUTE = 60 * 1000.0;
    private static final double MILLIS_PER_HOUR = 60 * MILLIS_PER_MINUTE;
    private static final double MILLIS_PER_DAY = 24 * MILLIS_PER_HOUR;

    private DateUtils() {
    }

    /**
     * Midnight of the date's day in the default time zone, or null for null.
     */
    public static Date truncate(Date date) {
        if (date == null) {
            return null;
        }
        // The default time zone decides which midnight is returned.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(date.getTime());
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    /**
     * The local day as yyyy-MM-dd, or null for null.
     */
    public static String formatDate(Date date) {
        return formatDate(date, PATTERN_DATE);
    }

    public static String formatDate(Date date, String pattern) {
        return formatDate(date, pattern, LOCALE);
    }

    public static String formatDate(Date date, String pattern, Locale locale) {
        return formatDate(date, pattern, null, locale);
    }

    /**
     * Returns null for a null date; a null tzId means the default time zone.
     */
    public static String formatDate(Date date, String pattern, String tzId, Locale locale) {
        if (date == null) {
            return null;
        }
        // A new format on each call, as SimpleDateFormat is not thread-safe; a null locale falls
        // back to English.
        SimpleDateFormat df = new SimpleDateFormat(pattern, locale != null ? locale : LOCALE);
        // An unknown tzId formats in GMT, as TimeZone.getTimeZone gives GMT for it.
        if (tzId != null) {
            df.setTimeZone(TimeZone.getTimeZone(tzId));
        }
        return df.format(date);
    }

    /**
     * ISO 8601 in GMT to the second, e.g. 2024-03-15T10:20:30Z; {@link #parseDateIso8601} reads
     * it back.
     */
    public static String formatDateGMT(Date date) {
        return formatDate(date, PATTERN_GMT, "GMT", LOCALE);
    }

    /**
     * ISO 8601 in GMT with milliseconds, e.g. 2024-03-15T10:20:30.123Z.
     */
    public static String formatDateGMTExt(Date date) {
        return formatDate(date, PATTERN_GMT_EXT, "GMT", LOCALE);
    }

    /**
     * The local time as yyyyMMdd-HHmmss, usable in a file name.
     */
    public static String getCurrentTimestamp() {
        // Local time to the second, so two calls in the same second give the same text.
        return formatDate(new Date(), PATTERN_TIMESTAMP);
    }

    /**
     * Parses with the pattern (English locale, not lenient); null on null input or failure.
     */
    public static Date parseDate(String text, String pattern) {
        if (text == null || pattern == null) {
            return null;
        }
        SimpleDateFormat df = new SimpleDateFormat(pattern, LOCALE);
        // Not lenient, so 2024-13-01 fails instead of rolling into the next year.
        df.setLenient(false);
        return parseDate(text, df);
    }

    /**
     * Parses with the given format (locked while used, as formats are not thread-safe); null on
     * null input or failure.
     */
    public static Date parseDate(String text, DateFormat format) {
        if (text == null || format == null) {
            return null;
        }
        synchronized (format) {
            try {
                // Unlike DateFormatHelper this accepts trailing text: "2024-03-15xyz" parses with
                // yyyy-MM-dd.
                return format.parse(text);
            } catch (ParseException e) {
                return null;
            }
        }
    }

    /**
     * Reads ISO 8601 dates such as 2024-03-15, 2024-03-15T10:20:30Z, 2024-03-15T10:20:30.5+02:00
     * or 2024-03-15T10:20:30 (no zone: read as GMT). Null on null input or failure.
     */
    public static Date parseDateIso8601(String text) {
        if (text == null) {
            return null;
        }
        // Trimmed first, so leading and trailing whitespace is allowed.
        Matcher m = PATTERN_ISO8601.matcher(text.trim());
        if (!m.matches()) {
            return null;
        }
        // Fields are set in GMT, so text without a zone is read as GMT, not local time.
        Calendar cal = Calendar.getInstance(TZ_GMT);
        // Not lenient, so out-of-range fields such as month 13 or hour 24 throw
        // IllegalArgumentException from getTimeInMillis, which is caught below.
        cal.setLenient(false);
        // clear() drops the current time, so fields left unset, e.g. milliseconds, are 0.
        cal.clear();
        try {
            // Calendar months are 0-based, hence the -1; missing time parts count as 0.
            cal.set(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) - 1, Integer.parseInt(m.group(3)),
                    parseInt(m.group(4)), parseInt(m.group(5)), parseInt(m.group(6)));
            String fraction = m.group(7);
            if (fraction != null) {
                // The fraction is padded or cut to three digits: ".5" gives 500 ms, ".123456"
                // gives 123.
                cal.set(Calendar.MILLISECOND, Integer.parseInt((fraction + "00").substring(0, 3)));
            }
            long millis = cal.getTimeInMillis();
            String zone = m.group(8);
            if (zone != null && !zone.equals("Z")) {
                String digits = zone.substring(1).replace(":", "");
                // Offset in minutes: "+05:30" becomes "0530", 5 * 60 + 30 = 330.
                int offset = Integer.parseInt(digits.substring(0, 2)) * 60;
                if (digits.length() > 2) {
                    offset += Integer.parseInt(digits.substring(2));
                }
                // GMT is local time minus the offset: 10:00+02:00 is 08:00Z, so a positive offset
                // is subtracted.
                millis -= (zone.charAt(0) == '-' ? -offset : offset) * 60 * 1000L;
            }
            return new Date(millis);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Absent optional groups are null and count as 0.
     */
    private static int parseInt(String s) {
        return s != null ? Integer.parseInt(s) : 0;
    }

    /**
     * (date2 - date1) in days; NaN when a date is null.
     */
    public static double getDaysBetween(Date date1, Date date2) {
        // Not rounded: across a daylight-saving change one calendar day gives 23/24 = 0.958 or
        // 25/24 = 1.042.
        return getMillisBetween(date1, date2) / MILLIS_PER_DAY;
    }

    /**
     * (date2 - date1) in hours; NaN when a date is null.
     */
    public static double getHoursBetween(Date date1, Date date2) {
        return getMillisBetween(date1, date2) / MILLIS_PER_HOUR;
    }

    /**
     * (date2 - date1) in minutes; NaN when a date is null, so a "no older than" test fails.
     */
    public static double getMinutesBetween(Date date1, Date date2) {
        return getMillisBetween(date1, date2) / MILLIS_PER_MINUTE;
    }

    private static double getMillisBetween(Date date1, Date date2) {
        if (date1 == null || date2 == null) {
            return Double.NaN;
        }
        // Negative when date2 lies before date1.
        return date2.getTime() - date1.getTime();
    }
}
