/*
 * Minimal unit of work with a single no-argument execute method.
 */
package garleno.common.plugins;

public interface IAction {

   public void execute();

}
