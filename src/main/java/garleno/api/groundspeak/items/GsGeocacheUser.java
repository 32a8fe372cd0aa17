/*
 * Geocache user variant that reports the GC site by reusing GsGeocache.SITE.
 */
package garleno.api.groundspeak.items;

import garleno.common.items.GeocacheUser;

public class GsGeocacheUser extends GeocacheUser {

  private static final long serialVersionUID = 3056428528300560446L;

  @Override
  protected String getSiteInternal() {
    return GsGeocache.SITE;
  }
  
}
