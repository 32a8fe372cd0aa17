/*
 * Immutable limits for an IConcurrencyContext: how many actions may run and how many may wait,
 * optionally under a parent whose limits ContextData also checks.
 */
package garleno.common.plugins;

public class ConcurrencyContext implements IConcurrencyContext {

   private IConcurrencyContext parent;
   private int maxRunningActions;
   private int maxPendingActions;

   /**
    * Defaults to one running action, no parent and Integer.MAX_VALUE pending.
    */
   public ConcurrencyContext() {
      this(1);
   }

   public ConcurrencyContext(int maxRunningActions) {
      this(null, maxRunningActions);
   }

   public ConcurrencyContext(int maxRunningActions, int maxPendingActions) {
      this(null, maxRunningActions, maxPendingActions);
   }

   public ConcurrencyContext(IConcurrencyContext parent, int maxRunningActions) {
      this(parent, maxRunningActions, Integer.MAX_VALUE);
   }

   /**
    * ContextData treats a maxPendingActions of zero or less as no queue limit.
    */
   public ConcurrencyContext(IConcurrencyContext parent, int maxRunningActions, int maxPendingActions) {
      this.parent = parent;
      this.maxRunningActions = maxRunningActions;
      this.maxPendingActions = maxPendingActions;
   }

   /* IConcurrencyContext */

   @Override
   public IConcurrencyContext getParent() {
      return parent;
   }

   @Override
   public int getMaxRunningActions() {
      return maxRunningActions;
   }

   @Override
   public int getMaxPendingActions() {
      return maxPendingActions;
   }

}
