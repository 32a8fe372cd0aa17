package garleno.common.fieldnotes;

import garleno.common.GlobalUtils;
import garleno.common.app.BMCDialog;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.action.StatusLineManager;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.internal.gtk.OS;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.extension.AfterEachCallback;
import org.junit.jupiter.api.extension.BeforeEachCallback;
import org.junit.jupiter.api.extension.ExtensionContext;

/**
 * Test support (runs under Xvfb): sets up the main shell and the status line that the program's
 * dialogs and executors look up (counting the background tasks that end), and answers the dialogs
 * the code opens: a message box (DialogUtils) gets OK, a JFace dialog the button id given. The
 * message texts are recorded. Registered as a JUnit extension; runs on the test thread, which owns
 * the display.
 */
public final class DialogAnswerer implements Runnable, BeforeEachCallback, AfterEachCallback {

	private Display display;
	private Shell shell;
	private final List<String> messages = new ArrayList<>();
	private final List<Window> windows = new ArrayList<>();
	private int windowButtonId = Window.OK;
	private boolean running = true;
	private int tasksDone = 0;

	@Override
	public void beforeEach(ExtensionContext context) {
		// Each test gets a new shell and status line; the status line's monitors report to this
		// instance only.
		display = Display.getDefault();
		shell = new Shell(display);
		GlobalUtils.getInstance().setData(GlobalUtils.APP_MAIN_SHELL, shell);
		GlobalUtils.getInstance().setData(GlobalUtils.APP_MAIN_STATUS, new StatusLineManager() {
			@Override
			public IProgressMonitor getProgressMonitor() {
				return new NullProgressMonitor() {
					@Override
					public void done() {
						// Counts every done() on any monitor handed out here, so a task that calls
						// done() twice counts twice.
						tasksDone++;
					}
				};
			}
		});
		// Starts the polling of open dialogs. run() schedules itself again every 100 ms until
		// afterEach clears running.
		display.timerExec(100, this);
	}

	/** Button id pressed in JFace dialogs (IDialogConstants.OK_ID by default). */
	public void setWindowButtonId(int id) {
		windowButtonId = id;
	}

	/** Texts of the message boxes answered so far. */
	public List<String> getMessages() {
		return messages;
	}

	/** JFace dialogs answered so far. */
	public List<Window> getWindows() {
		return windows;
	}

	/** Background tasks (status line monitors) ended so far. */
	public int getTasksDone() {
		return tasksDone;
	}

	/** Runs the event loop until the condition holds or the time is up. */
	public boolean waitFor(java.util.function.BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			if (!display.readAndDispatch()) {
				// The empty timer wakes sleep() within 20 ms, so the condition and the deadline
				// are checked again even when no event arrives.
				display.timerExec(20, () -> { });
				display.sleep();
			}
		}
		return true;
	}

	@Override
	public void afterEach(ExtensionContext context) {
		// A timer already queued still fires once, then returns without scheduling another.
		running = false;
		GlobalUtils.getInstance().setData(GlobalUtils.APP_MAIN_SHELL, null);
		shell.dispose();
	}

	@Override
	public void run() {
		if (!running) {
			return;
		}
		// Only a MessageBox found under this GTK-internal display key is answered. The OS import
		// ties the class to SWT's GTK port.
		Object modal = display.getData("org.eclipse.swt.internal.gtk.getModalDialog");
		if (modal instanceof MessageBox) {
			MessageBox box = (MessageBox) modal;
			messages.add(box.getMessage());
			// The native call takes a C string, hence the trailing NUL. The response carries
			// SWT.OK.
			OS.g_signal_emit_by_name(handleOf(box), "response\0".getBytes(StandardCharsets.US_ASCII), SWT.OK);
		}
		for (Shell s : display.getShells()) {
			// The test's own shell is skipped. JFace sets a dialog's Window as its shell data.
			if (s != shell && !s.isDisposed() && s.isVisible() && s.getData() instanceof Window) {
				// the coffee notice, which comes up when a profile is selected (the stand-in answers
				// unpaid), gets "Not now"
				Button button = findButton(s, s.getData() instanceof BMCDialog ? BMCDialog.ID_CANCEL : windowButtonId);
				// A dialog without the wanted button stays open and unrecorded, and is tried again
				// on the next tick.
				if (button != null) {
					windows.add((Window) s.getData());
					button.notifyListeners(SWT.Selection, new Event());
				}
			}
		}
		display.timerExec(100, this);
	}

	/** The button of a dialog with the given id, or null. */
	public static Button findButton(Composite parent, int id) {
		for (Control c : parent.getChildren()) {
			// JFace keeps a button's id as an Integer in its data. equals() also copes with null
			// data.
			if (c instanceof Button && Integer.valueOf(id).equals(c.getData())) {
				return (Button) c;
			}
			if (c instanceof Composite) {
				Button b = findButton((Composite) c, id);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	private static long handleOf(MessageBox box) {
		try {
			// The native handle is not public. If it cannot be read, the answer fails with
			// IllegalStateException.
			Field f = MessageBox.class.getDeclaredField("handle");
			f.setAccessible(true);
			return f.getLong(box);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
