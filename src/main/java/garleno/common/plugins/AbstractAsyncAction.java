/*
 * Base for async actions that stores the AsyncContext set by the executor and forwards cancel
 * checks and completion to its monitor.
 */
package garleno.common.plugins;

public abstract class AbstractAsyncAction implements IAsyncAction {

   private AsyncContext asyncContext;

   @Override
   public AsyncContext getAsyncContext() {
      return asyncContext;
   }

   @Override
   public void setAsyncContext(AsyncContext asyncContext) {
      this.asyncContext = asyncContext;
   }

   /**
    * Requires setAsyncContext to have been called first; before that the context is null.
    */
   public boolean isCanceled() {
      return getAsyncContext().getMonitor().isCanceled();
   }

   protected void done() {
      getAsyncContext().getMonitor().done();
   }

}
