/*
 * Holds the OAuth settings for one geocache site: the consumer credentials, the request-token,
 * access-token and authorisation endpoints, and the callback URL. The constructor asserts a
 * non-null site and non-empty strings before assigning anything. The fields are package-private,
 * and OAuthHelper reads them directly.
 */
package garleno.api.oauth;

import garleno.common.geocaching.GeocacheSite;

import org.beltelin.utils.AssertUtils;

public final class OAuthConfig {

	final GeocacheSite site;
	final String consumerKey;
	final String consumerSecret;
	final String requestTokenUrl;
	final String accessTokenUrl;
	final String authorizationUrl;
	final String callbackUrl;

	public OAuthConfig(GeocacheSite site, String consumerKey, String consumerSecret, String requestTokenUrl,
			String accessTokenUrl, String authorizationUrl, String callbackUrl) {

		AssertUtils.notNull(site, "Site");
		AssertUtils.notEmpty(consumerKey, "ConsumerKey");
		AssertUtils.notEmpty(consumerSecret, "ConsumerSecret");
		AssertUtils.notEmpty(requestTokenUrl, "RequestTokenUrl");
		AssertUtils.notEmpty(accessTokenUrl, "AccessTokenUrl");
		AssertUtils.notEmpty(authorizationUrl, "AuthorizationUrl");
		AssertUtils.notEmpty(callbackUrl, "CallbackUrl");

		this.site = site;
		this.consumerKey = consumerKey;
		this.consumerSecret = consumerSecret;
		this.requestTokenUrl = requestTokenUrl;
		this.accessTokenUrl = accessTokenUrl;
		this.authorizationUrl = authorizationUrl;
		this.callbackUrl = callbackUrl;
	}
}
