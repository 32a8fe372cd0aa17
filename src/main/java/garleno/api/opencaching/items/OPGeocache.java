/*
 * Overrides only getSiteInternal, so every instance reports the fixed site code "OP".
 */
package garleno.api.opencaching.items;

import garleno.common.items.Geocache;

/**
 * Geocache from the Opencaching.PL site.
 */
public class OPGeocache extends Geocache {

	private static final long serialVersionUID = 2706484964371829338L;

	@Override
	protected String getSiteInternal() {
		return "OP";
	}
}
