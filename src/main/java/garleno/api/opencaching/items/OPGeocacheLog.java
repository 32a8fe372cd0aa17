/*
 * Marks a geocache log as belonging to the OP site by returning "OP" as its site code.
 */
package garleno.api.opencaching.items;

import garleno.common.items.GeocacheLog;

public class OPGeocacheLog extends GeocacheLog {

	private static final long serialVersionUID = -4863846646578693907L;

	@Override
	protected String getSiteInternal() {
		return "OP";
	}
}
