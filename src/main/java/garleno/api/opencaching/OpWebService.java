/*
 * Specialises OkapiWebService for opencaching.pl by overriding the base URL, site and log option
 * hooks; all other behaviour is inherited from the superclass.
 */
package garleno.api.opencaching;

import garleno.common.app.UserProfile;
import garleno.common.geocaching.GeocacheSite;
import garleno.common.geocaching.api.LogFormat;
import garleno.common.geocaching.api.LogOptions;

public class OpWebService extends OkapiWebService {

	public static final GeocacheSite SITE         = GeocacheSite.OP;
	/**
	 * The provider and getLogOptions both return this one instance, so they always report the same
	 * options.
	 */
	public static final LogOptions   LOG_OPTIONS  = new LogOptions(5000, LogFormat.TEXT, LogFormat.MD, LogFormat.HTML);

	private static final String BASE_URL = "https://opencaching.pl";

	public OpWebService(UserProfile profile) {
		super(profile);
	}

	@Override
	public GeocacheSite getSite() {
		return SITE;
	}

	@Override
	protected String getBaseUrl() {
		return BASE_URL;
	}

	@Override
	protected LogOptions getLogOptions() {
		return LOG_OPTIONS;
	}
}
