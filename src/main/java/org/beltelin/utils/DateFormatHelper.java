package org.beltelin.utils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * One date pattern in the English locale, not lenient, safe to share between threads (each use
 * locks the underlying format). Without a time zone the default one is used.
 */
public class DateFormatHelper {

    private final SimpleDateFormat format;

    public DateFormatHelper(String pattern) {
        this(pattern, null);
    }

    public DateFormatHelper(String pattern, TimeZone timeZone) {
        format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        // Not lenient, so 2024-02-30 is rejected instead of rolling over to March 1.
        format.setLenient(false);
        if (timeZone != null) {
            format.setTimeZone(timeZone);
        }
    }

    /**
     * Returns null for null text or text the pattern does not match in full.
     */
    public Date parse(String text) {
        if (text == null) {
            return null;
        }
        // SimpleDateFormat keeps state while parsing, so concurrent use needs this lock.
        synchronized (format) {
            ParsePosition pos = new ParsePosition(0);
            Date date = format.parse(text, pos);
            // parse(text, pos) stops at the first unmatched character without failing; the index
            // check rejects trailing text such as "2024-03-15x" for yyyy-MM-dd.
            if (date == null || pos.getIndex() != text.length()) {
                return null;
            }
            return date;
        }
    }
}
