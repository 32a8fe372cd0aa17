/*
 * OkHttp proxy authenticator that answers a proxy challenge by repeating the request with Basic
 * credentials read from the preference store.
 */
package garleno.http;

import garleno.common.ui.preferences.NetworkingPreferencePage;
import garleno.common.ui.preferences.PreferenceStoreManager;

import java.io.IOException;

import okhttp3.Authenticator;
import okhttp3.Credentials;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * HTTP proxy authenticator.
 */
public class ProxyAuthenticator implements Authenticator {

	private static final Log log = LogFactory.getLog(ProxyAuthenticator.class);

	@Override
	public Request authenticate(Route route, Response response) throws IOException {
		// A Proxy-Authorization header on the rejected request means the stored credentials
		// already failed; returning null makes OkHttp stop instead of retrying in a loop.
		if (response.request().header("Proxy-Authorization") != null) {
			log.debug("Proxy authorization failed.");
			return null;
		}

		log.debug("Attempting proxy authorization...");
		String proxyAuthUser = PreferenceStoreManager.getStore().getString("garleno.preferences.net.proxy_auth_user");
		String proxyAuthPass = NetworkingPreferencePage.getProxyAuthPass(PreferenceStoreManager.getStore());
		String credential = Credentials.basic(proxyAuthUser, proxyAuthPass);
		// The request is rebuilt as a copy with the credential header added, and OkHttp sends that
		// copy in place of the rejected one.
		return response.request().newBuilder().header("Proxy-Authorization", credential).build();
	}
}
