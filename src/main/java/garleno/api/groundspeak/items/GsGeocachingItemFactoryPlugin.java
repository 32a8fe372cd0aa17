/*
 * Plugin that hands out one GC item factory; initialize and shutdown do nothing.
 */
package garleno.api.groundspeak.items;

import garleno.common.geocaching.IGeocachingItemFactory;
import garleno.common.geocaching.IGeocachingItemFactoryPlugin;

public class GsGeocachingItemFactoryPlugin implements IGeocachingItemFactoryPlugin {
  
  /**
   * Created once when the class loads, so every createFactory call returns this same instance.
   */
  private static final IGeocachingItemFactory factory = new GsGeocachingItemFactory();

  @Override
  public void initialize() {}
  
  @Override
  public void shutdown() {}

  @Override
  public String getName() {
    return "Geocaching Item Factory Plugin (GC)";
  }

  @Override
  public IGeocachingItemFactory createFactory() {
    return factory;
  }

}
