/*
 * Builds a cache listing URL from a waypoint code, choosing the site from the code's prefix.
 */
package garleno.api.opencaching;

import org.beltelin.utils.StringUtils;

public final class OpencachingUtils {

	private static final String URL_OP = "https://opencaching.pl/viewcache.php?wp=%s";
	private static final String URL_OC = "https://www.opencaching.de/viewcache.php?wp=%s";

	public static final String getListingUrlByCode(String code) {
		// Upper-casing first lets lowercase codes match: "op1234" becomes "OP1234" and gets the
		// opencaching.pl URL. A code with any other prefix returns null.
		code = StringUtils.toUpperCase(code);
		if (StringUtils.startsWith(code, "OP")) {
			return String.format(URL_OP, code);
		} else if (StringUtils.startsWith(code, "OC")) {
			return String.format(URL_OC, code);
		} else {
			return null;
		}
	}
}
