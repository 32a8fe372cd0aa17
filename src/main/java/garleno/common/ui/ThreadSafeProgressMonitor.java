/*
 * Wraps a progress monitor so that work on any thread can report progress, forwarding every call
 * to the display thread through DisplayUtils. All calls except isCanceled are handed to
 * DisplayUtils.asyncExec. isCanceled goes through syncExec so it can return the wrapped monitor's
 * answer.
 */
package garleno.common.ui;

import org.eclipse.core.runtime.IProgressMonitor;

public class ThreadSafeProgressMonitor implements IProgressMonitor {

    private final IProgressMonitor monitor;

    /**
     * Mutable holder: the anonymous Runnable can only capture final locals, so it writes the
     * cancel state into this object instead.
     */
    private class BoleanValue {
        private boolean value;
    }

    public ThreadSafeProgressMonitor(IProgressMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void beginTask(final String name, final int totalWork) {
        // The parameters are final so the Runnable can capture them for its later run on the
        // display thread.
        DisplayUtils.asyncExec(new Runnable() {
            @Override
            public void run() {
                monitor.beginTask(name, totalWork);
            }
        });
    }

    @Override
    public void done() {
        DisplayUtils.asyncExec(new Runnable() {
            @Override
            public void run() {
                monitor.done();
            }
        });
    }

    @Override
    public void internalWorked(final double work) {
        DisplayUtils.asyncExec(new Runnable() {
            @Override
            public void run() {
                monitor.internalWorked(work);
            }
        });
    }

    @Override
    public boolean isCanceled() {
        final BoleanValue result = new BoleanValue();
        DisplayUtils.syncExec(new Runnable() {
            @Override
            public void run() {
                result.value = monitor.isCanceled();
            }
        });
        // Returns whatever the runnable stored, which is false if it has not run.
        return result.value;
    }

    @Override
    public void setCanceled(final boolean value) {
        DisplayUtils.asyncExec(new Runnable() {
            @Override
            public void run() {
                monitor.setCanceled(value);
            }
        });
    }

    @Override
    public void setTaskName(final String name) {
        DisplayUtils.asyncExec(new Runnable() {
            @Override
            public void run() {
                monitor.setTaskName(name);
            }
        });
    }

    @Override
    public void subTask(final String name) {
        DisplayUtils.asyncExec(new Runnable() {
            @Override
            public void run() {
                monitor.subTask(name);
            }
        });
    }

    @Override
    public void worked(final int work) {
        DisplayUtils.asyncExec(new Runnable() {
            @Override
            public void run() {
                monitor.worked(work);
            }
        });
    }

}
