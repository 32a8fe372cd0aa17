/*
 * Base for plugin services holding a list of plugins of type T, which subclasses fill through
 * initializePlugin.
 */
package garleno.common.plugins;

import java.util.LinkedList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class AbstractPluginService<T extends IPlugin> {

   private static final Log log = LogFactory.getLog(AbstractPluginService.class);

   protected List<T> plugins = new LinkedList<T>();

   protected void loadConfiguration(String extensionPoint) {
   }

   public void startup() {
   }

   /**
    * Plugins are shut down in list order; an exception is logged at debug level and the loop moves
    * on to the next plugin.
    */
   public void shutdown() {
      for (IPlugin plugin : plugins) {
         try {
            plugin.shutdown();
         } catch (Exception e) {
            log.debug("Exception", e);
         }
      }
   }

   protected abstract void initializePlugin(T plugin);

}
