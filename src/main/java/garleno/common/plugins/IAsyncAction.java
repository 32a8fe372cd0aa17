/*
 * Action run by PluginExecutor, which needs a non-empty task name and sets its AsyncContext.
 */
package garleno.common.plugins;

public interface IAsyncAction extends IAction {

   public AsyncContext getAsyncContext();

   public void setAsyncContext(AsyncContext asyncContext);

   public String getTaskName();

   public IConcurrencyContext getConcurrencyContext();

}
