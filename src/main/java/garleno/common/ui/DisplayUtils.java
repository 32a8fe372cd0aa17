/*
 * Static access to the default SWT display and its UI thread. It finds a parent shell, tests
 * whether the caller is on the UI thread, and runs work on that thread synchronously,
 * asynchronously or after a delay.
 */
package garleno.common.ui;

import garleno.common.GlobalUtils;

import org.beltelin.utils.ThreadUtils;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public final class DisplayUtils {

	public static Display getDisplay() {
		return Display.getDefault();
	}

	/**
	 * Falls back to the shell stored under "garleno.main.shell" when no shell is active.
	 */
	public static Shell getShell() {
		Shell shell = getDisplay().getActiveShell();

		// The fallback can still be null if nothing has been stored under that key.
		if (shell == null) {
			shell = (Shell) GlobalUtils.getInstance().getData("garleno.main.shell");
		}

		return shell;
	}

	public static boolean isUIThread() {
		if (Thread.currentThread() == getDisplay().getThread()) {
			return true;
		}
		return false;
	}

	public static void syncExec(Runnable runnable) {
		getDisplay().syncExec(runnable);
	}

	public static void asyncExec(Runnable runnable) {
		getDisplay().asyncExec(runnable);
	}

	/**
	 * After sleeping, this only queues the runnable; the runnable itself still runs on the UI
	 * thread.
	 */
	public static void asyncExecWithDelay(final long millis, final Runnable runnable) {
		// This ensures that UI thread is never blocked
		ThreadUtils.exec(new Runnable() {

			@Override
			public void run() {
				ThreadUtils.sleep(millis);
				DisplayUtils.getDisplay().asyncExec(runnable);
			}
		});
	}

	public static void forceActive(final Shell shell) {
		if (shell != null) {
			// Activation is queued on the shell's own display, so this can be called from any
			// thread and returns before the shell is activated.
			shell.getDisplay().asyncExec(new Runnable() {

				@Override
				public void run() {
					shell.forceActive();
				}
			});
		}
	}
}
