/*
 * Plugs the GC web service into the provider interface. It reports the site and log options, which
 * are static values held by GcWebService, and creates a new GcWebService for each profile it is
 * given.
 */
package garleno.api.groundspeak;

import garleno.common.app.UserProfile;
import garleno.common.geocaching.GeocacheSite;
import garleno.common.geocaching.api.IGeocachingApi;
import garleno.common.geocaching.api.IGeocachingApiProvider;
import garleno.common.geocaching.api.LogOptions;

public class GcGeocachingApiProvider implements IGeocachingApiProvider {

  @Override
  public GeocacheSite getSite() {
    return GcWebService.SITE;
  }

  @Override
  public LogOptions getLogOptions() {
    return GcWebService.LOG_OPTIONS;
  }

  @Override
  public IGeocachingApi createApi(UserProfile profile) {
    // A new instance is created on every call, so no API object is shared between profiles.
    return new GcWebService(profile);
  }

}
