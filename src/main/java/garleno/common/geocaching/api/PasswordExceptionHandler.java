package garleno.common.geocaching.api;

import garleno.common.Messages;
import garleno.common.data.FieldNoteItem;
import garleno.common.ui.DisplayUtils;
import garleno.common.ui.RunnableWithResult;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;

/**
 * Handles a log refused for a missing (required) or wrong cache password: asks the user for the
 * password on the UI thread and, when one is given, puts it into the item so the post is tried
 * again.
 */
public class PasswordExceptionHandler implements PostLogExceptionHandler {

	private final boolean required;

	/**
	 * @param required true for a missing password, false for a wrong one
	 */
	public PasswordExceptionHandler(boolean required) {
		this.required = required;
	}

	@Override
	public boolean handle(final FieldNoteItem item, PostLogException e) {
		// A null code or name shows as "null" in the dialog title.
		final String title = String.format("%s %s", item.getGeocacheCode(), item.getGeocacheName());
		final String message = Messages.getString(required
				? "PasswordExceptionHandler.passwordRequired"
				: "PasswordExceptionHandler.passwordInvalid");

		RunnableWithResult<String> runnable = new RunnableWithResult<String>() {

			@Override
			public void run() {
				InputDialog dialog = new InputDialog(DisplayUtils.getShell(), title, message,
						item.getOptPassword(), null);
				// Cancelling gives null, which counts the same as an empty entry below.
				setResult(dialog.open() == Window.OK ? dialog.getValue() : null);
			}
		};
		// syncExec blocks this thread until the dialog closes, so the result is set before it is
		// read.
		DisplayUtils.syncExec(runnable);

		String password = runnable.getResult();
		// With no password, the item is left unchanged and no retry is asked for.
		if (password == null || password.isEmpty()) {
			return false;
		}
		item.setOptPassword(password);
		return true;
	}
}
