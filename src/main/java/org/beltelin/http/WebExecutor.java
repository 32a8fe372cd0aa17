/*
 * Runs a request in three overridable steps (send, check and wrap) and owns the raw response until
 * it is wrapped.
 */
package org.beltelin.http;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.beltelin.utils.IOUtils;

public class WebExecutor {

	public WebResponse execute(final OkHttpClient client, final Request request)
			throws IOException {

		final Response response = executeRequest(client, request);

		// If checking or wrapping throws, the response is closed before the error is rethrown; on
		// success the caller must close the returned WebResponse.
		try {
			checkResponse(response);
			return handleResponse(response);
		} catch (final Throwable e) {
			IOUtils.close(response);
			throw e;
		}
	}

	protected Response executeRequest(final OkHttpClient client,
			final Request request) throws IOException {

		return client.newCall(request).execute();
	}

	/**
	 * Does nothing by default; a subclass can throw here to reject a response, which execute then
	 * closes.
	 */
	protected void checkResponse(final Response response) throws IOException {
	}

	protected WebResponse handleResponse(final Response response)
			throws IOException {

		return new WebResponse(response);
	}
}
