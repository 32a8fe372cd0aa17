/*
 * Null-safe content-type tests on a WebResponse that match a substring anywhere in the type.
 */
package org.beltelin.http;

import org.beltelin.utils.StringUtils;

public final class WebResponseUtils {

	public static final boolean isHtmlResponse(final WebResponse response) {

		if (response != null) {
			// Looser than ResponseUtils: application/xhtml+xml counts as html here, and
			// application/ld+json as json.
			return StringUtils.contains(response.getContentType(), "html");
		} else {
			return false;
		}
	}

	public static final boolean isJsonResponse(final WebResponse response) {

		if (response != null) {
			return StringUtils.contains(response.getContentType(), "json");
		} else {
			return false;
		}
	}
}
