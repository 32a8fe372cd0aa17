/*
 * Keeps one item factory per geocaching site, keyed by the upper-cased site name. It answers which
 * site a cache code belongs to and which factory builds items for a site. The singleton first runs
 * loadConfiguration for EXT_ID and then registers the two built-in plugins. Registration keeps the
 * first factory for a key, so a factory registered earlier wins over a built-in one for the same
 * site. Every read and write of the map is synchronized on the map.
 */
package garleno.common.geocaching;

import garleno.api.groundspeak.items.GsGeocachingItemFactoryPlugin;
import garleno.api.opencaching.items.OPGeocachingItemFactoryPlugin;
import garleno.common.plugins.AbstractPluginService;

import java.util.HashMap;
import java.util.Map;

import org.beltelin.utils.StringUtils;

public final class GeocachingItemFactoryService extends AbstractPluginService<IGeocachingItemFactoryPlugin> {
    
    public static final String EXT_ID = "garleno.common.geocachingItemFactories";
    
    private static final GeocachingItemFactoryService instance = new GeocachingItemFactoryService();

    public static GeocachingItemFactoryService getInstance() {
        return instance;
    }
    
    /**
     * HashMap has no locking of its own, which is why each method below holds the map's monitor
     * while touching it.
     */
    private Map<String, IGeocachingItemFactory> map = new HashMap<String, IGeocachingItemFactory>();
    
    private GeocachingItemFactoryService() {
        // Load configured plugins
        loadConfiguration(EXT_ID);
        
        // Load built-in factories
        initializePlugin(new GsGeocachingItemFactoryPlugin());
        initializePlugin(new OPGeocachingItemFactoryPlugin());
    }
    
    @Override
    protected void initializePlugin(IGeocachingItemFactoryPlugin plugin) {
        // A null plugin is skipped. The factory the plugin creates goes through registerFactory,
        // which skips null factories.
        if (plugin != null) {
            registerFactory(plugin.createFactory());
        }
    }

    private String getSiteKey(String site) {
        return StringUtils.toUpperCase(site);
    }
    
    /**
     * A factory is stored only if its upper-cased site passes StringUtils.notEmpty and no factory
     * holds that key yet. Registering a factory for "gc" after one for "GC" therefore keeps the
     * first.
     */
    public void registerFactory(IGeocachingItemFactory factory) {
        if (factory != null) {
            String site = getSiteKey(factory.getSite());
            if (StringUtils.notEmpty(site)) {
                synchronized (map) {
                    if (!map.containsKey(site)) {
                        map.put(site, factory);
                    }
                }
            }
        }
    }

    /**
     * Asks each factory in turn whether it supports the code and returns the key of the first that
     * does, or null if none does. HashMap iteration order is unspecified, so if two factories
     * accept the same code, either site may be returned.
     */
    public String getSiteByGeocacheCode(String code) {
        if (StringUtils.notEmpty(code)) {
            synchronized (map) {
                for (Map.Entry<String, IGeocachingItemFactory> entry : map.entrySet()) {
                    if (entry.getValue().isGeocacheCodeSupported(code)) {
                        return entry.getKey();
                    }
                }
            }
        }
        
        return null;
    }
    
    /**
     * Upper-cases the lookup site the same way registration does, so "gc" finds a factory
     * registered under "GC".
     */
    public IGeocachingItemFactory getFactory(String site) {
        IGeocachingItemFactory result = null;

        if (StringUtils.notEmpty(site)) {
            synchronized (map) {
                result = map.get(getSiteKey(site));
            }
        }

        return result;
    }
}
