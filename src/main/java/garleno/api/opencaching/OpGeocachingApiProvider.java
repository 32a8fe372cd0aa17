/*
 * Answers provider queries for the OP site by returning OpWebService's static site and log option
 * constants, and builds a new OpWebService for each user profile passed to createApi.
 */
package garleno.api.opencaching;

import garleno.common.app.UserProfile;
import garleno.common.geocaching.GeocacheSite;
import garleno.common.geocaching.api.IGeocachingApi;
import garleno.common.geocaching.api.IGeocachingApiProvider;
import garleno.common.geocaching.api.LogOptions;

public class OpGeocachingApiProvider implements IGeocachingApiProvider {

	@Override
	public GeocacheSite getSite() {
		return OpWebService.SITE;
	}

	@Override
	public LogOptions getLogOptions() {
		return OpWebService.LOG_OPTIONS;
	}

	@Override
	public IGeocachingApi createApi(UserProfile profile) {
		return new OpWebService(profile);
	}
}
