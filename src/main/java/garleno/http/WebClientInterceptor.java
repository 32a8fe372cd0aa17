package garleno.http;

import garleno.app.AppConst;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The master HTTP client's only interceptor: every request goes out with the program's
 * User-Agent.
 */
public class WebClientInterceptor implements Interceptor {

	private static final String USER_AGENT = String.format("%s/%s", AppConst.APP_NAME, AppConst.APP_VERSION);

	@Override
	public Response intercept(Chain chain) throws IOException {
		Request request = chain.request().newBuilder()
				.header("User-Agent", USER_AGENT)
				.build();
		return chain.proceed(request);
	}
}
