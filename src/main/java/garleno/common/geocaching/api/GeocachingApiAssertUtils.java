package garleno.common.geocaching.api;

import garleno.common.geocaching.GeocacheSite;

/**
 * Checks for the API methods a site's service does not offer.
 */
public final class GeocachingApiAssertUtils {

	/**
	 * Always throws UnsupportedOperationException naming the site and the method.
	 */
	public static void notImplemented(GeocacheSite site, String method) {
		// A null site shows as "null" in the message. The method never returns normally.
		throw new UnsupportedOperationException(String.format("%s: %s is not implemented",
				site != null ? site.getSiteName() : null, method));
	}
}
