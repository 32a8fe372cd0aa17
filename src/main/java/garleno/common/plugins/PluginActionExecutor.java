/*
 * Runs plugin actions on background threads while capping how many run at once, across all
 * plugins, at MAX_THREADS. executeAsync wraps the action and its AppContext in an ActionMeta and
 * passes it to execute. Under the lock, execute either marks the action started or queues it for
 * its plugin. executeAction starts a new thread that runs the action, cleans up the AppContext and
 * then calls executeDone, which frees the slot and starts the first queued plugin whose ExecData
 * reports it can execute. The executeSync variants skip the queue and run on the caller's thread.
 */
package garleno.common.plugins;

import garleno.common.GlobalUtils;
import garleno.common.actions.ActionContext;
import garleno.common.actions.AppContext;
import garleno.common.actions.IActionContext;
import garleno.common.ui.DisplayUtils;
import garleno.common.ui.ThreadSafeProgressMonitor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.StatusLineManager;

public final class PluginActionExecutor {

	private static final String DEFAULT_JOB_NAME = "Background task";

	private static final PluginActionExecutor instance = new PluginActionExecutor();

	public static PluginActionExecutor getInstance() {
		return instance;
	}

	// ---------------------------------------------------------------------

	public static final int MAX_THREADS = 1;

	/**
	 * Guards allRunningActions, pendingPlugins and execDataByPlugin; every read and write of them
	 * in this class happens inside synchronized (lock).
	 */
	private Object lock = new Object();

	/**
	 * Count of actions started and not yet finished, across all plugins. execute and executeDone
	 * only raise it while it is below MAX_THREADS, so with MAX_THREADS at 1 it stays 0 or 1 and a
	 * second request is queued.
	 */
	private int allRunningActions = 0;

	// ---------------------------------------------------------------------

	private LinkedList<IAsyncPlugin> pendingPlugins;

	/**
	 * Per-plugin execution state, created on first use by getExecData; this class never removes an
	 * entry.
	 */
	private Map<IAsyncPlugin, ExecData> execDataByPlugin;

	private ContextRepo contextRepo;

	// ---------------------------------------------------------------------

	private PluginActionExecutor() {
		pendingPlugins = new LinkedList<IAsyncPlugin>();
		execDataByPlugin = new HashMap<IAsyncPlugin, ExecData>();
		contextRepo = new ContextRepo();
	}

	// ---------------------------------------------------------------------

	private ExecData getExecData(IAsyncPlugin plugin) {
		ExecData result = execDataByPlugin.get(plugin);
		if (result == null) {
			// The new ExecData is built from the ContextData that contextRepo returns for this
			// plugin's concurrency context.
			ContextData contextData = contextRepo.getContextData(plugin.getConcurrencyContext());
			result = new ExecData(contextData);
			execDataByPlugin.put(plugin, result);
		}
		return result;
	}

	// ---------------------------------------------------------------------

	private void enqueueAction(IAsyncPlugin plugin, ActionMeta actionMeta) {
		ExecData data = getExecData(plugin);
		int countBefore = data.getPendingActionCount();
		data.addPendingAction(actionMeta);
		int countAfter = data.getPendingActionCount();
		// The plugin joins the run queue only when adding the action changed its pending count, so
		// the plugin is appended once for each action that grew that count.
		if (countBefore != countAfter) {
			// plugin added to queue
			pendingPlugins.addLast(plugin);
		}
	}

	// ---------------------------------------------------------------------

	private void executeAction(final IAsyncPlugin plugin, final ActionMeta actionMeta) {
		final IPluginAction pluginAction = actionMeta.getPluginAction();
		final AppContext appContext = actionMeta.getAppContext();
		String name = plugin.getTaskName();
		if (name == null) {
			name = plugin.getName();
			if (name == null) {
				name = DEFAULT_JOB_NAME;
			}
		}
		final IProgressMonitor monitor = new ThreadSafeProgressMonitor(getAppProgressMonitor());
		Runnable runnable = new Runnable() {
			public void run() {
				IStatus status = Status.OK_STATUS;
				// Throwable is caught so that cleanup and executeDone still run; without this, a
				// failing action would keep its slot and nothing queued would start.
				try {
					IActionContext context = new ActionContext(monitor, appContext);
					pluginAction.execute(plugin, context);
				} catch (Throwable e) {
					e.printStackTrace();
					status = new Status(IStatus.ERROR, "unknown", e.getMessage(), e);
				}
				// Cleanup receives OK or the ERROR status built above, and its own exceptions are
				// swallowed so that executeDone is still reached.
				try {
					appContext.cleanup(status);
				} catch (Exception e) {
					// ignore
				}
				// This must be the last step: it releases the slot and may start the next queued
				// action on another thread.
				executeDone(plugin);
			}
		};

		// Each action gets a fresh thread; threads are neither pooled nor joined here.
		Thread thread = new Thread(runnable);
		thread.start();
	}

	// ---------------------------------------------------------------------

	private void executeDone(IAsyncPlugin plugin) {
		IAsyncPlugin nextPlugin = null;
		ActionMeta nextAction = null;
		synchronized (lock) {
			ExecData data = getExecData(plugin);
			data.actionStopped(); // current action finished
			// This check keeps the counter from dropping below zero.
			if (allRunningActions > 0) {
				allRunningActions--; // allow running other actions in parallel
			}
			// With MAX_THREADS at 1, the finishing action drops the count from 1 to 0, so the scan
			// runs and the first ready plugin in queue order takes the slot.
			if (allRunningActions < MAX_THREADS) {
				// find next plugin that is enabled and has pending actions
				Iterator<IAsyncPlugin> iter = pendingPlugins.iterator();
				while (iter.hasNext()) {
					nextPlugin = iter.next();
					ExecData nextData = getExecData(nextPlugin);
					if (nextData.canExecuteAction()) {
						// The ready plugin leaves the queue before its action is fetched;
						// actionStarted and the counter are only updated when an action is
						// returned.
						iter.remove();
						nextAction = nextData.getPendingAction();
						if (nextAction != null) {
							nextData.actionStarted(); // next action started
							allRunningActions++;
						}
						break;
					}
				}
			}
		}
		// The action is started outside the lock, as in execute, so the UI syncExec in
		// getAppProgressMonitor never runs while the lock is held.
		if (nextPlugin != null && nextAction != null) {
			executeAction(nextPlugin, nextAction);
		}
	}

	// ---------------------------------------------------------------------

	private void execute(IAsyncPlugin plugin, ActionMeta actionMeta) {
		synchronized (lock) {
			// At capacity the action waits in the queue until executeDone frees a slot.
			if (allRunningActions >= MAX_THREADS) {
				enqueueAction(plugin, actionMeta);
				return;
			}
			ExecData data = getExecData(plugin);
			if (data.canExecuteAction()) {
				// plugin can start action
				data.actionStarted();
				allRunningActions++;
			} else {
				// plugin in pending list will be awakened when currently
				// running action of this plugin finishes
				enqueueAction(plugin, actionMeta);
				return;
			}
		}
		executeAction(plugin, actionMeta);
	}

	// ---------------------------------------------------------------------

	public void executeSync(IPlugin plugin, IPluginAction action) {
		if (plugin == null || action == null) {
			return;
		}
		// Runs on the caller's thread with a null action context, outside the queue and the
		// running count.
		action.execute(plugin, null);
	}

	// ---------------------------------------------------------------------

	public void executeSync(IAsyncPlugin plugin, IPluginAction action, IActionContext context) {
		if (plugin == null || action == null || context == null) {
			return;
		}
		// Also runs on the caller's thread and ignores MAX_THREADS; if any argument is null,
		// nothing runs.
		action.execute(plugin, context);
	}

	// ---------------------------------------------------------------------

	public void executeAsync(IAsyncPlugin plugin, IPluginAction action, AppContext appContext) {
		// A null plugin or action returns without queuing anything.
		if (plugin == null || action == null) {
			return;
		}
		ActionMeta actionMeta = new ActionMeta(action, appContext);
		execute(plugin, actionMeta);
	}

	// ---------------------------------------------------------------------

	protected IProgressMonitor getAppProgressMonitor() {
		// Reads the application's StatusLineManager from GlobalUtils under the key
		// garleno.main.status, then enables cancel through a syncExec, which waits for the UI
		// thread to run it before the monitor is returned.
		final StatusLineManager status = (StatusLineManager) GlobalUtils.getInstance().getData("garleno.main.status");
		DisplayUtils.syncExec(new Runnable() {
			public void run() {
				status.setCancelEnabled(true);
			}
		});
		return status.getProgressMonitor();
	}

}
