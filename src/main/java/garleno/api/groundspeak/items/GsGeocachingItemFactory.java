/*
 * Factory for the GC site that names the site, accepts geocache codes by their prefix, and creates
 * the GC subclasses of geocache, user and log.
 */
package garleno.api.groundspeak.items;

import garleno.common.geocaching.IGeocachingItemFactory;
import garleno.common.items.Geocache;
import garleno.common.items.GeocacheLog;
import garleno.common.items.GeocacheUser;

import org.beltelin.utils.StringUtils;

public class GsGeocachingItemFactory implements IGeocachingItemFactory {

  @Override
  public String getSite() {
    return GsGeocache.SITE;
  }

  @Override
  public boolean isGeocacheCodeSupported(String code) {
    // The prefix is GeocacheSite.GC.name(), which is "GC", so a code like "GC1A2B3" is supported
    // and one that does not start with those letters is not.
    return StringUtils.startsWith(code, GsGeocache.SITE);
  }

  @Override
  public Geocache createGeocache() {
    return new GsGeocache();
  }

  @Override
  public GeocacheUser createGeocacheUser() {
    return new GsGeocacheUser();
  }

  @Override
  public GeocacheLog createGeocacheLog() {
    return new GsGeocacheLog();
  }

}
