/*
 * Wraps the progress monitor an async action reports progress to and checks for cancellation.
 */
package garleno.common.plugins;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;

public class AsyncContext {

   private IProgressMonitor monitor;

   public AsyncContext(IProgressMonitor monitor) {
      // A null monitor becomes a NullProgressMonitor, and the cancel flag is cleared so a reused
      // monitor starts uncanceled.
      this.monitor = monitor != null ? monitor : new NullProgressMonitor();
      this.monitor.setCanceled(false);
   }

   public IProgressMonitor getMonitor() {
      return monitor;
   }

}
