/*
 * Marks a geocache user as belonging to the OP site by returning "OP" as its site code.
 */
package garleno.api.opencaching.items;

import garleno.common.items.GeocacheUser;

public class OPGeocacheUser extends GeocacheUser {

	private static final long serialVersionUID = 3056428528300560446L;

	@Override
	protected String getSiteInternal() {
		return "OP";
	}
}
