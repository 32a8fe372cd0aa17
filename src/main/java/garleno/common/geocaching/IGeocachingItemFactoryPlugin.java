/*
 * Plugin whose single method supplies a geocaching item factory to the factory service.
 */
package garleno.common.geocaching;

import garleno.common.plugins.IPlugin;

public interface IGeocachingItemFactoryPlugin extends IPlugin {

    public IGeocachingItemFactory createFactory();
}
