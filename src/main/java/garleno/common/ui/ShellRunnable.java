/*
 * Runs a shell-based task and stores its int result; when no shell was given,
 * DisplayUtils.getShell() is looked up at the moment run() executes.
 */
package garleno.common.ui;

import org.eclipse.swt.widgets.Shell;

public abstract class ShellRunnable implements Runnable {

    private final Shell shell;

    private int result;

    public ShellRunnable() {
        this(null);
    }

    public ShellRunnable(Shell shell) {
        this.shell = shell;
        // Stays -1 until run() has completed.
        this.result = -1;
    }

    public int getResult() {
        return result;
    }

    public void run() {
        result = run(shell != null ? shell : DisplayUtils.getShell());
    }

    protected abstract int run(Shell shell);

}
