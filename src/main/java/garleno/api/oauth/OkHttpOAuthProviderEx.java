package garleno.api.oauth;

import oauth.signpost.http.HttpRequest;
import oauth.signpost.http.HttpResponse;

import okhttp3.OkHttpClient;
import okhttp3.Response;

import se.akerfeldt.okhttp.signpost.OkHttpOAuthProvider;

/**
 * OAuth provider on the profile's OkHttp client that also closes each token response, which the
 * base class leaves open, so its connection goes back to the pool.
 */
public class OkHttpOAuthProviderEx extends OkHttpOAuthProvider {

	private static final long serialVersionUID = 1L;

	public OkHttpOAuthProviderEx(String requestTokenEndpointUrl, String accessTokenEndpointUrl,
			String authorizationWebsiteUrl, OkHttpClient okHttpClient) {
		super(requestTokenEndpointUrl, accessTokenEndpointUrl, authorizationWebsiteUrl, okHttpClient);
	}

	@Override
	protected void closeConnection(HttpRequest request, HttpResponse response) throws Exception {
		if (response != null) {
			((Response) response.unwrap()).close();
		}
	}
}
