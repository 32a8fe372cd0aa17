/*
 * Null-tolerant string helpers for comparison, emptiness and equality tests, case changes, number
 * parsing and formatting, joining, trimming, prefix and suffix checks, accent and quote stripping,
 * and byte decoding. Most methods return a null or empty input unchanged, or answer false or null,
 * instead of throwing. Many of them do their emptiness check through the single-string notEmpty.
 * The class keeps no mutable state: its fields are constants and a fixed locale.
 */
package org.beltelin.utils;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StringUtils {
    public static final String EMPTY_STRING = "";
    /**
     * Platform line separator, as produced by the %n conversion; trimToLine appends it.
     */
    public static final String NEW_LINE = String.format("%n");
    /**
     * Each quote pattern needs the quote at both ends, so it matches only strings of at least two
     * characters; without DOTALL, a value with a line break inside is never matched and stays
     * quoted.
     */
    public static final Pattern PATTERN_QUOTES_SINGLE = Pattern.compile("^'(.*)'$");
    public static final Pattern PATTERN_QUOTES_DOUBLE = Pattern.compile("^\"(.*)\"$");

    /**
     * A fixed locale keeps case changes and number formatting independent of the default locale of
     * the machine.
     */
    private static final Locale locale = Locale.ENGLISH;

    /**
     * Nulls sort after every non-null string: compare(null, "a") is 1, compare("a", null) is -1
     * and two nulls are equal; otherwise String.compareTo decides.
     */
    public static int compare(String str1, String str2) {
        if (str1 == null && str2 == null) {
            return 0;
        } else if (str1 == null && str2 != null) {
            return 1;
        } else if (str1 != null && str2 == null) {
            return -1;
        } else {
            return str1.compareTo(str2);
        }
    }

    /**
     * Uses the same null ordering as compare, with a case-insensitive comparison of non-null
     * values.
     */
    public static int compareIgnoreCase(String str1, String str2) {
        if (str1 == null && str2 == null) {
            return 0;
        } else if (str1 == null && str2 != null) {
            return 1;
        } else if (str1 != null && str2 == null) {
            return -1;
        } else {
            return str1.compareToIgnoreCase(str2);
        }
    }

    public static boolean isEmpty(String str) {
        return !notEmpty(str);
    }

    /**
     * True only when every element is non-null and non-empty; a null array or an empty array also
     * counts as true, so notEmpty() is true.
     */
    public static boolean notEmpty(String... str) {
        if (str != null) {
            for (String s : str) {
                if (!notEmpty(s)) {
                    return false;
                }
            }
            return true;
        } else {
            return true;
        }
    }

    /**
     * Single-argument calls bind to this overload rather than the varargs one, so isEmpty and the
     * other helpers test one string here.
     */
    public static boolean notEmpty(String str) {
        if (str != null && str.length() > 0) {
            return true;
        } else {
            return false;
        }
    }

    public static int length(String str) {
        return str != null ? str.length() : 0;
    }

    /**
     * A null first argument gives false even when the second is also null, unlike Objects.equals.
     */
    public static boolean equals(String str1, String str2) {
        return str1 != null && str1.equals(str2);
    }

    public static boolean equalsIgnoreCase(String str1, String str2) {
        return str1 != null && str1.equalsIgnoreCase(str2);
    }

    /**
     * Null entries in the list do no harm, since equals(null) is false; a null str1 or a null list
     * gives false.
     */
    public static boolean equalsAny(String str1, String... str2) {
        if (str1 != null && str2 != null) {
            for (String s : str2) {
                if (str1.equals(s)) {
                    return true;
                }
            }

            return false;
        } else {
            return false;
        }
    }

    public static boolean equalsAnyIgnoreCase(String str1, String... str2) {
        if (str1 != null && str2 != null) {
            for (String s : str2) {
                if (str1.equalsIgnoreCase(s)) {
                    return true;
                }
            }

            return false;
        } else {
            return false;
        }
    }


    /**
     * Keeps the first len characters, clamped to the string length: ("abc", 5) gives "abc" and
     * ("abc", 2) gives "ab". Null and empty strings come back as they are.
     */
    public static String substring(String str, int len) {
        if (notEmpty(str)) {
            int n = str.length();
            return str.substring(0, len > n ? n : len);
        } else {
            return str;
        }
    }

    public static String toLowerCase(String str) {
        if (notEmpty(str)) {
            return str.toLowerCase(locale);
        } else {
            return str;
        }
    }

    public static String toUpperCase(String str) {
        if (notEmpty(str)) {
            return str.toUpperCase(locale);
        } else {
            return str;
        }
    }

    /**
     * Only the first character is uppercased and the rest is left alone, so "hELLO" becomes
     * "HELLO".
     */
    public static String capitalize(String str) {
        if (notEmpty(str)) {
            return str.substring(0, 1).toUpperCase(locale) + str.substring(1);
        } else {
            return str;
        }
    }

    public static String toString(Object obj) {
        if (obj != null) {
            return obj.toString();
        } else {
            return null;
        }
    }

    public static String nvl(String str) {
        return nvl(str, EMPTY_STRING);
    }

    /**
     * An empty string also counts as missing: nvl("", "x") gives "x".
     */
    public static String nvl(String str, String emptyValue) {
        return notEmpty(str) ? str : emptyValue;
    }

    /**
     * Returns the first argument that is neither null nor empty, or null when there is none.
     */
    public static String coalesce(String... str) {
        if (str != null) {
            for (String s : str) {
                if (notEmpty(s)) {
                    return s;
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * Whole values print without a fraction: 3.0 gives "3" and 2.5 gives "2.5". The int cast
     * saturates, so 1e10 becomes 2147483647, fails the equality test and prints as "1.0E10"; NaN
     * casts to 0 and prints as "NaN".
     */
    public static String format(double value) {
        int intValue = (int)value;

        if (value == intValue) {
            return String.format(locale, "%d", intValue);
        } else {
            return String.format(locale, "%s", value);
        }
    }

    /**
     * Boxed form of the same rule; a null value gives null.
     */
    public static String format(Double value) {
        if (value != null) {
            int intValue = value.intValue();

            if (value.doubleValue() == intValue) {
                return String.format(locale, "%d", intValue);
            } else {
                return String.format(locale, "%s", value);
            }
        } else {
            return null;
        }
    }

    public static String format(Integer value) {
        if (value != null) {
            return String.format(locale, "%d", value);
        } else {
            return null;
        }
    }

    public static String concat(List<String> tokens) {
        return concat(tokens, ",");
    }

    /**
     * A null list or delimiter gives null and an empty list gives "". StringBuilder appends a null
     * token as the text "null". The 8192 capacity is only an initial size and grows as needed.
     */
    public static String concat(List<String> tokens, String delim) {
        if (tokens != null && delim != null) {
            StringBuilder sb = new StringBuilder(8192);
            boolean first = true;

            for (String token : tokens) {
                // The delimiter goes before every token but the first, so an empty token keeps
                // its place: ["", "a"] gives ",a".
                if (!first) {
                    sb.append(delim);
                }
                first = false;

                sb.append(token);
            }

            return sb.toString();
        } else {
            return null;
        }
    }

    /**
     * Any failure, including null or "12a", returns errorValue instead of throwing.
     */
    public static int parseInt(String value, int errorValue) {
        try {
            return Integer.parseInt(value);
        } catch (Exception ignore) {
            return errorValue;
        }
    }

    /**
     * Returns null instead of throwing when the text is null or not an int, including out-of-range
     * text such as "3000000000".
     */
    public static Integer parseInteger(String value) {
        try {
            return Integer.valueOf(value);
        } catch (Exception ignore) {
            return null;
        }
    }

    /**
     * Double.valueOf accepts surrounding whitespace, so " 1.5 " parses. A null input throws
     * NullPointerException there, and the Exception catch turns it into null.
     */
    public static Double parseDouble(String value) {
        try {
            return Double.valueOf(value);
        } catch (Exception ignore) {
            return null;
        }
    }

    public static String trim(String str) {
        return str != null ? str.trim() : null;
    }

    /**
     * Trims and adds the platform line separator: "  a " gives "a" plus NEW_LINE. A
     * whitespace-only string trims to "" and comes back without a separator; null stays null.
     */
    public static String trimToLine(String str) {
        if (notEmpty(str)) {
            str = str.trim();

            if (notEmpty(str)) {
                return str + NEW_LINE;
            }
        }

        return str;
    }

    public static boolean startsWith(String str, String prefix) {
        if (notEmpty(str)) {
            return str.startsWith(prefix);
        } else {
            return false;
        }
    }

    /**
     * Lowercases both sides with the English locale before comparing; an empty or null str gives
     * false.
     */
    public static boolean startsWithIgnoreCase(String str, String prefix) {
        if (notEmpty(str)) {
            return toLowerCase(str).startsWith(toLowerCase(prefix));
        } else {
            return false;
        }
    }

    public static boolean endsWith(String str, String suffix) {
        return endsWith(str, suffix, false);
    }

    /**
     * Checks only the last occurrence of suffix, and an empty suffix gives false. With
     * ignoreWhitespace, trailing whitespace after the match is allowed. For "abc;  " and ";", n is
     * 4 after the match, positions 4 and 5 are spaces, n reaches 6 and the result is true. For
     * "a;b", the loop stops at 'b' and the result is false.
     */
    public static boolean endsWith(String str, String suffix, boolean ignoreWhitespace) {
        if (notEmpty(str, suffix)) {
            int n = str.lastIndexOf(suffix);
            if (n >= 0) {
                n += suffix.length();

                if (n == str.length()) {
                    return true;

                } else if (ignoreWhitespace) {
                    for (;;) {
                        if (n >= str.length()) {
                            return true;
                        }

                        if (!Character.isWhitespace(str.charAt(n++))) {
                            break;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * An empty substring gives false here, although String.contains would return true for it.
     */
    public static boolean contains(String str, String substr) {
        if (notEmpty(str, substr)) {
            return str.contains(substr);
        } else {
            return false;
        }
    }

    /**
     * String.matches needs the whole string to match the regex; empty or null text or regex gives
     * false.
     */
    public static boolean matches(String str, String regex) {
        if (notEmpty(str, regex)) {
            return str.matches(regex);
        } else {
            return false;
        }
    }

    /**
     * NFD splits a letter such as é into e plus a combining accent, and the replace drops the
     * combining marks, leaving "e".
     */
    public static String stripAccents(String str) {
        if (notEmpty(str)) {
            String nfd = Normalizer.normalize(str, Normalizer.Form.NFD);
            return nfd.replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
        } else {
            return str;
        }
    }

    /**
     * Double quotes come off before single ones, at most one pair of each, so 'x' wrapped in
     * double quotes ends as x.
     */
    public static String stripQuotes(String str) {
        return stripSingleQuotes(stripDoubleQuotes(str));
    }

    /**
     * Removes one pair of single quotes only when the string both starts and ends with one;
     * otherwise the input comes back unchanged.
     */
    public static String stripSingleQuotes(String str) {
        if (notEmpty(str)) {
            Matcher matcher = PATTERN_QUOTES_SINGLE.matcher(str);

            if (matcher.find()) {
                return matcher.group(1);
            }
        }

        return str;
    }

    public static String stripDoubleQuotes(String str) {
        if (notEmpty(str)) {
            Matcher matcher = PATTERN_QUOTES_DOUBLE.matcher(str);

            if (matcher.find()) {
                return matcher.group(1);
            }
        }

        return str;
    }

    public static String create(byte[] bytes) {
        return create(bytes, null);
    }

    /**
     * A null charset falls back to UTF-8; null bytes give null.
     */
    public static String create(byte[] bytes, Charset cs) {
        return bytes != null ? new String(bytes, cs != null ? cs : StandardCharsets.UTF_8) : null;
    }

    /**
     * Cuts at the first '\n' only, so "a\r\nb" yields "a\r"; text with no newline comes back
     * whole.
     */
    public static String firstLine(String str) {
        if (str != null) {
            int i = str.indexOf('\n');

            if (i >= 0) {
                return str.substring(0, i);
            }
        }

        return str;
    }
}
