/*
 * Static shortcuts that look up a site's factory in the shared service and ask it for a new cache,
 * user or log. Each returns null when no factory is registered for the site, so callers must check
 * the result.
 */
package garleno.common.geocaching;

import garleno.common.items.Geocache;
import garleno.common.items.GeocacheLog;
import garleno.common.items.GeocacheUser;

public final class GeocachingItemFactoryUtils {
    
    /**
     * Captured once, when this class is initialized. The service singleton is built eagerly, so
     * its plugin loading has already run by then.
     */
    private static final GeocachingItemFactoryService factoryService = GeocachingItemFactoryService.getInstance();
    
    public static String getSiteByGeocacheCode(String code) {
        return factoryService.getSiteByGeocacheCode(code);
    }
    
    public static Geocache createGeocache(String site) {
        IGeocachingItemFactory itemFactory = factoryService.getFactory(site);
        if (itemFactory != null) {
            return itemFactory.createGeocache();
        } else {
            return null;
        }
    }
    
    public static GeocacheUser createGeocacheUser(String site) {
        IGeocachingItemFactory itemFactory = factoryService.getFactory(site);
        if (itemFactory != null) {
            return itemFactory.createGeocacheUser();
        } else {
            return null;
        }
    }

    public static GeocacheLog createGeocacheLog(String site) {
        IGeocachingItemFactory itemFactory = factoryService.getFactory(site);
        if (itemFactory != null) {
            return itemFactory.createGeocacheLog();
        } else {
            return null;
        }
    }
}
