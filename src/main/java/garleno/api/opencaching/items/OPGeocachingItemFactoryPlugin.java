/*
 * Plugin wrapper that hands out one shared OPGeocachingItemFactory; initialize and shutdown have
 * no state to manage.
 */
package garleno.api.opencaching.items;

import garleno.common.geocaching.IGeocachingItemFactory;
import garleno.common.geocaching.IGeocachingItemFactoryPlugin;

public class OPGeocachingItemFactoryPlugin implements IGeocachingItemFactoryPlugin {

	/**
	 * Created once when the class loads; createFactory returns this same instance on every call.
	 */
	private static final IGeocachingItemFactory factory = new OPGeocachingItemFactory();

	@Override
	public void initialize() {
		// do nothing
	}

	@Override
	public void shutdown() {
		// do nothing
	}

	@Override
	public String getName() {
		return "Geocaching Item Factory Plugin (OC)";
	}

	@Override
	public IGeocachingItemFactory createFactory() {
		return factory;
	}
}
