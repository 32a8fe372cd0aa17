/*
 * Shows SWT message boxes on the UI thread and turns the button pressed into a result.
 * showMessageBox runs the dialog synchronously through DisplayUtils.syncExec and returns the
 * button code. Each wrapper picks a localised title, an icon and a set of buttons, always
 * application modal, and maps the code to a boolean or to a normalised int.
 */
package garleno.common.ui;

import garleno.common.Messages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

public final class DialogUtils {

	public static int showMessageBox(final String title, final String message, final int style) {

		// The dialog is built inside the runnable so that it opens on the UI thread with the shell
		// the runnable receives; the title and message are applied only when they are not null.
		ShellRunnable runnable = new ShellRunnable() {

			@Override
			public int run(Shell shell) {
				MessageBox dialog = new MessageBox(shell, style);

				if (title != null) {
					dialog.setText(title);
				}

				if (message != null) {
					dialog.setMessage(message);
				}

				return dialog.open();
			}
		};

		DisplayUtils.syncExec(runnable);

		// syncExec returns only after the runnable has run, so the result read here comes from the
		// finished dialog.
		return runnable.getResult();
	}

	public static boolean showConfirm(String message) {
		String title = Messages.getString("DialogUtils.confirmation");
		int style = SWT.ICON_QUESTION | SWT.OK | SWT.CANCEL | SWT.APPLICATION_MODAL;

		int ret = showMessageBox(title, message, style);
		// Any code other than OK, such as CANCEL, gives false.
		if (ret == SWT.OK) {
			return true;
		}
		return false;
	}

	public static boolean showQuestionYesNo(String message) {
		String title = Messages.getString("DialogUtils.question");
		int style = SWT.ICON_QUESTION | SWT.YES | SWT.NO | SWT.APPLICATION_MODAL;

		int ret = showMessageBox(title, message, style);
		if (ret == SWT.YES) {
			return true;
		}
		return false;
	}

	public static int showQuestionYesNoCancel(String message) {
		String title = Messages.getString("DialogUtils.question");
		int style = SWT.ICON_QUESTION | SWT.YES | SWT.NO | SWT.CANCEL | SWT.APPLICATION_MODAL;

		int ret = showMessageBox(title, message, style);
		// Any unexpected code is folded into CANCEL, so callers only ever see YES, NO or CANCEL.
		if (ret != SWT.YES && ret != SWT.NO && ret != SWT.CANCEL) {
			ret = SWT.CANCEL;
		}

		return ret;
	}

	public static boolean showInfo(String message) {
		String title = Messages.getString("DialogUtils.information");
		int style = SWT.ICON_INFORMATION | SWT.OK | SWT.APPLICATION_MODAL;

		int ret = showMessageBox(title, message, style);
		// With only an OK button, true means the user pressed OK.
		if (ret == SWT.OK) {
			return true;
		}
		return false;
	}

	public static boolean showWarning(String message) {
		String title = Messages.getString("DialogUtils.warning");
		int style = SWT.ICON_WARNING | SWT.OK | SWT.APPLICATION_MODAL;

		int ret = showMessageBox(title, message, style);
		if (ret == SWT.OK) {
			return true;
		}
		return false;
	}

	public static boolean showWarningOkCancel(String message) {
		String title = Messages.getString("DialogUtils.warning");
		int style = SWT.ICON_WARNING | SWT.OK | SWT.CANCEL | SWT.APPLICATION_MODAL;

		int ret = showMessageBox(title, message, style);
		if (ret == SWT.OK) {
			return true;
		}
		return false;
	}

	/**
	 * Uses the localised error title; the two-argument form accepts any title, and a null title
	 * skips setting one.
	 */
	public static boolean showError(String message) {
		String title = Messages.getString("DialogUtils.error");
		return showError(title, message);
	}

	public static boolean showError(String title, String message) {
		int style = SWT.ICON_ERROR | SWT.OK | SWT.APPLICATION_MODAL;

		int ret = showMessageBox(title, message, style);
		if (ret == SWT.OK) {
			return true;
		}
		return false;
	}

	/**
	 * Returns true only for OK, and false for CANCEL or any other code.
	 */
	public static boolean showErrorOkCancel(String message) {
		String title = Messages.getString("DialogUtils.error");
		return showErrorOkCancel(title, message);
	}

	public static boolean showErrorOkCancel(String title, String message) {
		int style = SWT.ICON_ERROR | SWT.OK | SWT.CANCEL | SWT.APPLICATION_MODAL;

		int ret = showMessageBox(title, message, style);
		if (ret == SWT.OK) {
			return true;
		}
		return false;
	}
}
