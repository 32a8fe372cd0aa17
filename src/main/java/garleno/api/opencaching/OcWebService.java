/*
 * Binds the generic OKAPI client to the OC site by supplying the site, the base URL that every
 * request path is resolved against, and the log options; these are the same static values the
 * provider reports.
 */
package garleno.api.opencaching;

import garleno.common.app.UserProfile;
import garleno.common.geocaching.GeocacheSite;
import garleno.common.geocaching.api.LogFormat;
import garleno.common.geocaching.api.LogOptions;

public class OcWebService extends OkapiWebService {

  public static final GeocacheSite SITE = GeocacheSite.OC;
  public static final LogOptions LOG_OPTIONS = new LogOptions(5000, LogFormat.TEXT, LogFormat.MD, LogFormat.HTML);
  
  private static final String BASE_URL = "https://www.opencaching.de";

  public OcWebService(UserProfile profile) {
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
