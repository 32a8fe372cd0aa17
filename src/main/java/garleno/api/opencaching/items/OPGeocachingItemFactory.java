/*
 * Creates OP-specific cache, user and log objects, reports "OP" as its site, and accepts a
 * geocache code only when it starts with "OP". Each create call returns a new object.
 */
package garleno.api.opencaching.items;

import garleno.common.geocaching.IGeocachingItemFactory;
import garleno.common.items.Geocache;
import garleno.common.items.GeocacheLog;
import garleno.common.items.GeocacheUser;

import org.beltelin.utils.StringUtils;

public class OPGeocachingItemFactory implements IGeocachingItemFactory {

	@Override
	public String getSite() {
		return "OP";
	}

	@Override
	public boolean isGeocacheCodeSupported(String code) {
		return StringUtils.startsWith(code, "OP");
	}

	@Override
	public Geocache createGeocache() {
		return new OPGeocache();
	}

	@Override
	public GeocacheUser createGeocacheUser() {
		return new OPGeocacheUser();
	}

	@Override
	public GeocacheLog createGeocacheLog() {
		return new OPGeocacheLog();
	}
}
