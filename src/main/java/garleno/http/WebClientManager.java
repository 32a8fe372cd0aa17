package garleno.http;

import garleno.common.app.UserProfile;
import garleno.common.ui.preferences.PreferenceStoreManager;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.beltelin.http.FileCookieJar;
import org.beltelin.http.WebClient;
import org.beltelin.utils.AssertUtils;
import org.beltelin.utils.DateUtils;
import org.beltelin.utils.IOUtils;
import org.beltelin.utils.StringUtils;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

/**
 * Web client manager.
 * 
 * Usage: WebClient webClient = WebClientManager.getInstance().getClient(profile);
 */
public final class WebClientManager implements IPropertyChangeListener {

	/** Logger. */
	private static final Log log = LogFactory.getLog(WebClientManager.class);

	/** WebClientManager singleton. */
	private final static WebClientManager instance = new WebClientManager();

	/** Master HTTP client instance. */
	private final static OkHttpClient masterClient = createMasterClient();

	/** Networking-related properties. */
	private static final Set<String> properties = createNetworkProperties();

	/** Per-profile WebClient instances. */
	private Map<UserProfile, WebClientHelper> userClientHelpers = new HashMap<>();

	/** System-level WebClient instance. */
	private WebClientHelper systemClientHelper = null;

	/**
	 * Get manager instance (singleton).
	 * 
	 * @return manager instance
	 */
	public static WebClientManager getInstance() {
		return instance;
	}

	/**
	 * Create manager and listen for preference changes.
	 */
	private WebClientManager() {
		// Registered once for the life of the singleton; shutdown removes it.
		PreferenceStoreManager.getStore().addPropertyChangeListener(this);
	}

	@Override
	public synchronized void propertyChange(PropertyChangeEvent event) {
		String property = event.getProperty();
		// Only keys listed in properties trigger a rebuild. Other preference changes leave the
		// clients unchanged.
		if (StringUtils.notEmpty(property) && properties.contains(property)) {
			for (WebClientHelper helper : userClientHelpers.values()) {
				// Marks every profile's helper so the next getClient rebuilds it with the new
				// settings. A client already handed out keeps its old configuration.
				helper.invalid = true;
			}
			// Dropping the system client makes getSystemClient build a new one on its next
			// call.
			systemClientHelper = null;
		}
	}

	/**
	 * Create persistent HTTP cookie store for specified profile.
	 */
	private FileCookieJar createCookieStore(UserProfile profile) {
		FileCookieJar cookieStore = new FileCookieJar(profile);

		// Fixed 'LogPageOptOut' cookie
		Cookie.Builder c = new Cookie.Builder();
		c.name("LogPageOptOut");
		c.value("true");
		c.domain("www.geocaching.com");
		c.path("/");
		c.expiresAt(DateUtils.parseDate("2024-03-15", "yyyy-MM-dd").getTime());
		// The fixed cookie is registered before load(), so it is present even if loading fails.
		cookieStore.addOverride(c.build());

		try {
			cookieStore.load();
		} catch (IOException e) {
			// A cookie file that cannot be loaded is not fatal, and the jar is returned anyway.
			log.debug(e.getMessage());
		}

		return cookieStore;
	}

	/**
	 * Master client configuration: default interceptors removed,
	 * WebClientInterceptor added, HTTP/1.1 only.
	 */
	private static OkHttpClient createMasterClient() {
		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		
		// Clearing both lists leaves WebClientInterceptor as the only interceptor.
		builder.interceptors().clear();
		builder.networkInterceptors().clear();

		builder.addInterceptor(new WebClientInterceptor());

		// HTTP/2 is never negotiated, and every client derived from this one inherits that
		// restriction.
		builder.protocols(Arrays.asList(Protocol.HTTP_1_1));

		return builder.build();
	}

	/**
	 * Create HTTP client using current network preferences.
	 * 
	 * @param cookieStore cookie store, may be null
	 * @return web client instance
	 */
	private WebClient createWebClient(CookieJar cookieStore) {

		// newBuilder shares the master's connection pool and dispatcher, so all derived clients
		// reuse them.
		OkHttpClient.Builder builder = masterClient.newBuilder();

		if (cookieStore != null) {
			builder.cookieJar(cookieStore);
		}

		// Values are in seconds, for example 30 for connect and 90 for read and write when the
		// preference gives no number.
		int connectTimeout =
			StringUtils.parseInt(PreferenceStoreManager.getStore().getString("garleno.preferences.net.connect_timeout"), 30);
		int socketTimeout =
			StringUtils.parseInt(PreferenceStoreManager.getStore().getString("garleno.preferences.net.socket_timeout"), 90);

		builder.connectTimeout(connectTimeout, TimeUnit.SECONDS);
		builder.readTimeout(socketTimeout, TimeUnit.SECONDS);
		builder.writeTimeout(socketTimeout, TimeUnit.SECONDS);

		// HTTP proxy
		builder.proxy(null);

		boolean useProxy = PreferenceStoreManager.getStore().getBoolean("garleno.preferences.net.use_proxy");
		boolean useProxyAuth = PreferenceStoreManager.getStore().getBoolean("garleno.preferences.net.use_proxy_auth");

		// When use_proxy is off, the proxy(null) above keeps connections direct.
		if (useProxy) {
			String proxyHost = PreferenceStoreManager.getStore().getString("garleno.preferences.net.proxy_addr");
			String proxyPort = PreferenceStoreManager.getStore().getString("garleno.preferences.net.proxy_port");
			try {
				// A non-numeric port skips both the proxy and its authenticator, so the client
				// connects directly.
				Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, Integer.parseInt(proxyPort)));
				builder.proxy(proxy);

				// Proxy authentication
				if (useProxyAuth) {
					// Authentication is set up only together with a proxy; use_proxy_auth alone
					// has no effect.
					builder.proxyAuthenticator(new ProxyAuthenticator());
				}
			} catch (NumberFormatException nfe) {
				log.debug("Invalid HTTP proxy port: " + proxyPort);
			}
		}

		return new WebClient(builder.build());
	}

	/**
	 * Get HTTP client for specified user.
	 * 
	 * @return HTTP client instance
	 */
	public synchronized WebClient getClient(UserProfile profile) {
		// The profile is also the map key, so UserProfile equality decides which profiles share a
		// client.
		AssertUtils.notNull(profile, "UserProfile");

		WebClientHelper helper = userClientHelpers.get(profile);

		// A rebuilt client keeps the old cookie jar, so session cookies survive a settings change.
		if (helper != null && helper.invalid) {
			// Client configuration has been updated.
			// Use same cookie store as before.
			FileCookieJar cookieStore = helper.cookieStore;
			WebClient webClient = createWebClient(cookieStore);
			helper = new WebClientHelper(webClient, cookieStore);
			userClientHelpers.put(profile, helper);
		}

		// On the first request for this profile, the cookie jar is created and loaded, then the
		// client is cached.
		if (helper == null) {
			// Create new client.
			FileCookieJar cookieStore = createCookieStore(profile);
			WebClient webClient = createWebClient(cookieStore);
			helper = new WebClientHelper(webClient, cookieStore);
			userClientHelpers.put(profile, helper);
		}

		return helper.client;
	}

	/**
	 * Get HTTP client for non-user needs.
	 * 
	 * @return HTTP client instance
	 */
	public synchronized WebClient getSystemClient() {
		if (systemClientHelper == null) {
			// The system client has no cookie jar, so no cookies persist between its requests.
			systemClientHelper = new WebClientHelper(createWebClient(null), null);
		}
		return systemClientHelper.client;
	}

	/**
	 * Stop manager.
	 */
	public synchronized void shutdown() {
		// Unregistered first, so no further preference events reach a manager that is being torn
		// down.
		PreferenceStoreManager.getStore().removePropertyChangeListener(this);

		// Close system web client.
		if (systemClientHelper != null) {
			systemClientHelper.close();
			systemClientHelper = null;
		}

		// Close per-profile clients.
		for (WebClientHelper meta : userClientHelpers.values()) {
			meta.close();
		}

		// With the map empty, a later getClient builds fresh clients.
		userClientHelpers.clear();
	}

	/**
	 * Get networking-related preference keys. Used to detect
	 * if a network property has been changed by user.
	 */
	private static Set<String> createNetworkProperties() {
		// This set should list every network key read in createWebClient. A key left out would not
		// invalidate existing clients when it changes.
		Set<String> props = new HashSet<String>();
		props.add("garleno.preferences.net.connect_timeout");
		props.add("garleno.preferences.net.socket_timeout");
		props.add("garleno.preferences.net.use_proxy");
		props.add("garleno.preferences.net.use_proxy_auth");
		props.add("garleno.preferences.net.proxy_addr");
		props.add("garleno.preferences.net.proxy_port");
		props.add("garleno.preferences.net.proxy_auth_user");
		props.add("garleno.preferences.net.proxy_auth_pass");
		return props;
	}

	/**
	 * WEB client helper.
	 */
	private class WebClientHelper {
		/**
		 * The client and its cookie jar are kept together, so a rebuild can reuse the jar.
		 */
		final WebClient client;
		final FileCookieJar cookieStore;
		/**
		 * Set by propertyChange. getClient replaces the whole helper instead of clearing the flag.
		 */
		boolean invalid;

		public WebClientHelper(WebClient client, FileCookieJar cookieStore) {
			this.client = client;
			this.cookieStore = cookieStore;
			invalid = false;
		}

		public void close() {
			// Releases the cookie jar, then the client's threads, pooled connections and cache.
			IOUtils.close(cookieStore);
			client.getHttpClient().dispatcher().executorService().shutdown();
			client.getHttpClient().connectionPool().evictAll();
			IOUtils.close(client.getHttpClient().cache());
		}
	}
}
