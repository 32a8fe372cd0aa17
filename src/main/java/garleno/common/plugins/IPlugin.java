/*
 * Named contribution with initialize and shutdown hooks; AbstractPluginService calls shutdown.
 */
package garleno.common.plugins;

public interface IPlugin extends IContribution {

   public void initialize();

   public void shutdown();

   public String getName();

}
