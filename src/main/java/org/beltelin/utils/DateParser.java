package org.beltelin.utils;

import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Parses text with a list of formats, tried in the order they were added.
 */
public class DateParser {

    /**
     * Copy-on-write, so formats can be added while other threads parse.
     */
    private final List<DateFormatHelper> formats = new CopyOnWriteArrayList<>();

    public void addFormat(DateFormatHelper format) {
        formats.add(format);
    }

    /**
     * Returns the date of the first format that matches the whole text, or null when none does.
     */
    public Date parse(String text) {
        if (text == null) {
            return null;
        }
        // Each format must match the whole text, so the order only decides when two patterns
        // accept the same text.
        for (DateFormatHelper format : formats) {
            Date date = format.parse(text);
            if (date != null) {
                return date;
            }
        }
        return null;
    }
}
