/*
 * Guards for parsers: when a condition, non-null or non-empty check fails, they throw a
 * ParseException carrying a numeric code, with the message Parse error: followed by that code.
 */
package org.beltelin.data.parsers;

public final class ParseAssert {

	public static void check(final boolean condition, final int code)
			throws ParseException {

		if (!condition) {
			throw new ParseException(String.format("Parse error: %d", code),
					code);
		}
	}

	public static void notNull(final Object element, final int code)
			throws ParseException {

		check(element != null, code);
	}

	public static void notEmpty(final String text, final int code)
			throws ParseException {

		check(text != null && text.length() > 0, code);
	}
}
