/*
 * Keeps the FIFO queue of pending ActionMeta for one ContextData and mirrors queue changes into
 * that context's counters.
 */
package garleno.common.plugins;

import java.util.LinkedList;

class ExecData {

   private ContextData contextData;
   private LinkedList<ActionMeta> pendingActions;

   ExecData(ContextData contextData) {
      this.contextData = contextData;
      pendingActions = new LinkedList<ActionMeta>();
   }

   public boolean canExecuteAction() {
      return contextData.canExecuteAction();
   }

   public void actionStarted() {
      contextData.actionStarted();
   }

   public void actionStopped() {
      contextData.actionStopped();
   }

   /**
    * The new action is always appended; if the context refuses another queued action, the head is
    * removed instead, which is the new action itself only when the queue was empty, and the
    * counter stays unchanged.
    */
   public void addPendingAction(ActionMeta action) {
      pendingActions.addLast(action);
      if (contextData.canEnqueueAction()) {
         contextData.actionEnqueued();
      } else {
         pendingActions.removeFirst();
      }
   }

   public ActionMeta getPendingAction() {
      if (pendingActions.size() > 0) {
         contextData.actionDequeued();
         return pendingActions.removeFirst();
      } else {
         return null;
      }
   }

   public int getPendingActionCount() {
      return pendingActions.size();
   }

}
