/*
 * Null-tolerant accessors for an OkHttp Response: each asserts the response, walks to its request
 * or body, and returns null where a piece is missing. The content-type tests are built on the
 * extracted type.
 */
package org.beltelin.http;

import java.io.IOException;
import java.net.URI;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.beltelin.utils.AssertUtils;
import org.beltelin.utils.StringUtils;

public final class ResponseUtils {

	public static URI getLastURI(final Response response) {

		AssertUtils.notNull(response, "HTTP response");

		// OkHttp's response request is the one that produced this response, so after redirects
		// this is the final URL.
		final Request request = response.request();

		if (request != null) {

			final HttpUrl url = request.url();

			if (url != null) {
				return url.uri();
			}
		}

		return null;
	}

	public static String getContentType(final Response response) {

		AssertUtils.notNull(response, "HTTP response");

		final ResponseBody body = response.body();

		if (body != null) {

			final MediaType contentType = response.body().contentType();

			if (contentType != null) {
				// Parameters are dropped: text/html; charset=utf-8 becomes text/html.
				return String.format("%s/%s", contentType.type(),
						contentType.subtype());
			}
		}

		return null;
	}

	public static String getContentText(final Response response)
			throws IOException {

		AssertUtils.notNull(response, "HTTP response");

		final ResponseBody body = response.body();

		if (body != null) {
			// string() reads the whole body and consumes it, so it can be called only once per
			// response.
			return body.string();
		}

		return null;
	}

	public static boolean isHtmlResponse(final Response response) {
		return isHtmlResponse(getContentType(response));
	}

	/**
	 * Case-insensitive prefix test, so TEXT/HTML matches but application/xhtml+xml does not.
	 */
	public static boolean isHtmlResponse(final String contentType) {
		return StringUtils.startsWithIgnoreCase(contentType, "text/html");
	}

	public static boolean isJsonResponse(final Response response) {
		return isJsonResponse(getContentType(response));
	}

	public static boolean isJsonResponse(final String contentType) {
		return StringUtils.startsWithIgnoreCase(contentType,
				"application/json");
	}
}
