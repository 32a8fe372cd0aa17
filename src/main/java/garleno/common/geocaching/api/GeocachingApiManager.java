package garleno.common.geocaching.api;

import garleno.common.app.UserProfile;
import garleno.common.geocaching.GeocacheSite;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.beltelin.utils.AssertUtils;

/**
 * The site APIs one task uses for one user profile: each is made on first use and kept until the
 * manager is closed, which closes them all.
 */
public class GeocachingApiManager implements AutoCloseable {

	private static final Log log = LogFactory.getLog(GeocachingApiManager.class);

	private final UserProfile profile;

	private final Map<GeocacheSite, IGeocachingApi> apis = new HashMap<>();

	public GeocachingApiManager(UserProfile profile) {
		AssertUtils.notNull(profile, "profile");
		this.profile = profile;
	}

	/**
	 * The API of the site, or null for a site without a provider.
	 */
	public synchronized IGeocachingApi getGeocachingApi(GeocacheSite site) {
		// A site without a provider is not cached, so each call asks GeocachingApiService again.
		IGeocachingApi api = apis.get(site);
		if (api == null) {
			IGeocachingApiProvider provider = GeocachingApiService.getInstance().getProvider(site);
			if (provider != null) {
				// Created with this manager's profile. Other managers get their own instances.
				api = provider.createApi(profile);
				apis.put(site, api);
			}
		}
		return api;
	}

	@Override
	public synchronized void close() {
		// Only IOException is caught per API, so one failing close still lets the rest be closed.
		for (IGeocachingApi api : apis.values()) {
			try {
				api.close();
			} catch (IOException e) {
				log.debug("Error", e);
			}
		}
		// After closing, a later getGeocachingApi creates new APIs.
		apis.clear();
	}
}
