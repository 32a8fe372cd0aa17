/*
 * Running and pending limits for actions, chained to an optional parent.
 */
package garleno.common.plugins;

public interface IConcurrencyContext {

   public IConcurrencyContext getParent();

   public int getMaxRunningActions();

   public int getMaxPendingActions();

}
