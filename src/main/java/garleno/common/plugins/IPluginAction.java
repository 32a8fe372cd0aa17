/*
 * Action that runs against a given plugin with an action context.
 */
package garleno.common.plugins;

import garleno.common.actions.IActionContext;

public interface IPluginAction {

   public void execute(IPlugin plugin, IActionContext actionContext);

}
