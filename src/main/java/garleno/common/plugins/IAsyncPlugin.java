/*
 * Plugin exposing a task name and concurrency context, as IAsyncAction does.
 */
package garleno.common.plugins;

public interface IAsyncPlugin extends IPlugin {

   public String getTaskName();

   public IConcurrencyContext getConcurrencyContext();
}
