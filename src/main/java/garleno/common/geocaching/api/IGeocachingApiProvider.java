package garleno.common.geocaching.api;

import garleno.common.app.UserProfile;
import garleno.common.geocaching.GeocacheSite;

/**
 * Makes the API of one site; registered with GeocachingApiService.
 */
public interface IGeocachingApiProvider {

	GeocacheSite getSite();

	LogOptions getLogOptions();

	/**
	 * GeocachingApiManager calls this once per site and keeps the result until the manager closes.
	 */
	IGeocachingApi createApi(UserProfile profile);
}
