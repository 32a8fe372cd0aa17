/*
 * Compares two locales by language code only, ignoring case, so en_US and en_GB count as the same.
 */
package org.beltelin.utils;

import java.util.Locale;

public final class LocaleUtils {

    public static boolean isSameLanguage(Locale locale1, Locale locale2) {

        AssertUtils.notNull(locale1, "Locale1");
        AssertUtils.notNull(locale2, "Locale2");

        return StringUtils.equalsIgnoreCase(locale1.getLanguage(), locale2.getLanguage());
    }

}
