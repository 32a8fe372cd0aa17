package garleno.common.geocaching.api;

import garleno.api.groundspeak.GcGeocachingApiProvider;
import garleno.api.opencaching.OcGeocachingApiProvider;
import garleno.api.opencaching.OpGeocachingApiProvider;
import garleno.common.geocaching.GeocacheSite;

import java.util.HashMap;
import java.util.Map;

import org.beltelin.utils.AssertUtils;

/**
 * Singleton that knows the API provider of each site: geocaching.com, Opencaching.PL and
 * Opencaching.DE.
 */
public final class GeocachingApiService {

	/**
	 * The constructor registers the three providers, so they are present before any caller can
	 * reach the instance.
	 */
	private static final GeocachingApiService instance = new GeocachingApiService();

	private final Map<GeocacheSite, IGeocachingApiProvider> providers = new HashMap<>();

	private GeocachingApiService() {
		registerProvider(new GcGeocachingApiProvider());
		registerProvider(new OpGeocachingApiProvider());
		// Registration order matters only when two providers share a site: the last one registered
		// is kept.
		registerProvider(new OcGeocachingApiProvider());
	}

	public static GeocachingApiService getInstance() {
		return instance;
	}

	/**
	 * A later provider for the same site replaces the earlier one.
	 */
	public synchronized void registerProvider(IGeocachingApiProvider provider) {
		AssertUtils.notNull(provider, "provider");
		// The site is the map key, so a provider without one is refused.
		AssertUtils.notNull(provider.getSite(), "site");
		providers.put(provider.getSite(), provider);
	}

	/**
	 * The provider of the site, or null for a site without one.
	 */
	public synchronized IGeocachingApiProvider getProvider(GeocacheSite site) {
		// A null site returns null without touching the map.
		return site != null ? providers.get(site) : null;
	}

	/**
	 * The log options of the site, or null for a site without a provider.
	 */
	public LogOptions getLogOptions(GeocacheSite site) {
		// Not synchronized itself; getProvider takes the lock.
		IGeocachingApiProvider provider = getProvider(site);
		return provider != null ? provider.getLogOptions() : null;
	}
}
