/*
 * Runs IAsyncAction instances either inside a modal progress dialog or on a new background thread,
 * allowing at most MAX_THREADS at once. execute reserves a slot by incrementing allRunningActions,
 * then the chosen path builds an AsyncContext, sets it on the action and calls executeImpl, which
 * records the current action, reports usage, runs it and releases the slot in a finally via
 * onExecuteStop. The counter and currentAsyncAction are touched only inside synchronized(lock),
 * because both paths run the action off the calling thread.
 */
package garleno.common.plugins;

import garleno.common.GlobalUtils;
import garleno.common.app.UsageServiceUtils;
import garleno.common.ui.DialogUtils;
import garleno.common.ui.DisplayUtils;
import garleno.common.ui.MessageUtils;
import garleno.common.ui.ThreadSafeProgressMonitor;

import java.lang.reflect.InvocationTargetException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.beltelin.utils.AssertUtils;
import org.beltelin.utils.StringUtils;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.StatusLineManager;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;

public final class PluginExecutor {

   private static final Log log = LogFactory.getLog(PluginExecutor.class);

   private static final PluginExecutor instance = new PluginExecutor();

   /**
    * With the value 1, a second executeSync or executeAsync call made while an action still holds
    * its slot is refused.
    */
   public static final int MAX_THREADS = 1;

   public static PluginExecutor getInstance() {
      return instance;
   }

   /**
    * Guards allRunningActions and currentAsyncAction.
    */
   private Object lock = new Object();
   /**
    * Slots reserved by execute; onExecuteStop decrements it but never below zero.
    */
   private int allRunningActions = 0;

   /**
    * The action that last started and has not yet stopped; null otherwise.
    */
   private IAsyncAction currentAsyncAction = null;

   private PluginExecutor() {
   }

   /**
    * Runs on the worker thread of either path; an exception from the action is logged and shown to
    * the user rather than propagated, and the finally block releases the slot on both the normal
    * and the exception path.
    */
   private void executeImpl(IAsyncAction action) {
      onExecuteStart(action);

      /* usage service notification */
      String actionClassName = action.getClass().getSimpleName();
      // For an anonymous action class getSimpleName returns an empty string.
      UsageServiceUtils.actionExecuted(actionClassName);

      try {
         action.execute();
      } catch (Exception e) {
         log.debug("Error executing action", e);
         MessageUtils.showException(e);
         return;
      } finally {
         onExecuteStop(action);
      }
   }

   /**
    * Returns true as soon as the thread starts, before the action finishes; that thread releases
    * the slot later through executeImpl.
    */
   private boolean executeInBackground(IAsyncAction action) {
      /* first check params */
      String name = action.getTaskName();
      AssertUtils.checkArgument(StringUtils.notEmpty(name), "Task name may not be empty.");

      /* initialize async context */
      AsyncContext ctx = new AsyncContext(new ThreadSafeProgressMonitor(getAppProgressMonitor()));
      action.setAsyncContext(ctx);

      Runnable runnable = new Runnable() {
         @Override
         public void run() {
            executeImpl(action);
         }
      };
      new Thread(runnable).start();
      return true;
   }

   /**
    * Blocks the caller until the dialog's runnable returns; the result is true even when the
    * action itself failed, since executeImpl catches its exception, and false only when run throws
    * InvocationTargetException or InterruptedException, which are just logged.
    */
   private boolean executeInDialog(IAsyncAction action) {
      boolean result = false;

      /* first check params */
      String name = action.getTaskName();
      AssertUtils.checkArgument(StringUtils.notEmpty(name), "Task name may not be empty.");

      try {
         IRunnableWithProgress runnable = new IRunnableWithProgress() {
            @Override
            public void run(final IProgressMonitor monitor) throws InvocationTargetException,
                                                           InterruptedException {
               /* initialize async context */
               AsyncContext ctx = new AsyncContext(monitor);
               action.setAsyncContext(ctx);

               executeImpl(action);
            }
         };
         ProgressMonitorDialog pmd = new ProgressMonitorDialog(DisplayUtils.getShell());
         pmd.setCancelable(true);
         // fork=true runs the runnable on a separate thread while the dialog stays responsive;
         // cancelable=true enables cancelling through the monitor.
         pmd.run(true, true, runnable);
         result = true;
      } catch (InvocationTargetException e) {
         log.debug("Error", e);
      } catch (InterruptedException e) {
         log.debug("Error", e);
      }
      return result;
   }

   private void onExecuteStart(IAsyncAction action) {
      synchronized (lock) {
         currentAsyncAction = action;
      }
   }

   /**
    * Clears currentAsyncAction without checking which action stopped.
    */
   private void onExecuteStop(IAsyncAction action) {
      synchronized (lock) {
         if (allRunningActions > 0) allRunningActions--;
         currentAsyncAction = null;
      }
   }

   public IAsyncAction getCurrentAsyncAction() {
      synchronized (lock) {
         return this.currentAsyncAction;
      }
   }

   /**
    * The limit check and the increment share one synchronized block so two callers cannot both
    * pass the limit; the info dialog is shown while the lock is held.
    */
   private boolean execute(IAsyncAction action, boolean modal) {
      synchronized (lock) {
         // With MAX_THREADS 1: the first call sees 0 and takes the slot, and a second call before
         // onExecuteStop sees 1, gets the info dialog and returns false.
         if (allRunningActions >= PluginExecutor.MAX_THREADS) {
            DialogUtils.showInfo("Poczekaj na zakończenie zadania w tle.");
            return false;
         }
         allRunningActions++;
      }
      try {
         if (modal) {
            return executeInDialog(action);
         } else {
            return executeInBackground(action);
         }
      } catch (RuntimeException e) {
         // Failed before the action ran, e.g. on an empty task name: the slot is freed again.
         onExecuteStop(action);
         throw e;
      }
   }

   /**
    * Modal variant that returns once the dialog has finished.
    */
   public boolean executeSync(IAsyncAction action) {
      return execute(action, true);
   }

   /**
    * Returns right after starting the background thread.
    */
   public boolean executeAsync(IAsyncAction action) {
      return execute(action, false);
   }

   /**
    * Expects a StatusLineManager stored under the "garleno.main.status" global data key and
    * enables its cancel button so a background action can be cancelled from the status line.
    */
   protected IProgressMonitor getAppProgressMonitor() {
      StatusLineManager status = (StatusLineManager) GlobalUtils.getInstance().getData("garleno.main.status");
      status.setCancelEnabled(true);
      return status.getProgressMonitor();
   }

}
