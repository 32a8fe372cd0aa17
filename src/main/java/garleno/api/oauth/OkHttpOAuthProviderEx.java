/*
 * Adds no behaviour of its own: its one constructor hands the three URLs and the client unchanged
 * to OkHttpOAuthProvider.
 */
package garleno.api.oauth;

import okhttp3.OkHttpClient;

import se.akerfeldt.okhttp.signpost.OkHttpOAuthProvider;

/**
 * OAuth provider on the profile's OkHttp client.
 */
public class OkHttpOAuthProviderEx extends OkHttpOAuthProvider {

	private static final long serialVersionUID = 1L;

	/**
	 * The URLs come in the order request token endpoint, access token endpoint, authorization
	 * page.
	 */
	public OkHttpOAuthProviderEx(String requestTokenEndpointUrl, String accessTokenEndpointUrl,
			String authorizationWebsiteUrl, OkHttpClient okHttpClient) {
		super(requestTokenEndpointUrl, accessTokenEndpointUrl, authorizationWebsiteUrl, okHttpClient);
	}
}
