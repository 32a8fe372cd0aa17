package garleno.common.ws;

import static org.junit.jupiter.api.Assertions.assertTrue;

import garleno.common.plugins.IAsyncAction;
import garleno.common.plugins.PluginExecutor;
import garleno.common.ui.DisplayUtils;
import garleno.common.ui.ShellRunnable;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Synchronizer;

/**
 * Test support: runs an action through PluginExecutor as the views do (under its progress dialog,
 * on this thread's display), and answers the message boxes DialogUtils opens instead of showing
 * them: each is recorded with its title and text, and answered OK.
 */
public final class ActionTestSupport {

	/** A message box the action asked for. */
	public static final class Message {
		public final String title;
		public final String text;

		Message(String title, String text) {
			this.title = title;
			this.text = text;
		}

		@Override
		public String toString() {
			return title + ": " + text;
		}
	}

	/**
	 * syncExec may run on the action's worker thread while the test thread reads the list.
	 */
	private static final List<Message> messages = new CopyOnWriteArrayList<>();

	/**
	 * Answers DialogUtils' message boxes (ShellRunnables) on the calling thread; every other
	 * runnable runs on the UI thread as usual.
	 */
	private static final class AnsweringSynchronizer extends Synchronizer {

		AnsweringSynchronizer(Display display) {
			super(display);
		}

		@Override
		protected void syncExec(Runnable runnable) {
			// The box is never shown. The runnable only gets its result set.
			if (runnable instanceof ShellRunnable) {
				// These are the anonymous subclass's fields holding the captured title and
				// message. A missing one yields null.
				messages.add(new Message(field(runnable, "val$title"), field(runnable, "val$message")));
				try {
					// result is declared on ShellRunnable itself, not on the runtime subclass, so
					// it is looked up there.
					Field result = ShellRunnable.class.getDeclaredField("result");
					result.setAccessible(true);
					result.setInt(runnable, SWT.OK);
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
				return;
			}
			super.syncExec(runnable);
		}

		private static String field(Object o, String name) {
			try {
				Field f = o.getClass().getDeclaredField(name);
				f.setAccessible(true);
				return (String) f.get(o);
			} catch (ReflectiveOperationException e) {
				return null;
			}
		}
	}

	/**
	 * Runs the action as FieldNotesView.executeAction does and returns the message boxes it
	 * showed, in order.
	 */
	public static synchronized List<Message> run(IAsyncAction action) {
		Display display = DisplayUtils.getDisplay();
		Synchronizer synchronizer = display.getSynchronizer();
		// Restored in finally, also when the action or the assertion throws.
		display.setSynchronizer(new AnsweringSynchronizer(display));
		messages.clear();
		try {
			assertTrue(PluginExecutor.getInstance().executeSync(action), "action ran");
		} finally {
			display.setSynchronizer(synchronizer);
		}
		// A copy, so the next run's clear() leaves the returned list intact.
		return new ArrayList<>(messages);
	}
}
