/*
 * Pairs a plugin action with an AppContext; ExecData queues these pairs as pending actions.
 */
package garleno.common.plugins;

import garleno.common.actions.AppContext;

class ActionMeta {

   private IPluginAction pluginAction;
   private AppContext appContext;

   ActionMeta(IPluginAction pluginAction, AppContext appContext) {
      this.pluginAction = pluginAction;
      this.appContext = appContext;
   }

   public IPluginAction getPluginAction() {
      return pluginAction;
   }

   public AppContext getAppContext() {
      return appContext;
   }

}
