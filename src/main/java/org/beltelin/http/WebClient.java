/*
 * Pairs one OkHttpClient with a WebExecutor that decides how each request runs and is wrapped;
 * execute hands both to the executor.
 */
package org.beltelin.http;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.beltelin.utils.AssertUtils;

public class WebClient {

	private final OkHttpClient httpClient;
	private final WebExecutor executor;

	public WebClient(final OkHttpClient httpClient) {
		this(httpClient, new WebExecutor());
	}

	public WebClient(final OkHttpClient httpClient, final WebExecutor executor) {

		AssertUtils.notNull(httpClient, "HTTP client");
		AssertUtils.notNull(executor, "Executor");

		this.httpClient = httpClient;
		this.executor = executor;
	}

	/**
	 * The new client shares this OkHttpClient, and with it the same connection pool and cookie
	 * jar; only the execution strategy changes.
	 */
	public WebClient newClient(final WebExecutor executor) {

		AssertUtils.notNull(executor, "Executor");

		return new WebClient(httpClient, executor);
	}

	public OkHttpClient getHttpClient() {
		return httpClient;
	}

	public WebResponse execute(final Request request) throws IOException {
		return executor.execute(httpClient, request);
	}
}
