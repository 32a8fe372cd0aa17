/*
 * Geocache subclass for the GC site that reports the enum name of GeocacheSite.GC as its site and
 * adds a count of favourite points.
 */
package garleno.api.groundspeak.items;

import garleno.common.geocaching.GeocacheSite;
import garleno.common.items.Geocache;

public class GsGeocache extends Geocache {
  
  public static final String SITE = GeocacheSite.GC.name();

  private static final long serialVersionUID = 8308945196173369369L;
  
  private int favouritePoints;

  @Override
  protected String getSiteInternal() {
    return SITE;
  }

  public int getFavouritePoints() {
    return favouritePoints;
  }

  public void setFavouritePoints(int favouritePoints) {
    this.favouritePoints = favouritePoints;
  }
  
  /**
   * True only for a strictly positive count, so zero and any negative value both read as having no
   * favourite points.
   */
  public boolean hasFavouritePoints() {
    if (favouritePoints > 0) {
      return true;
    } else {
      return false;
    }
  }
  
}
