/*
 * Singleton service that builds an AppContext for an action sender and lets each registered
 * provider plugin fill it in.
 */
package garleno.common.plugins;

import garleno.common.actions.AppContext;
import garleno.common.actions.IActionSender;

public final class AppContextService extends AbstractPluginService<IAppContextProviderPlugin> {

   public static final String EXT_ID = "garleno.common.appContextProviders";

   private static final AppContextService instance = new AppContextService();

   public static AppContextService getInstance() {
      return instance;
   }

   /**
    * The instance is created when the class initializes, so loadConfiguration with EXT_ID runs
    * then.
    */
   private AppContextService() {
      loadConfiguration(EXT_ID);
   }

   @Override
   protected void initializePlugin(IAppContextProviderPlugin plugin) {
      if (plugin != null) {
         plugins.add(plugin);
      }
   }

   /**
    * A fresh context per call; providers run in registration order on the same object, so a later
    * provider sees what earlier ones set.
    */
   public AppContext createAppContext(IActionSender sender) {
      AppContext ctx = new AppContext(sender);
      for (IAppContextProviderPlugin plugin : plugins) {
         plugin.initializeAppContext(ctx);
      }
      return ctx;
   }

}
