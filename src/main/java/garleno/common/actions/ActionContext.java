/*
 * Adapts a progress monitor to the action context interface and forwards sender and parameter
 * lookups to an app context. Nested beginTask calls are counted: only the first starts the
 * monitor, later ones appear as subtasks, and the monitor finishes when the last matching done
 * brings the count back to zero.
 */
package garleno.common.actions;

import org.beltelin.utils.AssertUtils;
import org.eclipse.core.runtime.IProgressMonitor;

public class ActionContext implements IActionContext {

    private IProgressMonitor monitor;
    private AppContext appContext;
    private int tasksStarted;

    public ActionContext(IProgressMonitor monitor, AppContext appContext) {

        // Both arguments are required, and the assertions run before any field is set.
        AssertUtils.notNull(monitor, "Monitor");
        AssertUtils.notNull(appContext, "AppContext");

        this.monitor = monitor;
        this.appContext = appContext;
        this.tasksStarted = 0;

    }

    @Override
    public void beginTask(String name) {
        beginTask(name, IProgressMonitor.UNKNOWN);
    }

    @Override
    public void beginTask(String name, int totalWork) {
        if (monitor != null) {

            if (tasksStarted > 0) {

                monitor.subTask(name);

            } else {

                // A non-positive total becomes the monitor's unknown amount; for example,
                // beginTask("Copy", 0) starts an indeterminate task.
                monitor.beginTask(name, totalWork > 0 ? totalWork : IProgressMonitor.UNKNOWN);
            }

        }

        tasksStarted++;
    }

    @Override
    public void beginSubtask(String name) {
        if (monitor != null) {
            monitor.subTask(name);
        }
    }

    @Override
    public void worked(int work) {
        if (monitor != null) {
            monitor.worked(work);
        }
    }

    @Override
    public void done() {
        // A done call with no open task is ignored, so the count never drops below zero.
        if (this.tasksStarted > 0) {

            this.tasksStarted--;

            if (this.tasksStarted == 0 && monitor != null) {
                monitor.done();
            }

        }
    }

    @Override
    public boolean isCancelled() {
        if (monitor != null) {
            return monitor.isCanceled();
        }

        return false;
    }

    @Override
    public IActionSender getSender() {
        return appContext.getSender();
    }

    @Override
    public Object getAppContext(String paramId) {
        return appContext.getParameter(paramId);
    }

}
