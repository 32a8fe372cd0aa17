package org.beltelin.http;

import java.util.List;

import okhttp3.Request;

import org.beltelin.utils.StringPair;

/**
 * Builds the plain requests the web services send.
 */
public final class RequestUtils {

	public static Request get(final String url) {

		// OkHttp's builder throws IllegalArgumentException unless the URL is a valid http or https
		// address.
		return new Request.Builder().url(url).get().build();
	}

	/**
	 * Posts the pairs as an URL-encoded form, in list order.
	 */
	public static Request post(final String url, final List<StringPair> values) {

		return new Request.Builder().url(url).post(EntityUtils.createFormBody(values)).build();
	}

	public static Request delete(final String url) {

		return new Request.Builder().url(url).delete().build();
	}
}
