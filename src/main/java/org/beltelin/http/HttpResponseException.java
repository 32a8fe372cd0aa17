/*
 * An IOException that records an HTTP response's status code, reason text and optional details,
 * with helpers that classify the code by range or by a few specific values.
 */
package org.beltelin.http;

import java.io.IOException;

import okhttp3.Response;

public class HttpResponseException extends IOException {

	private static final long serialVersionUID = -4849239706646729137L;

	private final int statusCode;
	private final String statusMessage;
	private final String details;

	public HttpResponseException(final Response response) {
		// details stays null.
		this(response, null);
	}
	
	public HttpResponseException(final Response response, final String details) {
		
		// The message is the code and the reason, for example 404 Not Found.
		super(String.format("%d %s", response.code(), response.message()));
		
		statusCode = response.code();
		statusMessage = response.message();
		this.details = details;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getStatusMessage() {
		return statusMessage;
	}
	
	public String getDetails() {
		return details;
	}

	/**
	 * Ranges are inclusive, so 300 and 399 both count.
	 */
	public boolean is3xxError() {
		if (statusCode >= 300 && statusCode <= 399) {
			return true;
		} else {
			return false;
		}
	}

	public boolean is4xxError() {
		if (statusCode >= 400 && statusCode <= 499) {
			return true;
		} else {
			return false;
		}
	}

	public boolean is5xxError() {
		if (statusCode >= 500 && statusCode <= 599) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isBadRequest() {
		if (statusCode == 400) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isUnauthorized() {
		if (statusCode == 401) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Only 500 itself; is5xxError covers the whole 500 to 599 range, so 503 is false here but true
	 * there.
	 */
	public boolean isServerError() {
		if (statusCode == 500) {
			return true;
		} else {
			return false;
		}
	}
}
