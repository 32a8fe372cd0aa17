/*
 * Adapts OcWebService to IGeocachingApiProvider: the site and log options come from its static
 * constants, and each createApi call builds a new OcWebService for the given profile.
 */
package garleno.api.opencaching;

import garleno.common.app.UserProfile;
import garleno.common.geocaching.GeocacheSite;
import garleno.common.geocaching.api.IGeocachingApi;
import garleno.common.geocaching.api.IGeocachingApiProvider;
import garleno.common.geocaching.api.LogOptions;

public class OcGeocachingApiProvider implements IGeocachingApiProvider {

  @Override
  public GeocacheSite getSite() {
    return OcWebService.SITE;
  }
  
  @Override
  public LogOptions getLogOptions() {
    return OcWebService.LOG_OPTIONS;
  }

  @Override
  public IGeocachingApi createApi(UserProfile profile) {
    return new OcWebService(profile);
  }
}
