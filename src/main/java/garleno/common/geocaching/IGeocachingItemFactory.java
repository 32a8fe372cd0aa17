/*
 * Per-site factory that names its site, tells whether it handles a cache code, and creates cache,
 * user and log items for that site.
 */
package garleno.common.geocaching;

import garleno.common.items.Geocache;
import garleno.common.items.GeocacheLog;
import garleno.common.items.GeocacheUser;

public interface IGeocachingItemFactory {

    public String getSite();
    
    public boolean isGeocacheCodeSupported(String gcCode);

    public Geocache createGeocache();
    
    public GeocacheUser createGeocacheUser();

    public GeocacheLog createGeocacheLog();
}
