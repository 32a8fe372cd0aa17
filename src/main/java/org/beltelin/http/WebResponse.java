/*
 * Closeable wrapper around one OkHttp Response that delegates its getters to ResponseUtils.
 */
package org.beltelin.http;

import java.io.Closeable;
import java.io.IOException;
import java.net.URI;

import okhttp3.Response;

import org.beltelin.utils.AssertUtils;

public class WebResponse implements Closeable {

	private Response response;

	public WebResponse(final Response response) {

		AssertUtils.notNull(response, "HTTP response");

		this.response = response;
	}

	@Override
	public void close() throws IOException {
		response.close();
	}

	public URI getLastURI() {
		return ResponseUtils.getLastURI(response);
	}

	public String getContentType() {
		return ResponseUtils.getContentType(response);
	}

	/**
	 * Consumes the body, so call it once and close the wrapper afterwards.
	 */
	public String getContentText() throws IOException {
		return ResponseUtils.getContentText(response);
	}
}
