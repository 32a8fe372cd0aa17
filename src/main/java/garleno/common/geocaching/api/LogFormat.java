package garleno.common.geocaching.api;

/**
 * Formats a site accepts for the text of a log.
 */
public enum LogFormat {
	/**
	 * Passed to LogOptions, which does not keep them.
	 */
	TEXT,
	MD,
	HTML
}
