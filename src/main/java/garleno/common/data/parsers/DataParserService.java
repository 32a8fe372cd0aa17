/*
 * Singleton registry of parser factories keyed by element name and namespace. The constructor runs
 * loadConfiguration and then registers three built-in plugins; each metadata entry becomes a key
 * of the form name::namespace, and the first factory for a key wins. getParser creates a new
 * parser from the matching factory on each call. Every access to the map holds the lock object.
 */
package garleno.common.data.parsers;

import garleno.api.groundspeak.xml.GsDataParserPlugin;
import garleno.api.opencaching.xml.OcDataParserPlugin;
import garleno.common.data.DataReaderContext;
import garleno.common.plugins.AbstractPluginService;
import garleno.files.gpx.GpxFileParserPlugin;

import java.util.HashMap;

/**
 * Provides translation between element name/namespace to user parser.
 * Initializes plugins.
 * 
 */
public final class DataParserService extends AbstractPluginService<IDataParserPlugin>
{
    public static final String EXT_ID = "garleno.common.dataParsers";
    
    private static final DataParserService instance = new DataParserService();    
    public static DataParserService getInstance() { return instance; }
        
    /**
     * lock and map are created before loadConfiguration, since any registration during loading
     * uses both.
     */
    private Object lock;
    private HashMap<String, IUserParserFactory> map;
    
    private DataParserService()
    {
        lock = new Object();        
        map = new HashMap<String, IUserParserFactory>();                
        
        loadConfiguration(EXT_ID);
        
        // Register local plugins.        
        initializePlugin(new GpxFileParserPlugin());        
        initializePlugin(new GsDataParserPlugin());        
        initializePlugin(new OcDataParserPlugin());
    }
    
    @Override
    protected void initializePlugin(IDataParserPlugin plugin)
    {
        if (plugin != null)
        {
            DataParserMeta[] plugins = plugin.getDataParserMeta();
            
            if (plugins != null)
            {
                for (DataParserMeta p : plugins)
                {
                    if (p != null)
                    {
                        registerParser(p.getElement(), p.getNamespace(), p.getFactory());
                    }
                }
            }
        }
    }
    
    protected String getKey(String name, String namespace)
    {
        // For example, name "wpt" and namespace "ns" give "wpt::ns"; a null namespace formats as
        // "null", so a lookup with null finds only an entry registered with the literal namespace
        // "null".
        return String.format("%s::%s", name, namespace);
    }
    
    protected void registerParser(String name, String namespace, IUserParserFactory factory)
    {
        if (name != null && namespace != null && factory != null)
        {
            synchronized (lock)
            {
                String key = getKey(name, namespace);
                
                // A duplicate key keeps the first factory, and the later registration is dropped
                // without notice.
                if (!map.containsKey(key))
                {
                    map.put(key, factory);
                }
            }
        }
    }
    
    protected void unregisterParser(String name, String namespace)
    {
        if (name != null && namespace != null)
        {
            synchronized (lock)
            {
                String key = getKey(name, namespace);

                if (map.containsKey(key))
                {
                    map.remove(key);
                }
            }
        }
    }
    
    /**
     * Returns parser for given name and namespace.
     * 
     * @param name XML element name.
     * @param namespace XML element namespace (null is allowed).
     * @param readerContext context passed to the created parser.
     * @return new parser or null if none is registered.
     */
    public UserParser getParser(String name, String namespace, DataReaderContext readerContext)
    {
        UserParser result = null;
        
        // A null name or reader context yields null, the same result as an unregistered element.
        if (name != null && readerContext != null)
        {
            IUserParserFactory factory = null;

            synchronized (lock)
            {
                String key = getKey(name, namespace);            
                factory = map.get(key);
            }

            if (factory != null)
            {
                // The factory is called after the lock is released, so other lookups do not wait
                // while a parser is built.
                result = factory.createUserParser(readerContext);
            }
        }
        
        return result;
    }
}
