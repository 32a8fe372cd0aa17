/*
 * Tracks running and queued counts for one concurrency context and links to the data of its parent
 * context. Each counter change goes up the parent chain first, so an ancestor counts its
 * children's actions too, and the can-checks pass only when every ancestor allows them. Decrements
 * stop at zero.
 */
package garleno.common.plugins;

class ContextData {

   private IConcurrencyContext ctx;
   private int runningActions;
   private int enqueuedActions;
   private ContextData parent;

   ContextData(IConcurrencyContext ctx, ContextData parent) {
      this.ctx = ctx;
      runningActions = 0;
      enqueuedActions = 0;
      this.parent = parent;
   }

   public void actionStarted() {
      if (parent != null) parent.actionStarted();
      runningActions++;
   }

   public void actionStopped() {
      if (parent != null) parent.actionStopped();
      if (runningActions > 0) {
         runningActions--;
      }
   }

   public void actionEnqueued() {
      if (parent != null) parent.actionEnqueued();
      enqueuedActions++;
   }

   public void actionDequeued() {
      if (parent != null) parent.actionDequeued();
      if (enqueuedActions > 0) {
         enqueuedActions--;
      }
   }

   public boolean canExecuteAction() {
      if (parent != null) {
         if (!parent.canExecuteAction()) {
            return false;
         }
      }
      int max = ctx.getMaxRunningActions();
      // With max 2 and two running, false; a max of 0 never allows a start.
      if (max > runningActions) return true;
      else return false;
   }

   public boolean canEnqueueAction() {
      if (parent != null) {
         if (!parent.canEnqueueAction()) {
            return false;
         }
      }
      int max = ctx.getMaxPendingActions();
      // A max of zero or below means unlimited; with max 3 and three queued, the check fails.
      if (max <= enqueuedActions && max > 0) return false;
      else return true;
   }

}
