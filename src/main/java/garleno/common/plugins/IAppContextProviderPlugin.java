/*
 * Plugin that AppContextService calls to fill in each newly created AppContext.
 */
package garleno.common.plugins;

import garleno.common.actions.AppContext;

public interface IAppContextProviderPlugin extends IPlugin {

   public void initializeAppContext(AppContext appContext);

}
