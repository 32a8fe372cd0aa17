/*
 * Manages one user's OAuth token for one geocache site and uses it to sign HTTP requests. The
 * constructor opens a shared system-data store and loads any saved token and secret for the
 * profile and site. login runs the request-token flow, shows a browser window on the UI thread,
 * exchanges the verifier for an access token and saves the result. logout drops the token.
 * signRequest throws when no consumer is present. Public methods lock the helper, and store access
 * locks the store object.
 */
package garleno.api.oauth;

import garleno.common.app.ConfigDataService;
import garleno.common.app.IConfigData;
import garleno.common.app.UserProfile;
import garleno.common.geocaching.GeocacheSite;
import garleno.common.ui.DisplayUtils;
import garleno.common.ui.RunnableWithResult;
import garleno.http.WebClientManager;

import java.io.IOException;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthException;

import okhttp3.Request;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.beltelin.data.json.JSONUtils;
import org.beltelin.http.WebClient;
import org.beltelin.utils.AssertUtils;
import org.beltelin.utils.StringUtils;
import org.eclipse.swt.widgets.Shell;
import org.json.JSONObject;

import se.akerfeldt.okhttp.signpost.OkHttpOAuthConsumer;

public final class OAuthHelper {

	private static final Log log = LogFactory.getLog(OAuthHelper.class);

	/**
	 * userKey=site=[token, secret]
	 */
	private static final String FILE_NAME = "system-data-2.dat";

	private final OAuthConfig config;
	private final UserProfile profile;
	private final IConfigData data;

	/**
	 * Store keys fixed at construction: the profile UUID string and the site's string form.
	 */
	private final String userKey;
	private final String siteKey;

	/**
	 * Null means not logged in; only load or a completed login sets it, and login start and logout
	 * clear it.
	 */
	private OAuthConsumer consumer;

	public OAuthHelper(OAuthConfig config, UserProfile profile) {

		AssertUtils.notNull(config, "config");
		AssertUtils.notNull(profile, "profile");

		this.config = config;
		this.profile = profile;
		this.data = ConfigDataService.getInstance().getSystemData(FILE_NAME, true);

		userKey = profile.getUUID().toString();
		siteKey = config.site.toString();

		consumer = null;

		load();
	}

	public GeocacheSite getSite() {
		return config.site;
	}

	private OAuthConsumer createConsumer() {
		return new OkHttpOAuthConsumer(config.consumerKey, config.consumerSecret);
	}

	private OAuthProvider createProvider() {
		WebClient client = WebClientManager.getInstance().getClient(profile);

		OAuthProvider provider = new OkHttpOAuthProviderEx(config.requestTokenUrl, config.accessTokenUrl,
				config.authorizationUrl, client.getHttpClient());

		// Marks the provider as using OAuth 1.0a, whose access-token step takes the verifier that
		// login passes.
		provider.setOAuth10a(true);
		return provider;
	}

	private void load() {
		synchronized (data) {
			JSONObject root = data.getObject(userKey);
			JSONObject site = root.optJSONObject(siteKey);
			if (site != null) {
				String token = site.optString("token", null);
				String secret = site.optString("secret", null);
				// A token is restored only when both token and secret are non-empty; otherwise
				// consumer stays null and a login is needed.
				if (StringUtils.notEmpty(token, secret)) {
					consumer = createConsumer();
					consumer.setTokenWithSecret(token, secret);
				}
			}
		}
	}

	private void save() {
		synchronized (data) {
			JSONObject root = data.getObject(userKey);
			if (consumer == null) {
				// With no consumer the site entry is removed, so a cancelled or failed login
				// erases a previously saved token, as logout does.
				root.remove(siteKey);
			} else {
				JSONObject site = JSONUtils.createObject(root, siteKey);
				site.put("token", consumer.getToken());
				site.put("secret", consumer.getTokenSecret());
			}
			data.save();
		}
	}

	private class LoginResult {
		final String verifier;

		public LoginResult(String verifier) {
			this.verifier = verifier;
		}
	}

	public synchronized boolean login() throws IOException, OAuthConsumerException {

		// Clearing first means any failure below leaves the helper logged out, and the finally
		// block then saves that state.
		consumer = null;

		OAuthProvider provider = createProvider();
		// This local variable shadows the field; it becomes the helper's consumer only after the
		// access token is retrieved.
		OAuthConsumer consumer = createConsumer();

		try {
			final String authUrl = provider.retrieveRequestToken(consumer, config.callbackUrl);

			RunnableWithResult<LoginResult> runnable = new RunnableWithResult<LoginResult>() {

				@Override
				public void run() {
					Shell shell = DisplayUtils.getShell();
					OAuthLoginWindow auth = new OAuthLoginWindow(shell);

					if (auth.getAuthorization(authUrl, config.callbackUrl))
						setResult(new LoginResult(auth.getVerifier()));
					else
						setResult(null);
				}
			};

			// syncExec runs the window on the UI thread and waits, so login blocks the calling
			// thread until the window closes.
			DisplayUtils.syncExec(runnable);

			LoginResult result = runnable.getResult();

			// A window closed before the callback is reached yields false, but the finally block
			// still saves the cleared state.
			if (result == null)
				return false;

			// Nie zawsze otrzymywany
			if (result.verifier != null) {

				provider.retrieveAccessToken(consumer, result.verifier);

				this.consumer = consumer;
			}

		} catch (OAuthCommunicationException e) {
			throw new IOException(e.getMessage());
		} catch (OAuthException e) {
			log.debug("Error", e);
		} finally {
			save();
		}

		if (this.consumer == null)
			throw new OAuthConsumerException("NO_CONSUMER");

		return true;
	}

	public synchronized void logout() throws IOException {
		if (consumer != null) {
			consumer = null;
			save();
		}
	}

	public synchronized void invalidate() throws IOException {
		logout();
	}

	public synchronized Request signRequest(final Request request) throws OAuthConsumerException {
		AssertUtils.notNull(request, "request");

		if (consumer == null)
			throw new OAuthConsumerException("NO_CONSUMER");

		try {
			// sign wraps the okhttp Request and unwrap returns the signed one; if signing throws
			// OAuthException, the original request is returned unchanged.
			return (Request) consumer.sign(request).unwrap();
		} catch (OAuthException e) {
			log.debug("Error", e);
		}

		return request;
	}
}
