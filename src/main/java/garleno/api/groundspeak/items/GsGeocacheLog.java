/*
 * Geocache log variant whose site is the GC name that GsGeocache publishes in SITE.
 */
package garleno.api.groundspeak.items;

import garleno.common.items.GeocacheLog;

public class GsGeocacheLog extends GeocacheLog {

  private static final long serialVersionUID = -4863846646578693907L;

  @Override
  protected String getSiteInternal() {
    return GsGeocache.SITE;
  }

}
