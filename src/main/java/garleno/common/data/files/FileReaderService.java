/*
 * Singleton registry that maps lower-cased file extensions to file reader plugins and starts reads
 * for file names. After loadConfiguration runs, the constructor registers the built-in GPX reader.
 * Registration goes through each plugin's metadata and keeps the first plugin seen for each
 * extension, so anything registered while configuration loads keeps its extensions ahead of the
 * GPX reader. readActionImpl takes the extension from the file name, finds the plugin and passes a
 * ReadFileAction for it to the plugin action executor. Both maps are guarded by the lock on
 * readersByExt.
 */
package garleno.common.data.files;

import garleno.common.actions.AppContext;
import garleno.common.actions.IActionSender;
import garleno.common.plugins.AbstractPluginService;
import garleno.common.plugins.AppContextService;
import garleno.common.plugins.IPluginAction;
import garleno.common.plugins.PluginActionExecutor;
import garleno.files.gpx.GpxFileReaderPlugin;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.beltelin.utils.StringUtils;
import org.eclipse.core.runtime.Path;

/**
 * Provides file reader plugins.
 * 
 */
public final class FileReaderService extends AbstractPluginService<IFileReaderAsyncPlugin>
{        
    private static final Log log = LogFactory.getLog(FileReaderService.class);
            
    public static final String EXT_ID = "garleno.common.fileReaders";
    
    private static final FileReaderService instance = new FileReaderService();
    public static FileReaderService getInstance() { return instance; }
        
    /**
     * Keys are lower-cased extensions, each mapped to the first plugin that claimed it.
     */
    private HashMap<String, IFileReaderAsyncPlugin> readersByExt = new HashMap<String, IFileReaderAsyncPlugin>();
    /**
     * Holds only the metadata entries that won their extension, so getFileReaderMeta never lists
     * an entry that another plugin shadows.
     */
    private HashMap<FileReaderMeta, IFileReaderAsyncPlugin> readersByMeta = new HashMap<FileReaderMeta, IFileReaderAsyncPlugin>();
        
    private FileReaderService()
    {
        loadConfiguration(EXT_ID);
        
        // Local plugins.
        registerFileReaderPlugin(new GpxFileReaderPlugin());
    }
    
    @Override
    protected void initializePlugin(IFileReaderAsyncPlugin plugin)
    {
        if (plugin != null)
        {
            registerFileReaderPlugin(plugin);
        }
    }
    
    private void registerFileReaderPlugin(IFileReaderAsyncPlugin plugin)
    {
        // plugin is dereferenced without a check; initializePlugin screens out null, and the
        // constructor passes a new instance.
        FileReaderMeta[] meta = plugin.getFileReaderMeta();
        
        if (meta != null && meta.length > 0)
        {
            synchronized(readersByExt)
            {
                for (FileReaderMeta m : meta)
                {
                    if (m != null)
                    {
                        String name = m.getName();
                        String ext = m.getExtension();
                        
                        // An entry that lacks a name or an extension is skipped without any
                        // message.
                        if (StringUtils.notEmpty(name) && StringUtils.notEmpty(ext))
                        {
                            // Lower-cased here and in readActionImpl, so "GPX" and "gpx" resolve
                            // to the same key.
                            ext = ext.toLowerCase();
                            
                            // A later plugin that claims a registered extension is ignored for
                            // that extension, and its metadata entry is dropped as well.
                            if (!readersByExt.containsKey(ext))
                            {
                                readersByExt.put(ext, plugin);
                                readersByMeta.put(m, plugin);                                
                            }
                        }
                    }
                }
            }
        }        
    }
        
    public List<FileReaderMeta> getFileReaderMeta()
    {
        List<FileReaderMeta> result = new LinkedList<FileReaderMeta>();
        
        synchronized(readersByExt)
        {
            // The copy is made under the lock and sorted outside it, so the caller gets its own
            // list.
            result.addAll(readersByMeta.keySet());
        }
        
        Collections.sort(result, new FileReaderMetaComparator());
        return result;
    }
    
    public void readAction(ReadFileArgs args, IActionSender sender)
    {
        // Builds an application context from the sender, then follows the same path as the
        // overload that takes a context.
        readActionImpl(args, AppContextService.getInstance().createAppContext(sender));
    }
    
    public void readAction(ReadFileArgs args, AppContext appContext)
    {
        readActionImpl(args, appContext);
    }
            
    protected void readActionImpl(ReadFileArgs args, AppContext appContext)
    {        
        // Null args, an empty file name, a name with no extension and an unknown extension all
        // return quietly; only the last case is logged.
        if (args != null)
        {
            String file = args.getFilename();
            
            if (StringUtils.notEmpty(file))
            {
                Path path = new Path(file);
                // For example, "track.GPX" gives "GPX", which is then looked up as "gpx".
                String extension = path.getFileExtension();
                
                if (StringUtils.notEmpty(extension))
                {
                    IFileReaderAsyncPlugin plugin = null;
                    
                    synchronized (readersByExt)
                    {
                        extension = extension.toLowerCase();
                        plugin = readersByExt.get(extension);
                    }
                    
                    if (plugin != null)
                    {
                        IPluginAction action = new ReadFileAction(args);
                        // Nothing comes back from the read through this method, which returns
                        // void.
                        PluginActionExecutor.getInstance().executeAsync(plugin, action, appContext);
                    }
                    else
                    {
                        log.debug("No file reader found for file type: " + extension);
                    }
                }
            }
        }
    }
}
