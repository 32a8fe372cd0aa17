/*
 * String helpers for URLs: query parameters are pulled from a decoded URL into a map, relative
 * references are resolved against a base URI, and an http or https scheme can be removed.
 */
package org.beltelin.http;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.beltelin.utils.AssertUtils;
import org.beltelin.utils.StringUtils;

public final class URLUtils {

	public static Map<String, String> getParams(final String url) {

		// The whole URL is percent-decoded before splitting, so an encoded & or = inside a value
		// becomes a separator too; URLDecoder also turns + into a space.
		final String decodedUrl = URLUtils.decode(url);

		if (StringUtils.notEmpty(decodedUrl)) {

			final Map<String, String> result = new HashMap<String, String>();
			final int index = decodedUrl.indexOf('?');

			// index > 0 needs at least one character before the ?. A URL without a query yields an
			// empty map, while null or empty input yields null.
			if (index > 0) {

				final String query = decodedUrl.substring(index + 1);
				final String params[] = query.split("&|=|#");

				if (params != null) {

					for (int i = 0; i < params.length; i += 2) {

						final String name = params[i];
						final String value = (((i + 1) < params.length) ? params[i + 1]
								: "");

						result.put(name, value);
					}

					return result;
				}
			}

			return result;
		}

		return null;
	}

	public static String getParamValue(final String url, String paramName) {

		if (StringUtils.notEmpty(url, paramName)) {

			final Map<String, String> params = getParams(url);

			if (params != null) {
				return params.get(paramName);
			}
		}

		return null;
	}

	public static boolean hasParam(final String url, String paramName) {

		if (StringUtils.notEmpty(url, paramName)) {

			final Map<String, String> params = getParams(url);

			if (params != null) {
				return params.containsKey(paramName);
			}
		}

		return false;
	}

	/**
	 * Null is returned unchanged, and so is the input if UTF-8 were unsupported.
	 */
	public static String decode(final String value) {

		if (value != null) {
			try {
				return URLDecoder.decode(value, "UTF-8");
			} catch (final UnsupportedEncodingException e) {
				// ignore
			}
		}

		return value;
	}

	public static URI abs(final URI base, final String relative) {

		AssertUtils.notNull(base, "Base");
		AssertUtils.notNull(relative, "Relative");

		final String trimmed = relative.trim();
		URI url = base;

		if (StringUtils.notEmpty(trimmed)) {
			url = base.resolve(trimmed);
		}

		return url;
	}

	public static URI abs(final String base, final String relative) {
		// A null base string becomes a null URI and then reaches the base null check in abs.
		return abs(create(base), relative);
	}

	public static String absAsString(final URI base, final String relative) {
		return toASCIIString(abs(base, relative));
	}

	public static String absAsString(final String base, final String relative) {
		return toASCIIString(abs(base, relative));
	}

	public static String toASCIIString(final URI uri) {

		if (uri != null) {
			return uri.toASCIIString();
		}

		return null;
	}

	public static URI create(final String uri) {

		if (uri != null) {
			return URI.create(uri);
		}

		return null;
	}

	public static String stripProtocol(String url) {

		if (StringUtils.notEmpty(url)) {
			url = url.replaceFirst("http(s)?://", "");
		}

		return url;
	}
}
