/*
 * Drives a field-notes view inside a tab of a real SWT shell and checks it by reaching into its
 * widget tree and firing SWT events by hand. Each setup builds a fresh shell and tab folder,
 * publishes the shell under a global key, registers the provider and, through reflection, drops
 * any stored layout choice so every view starts on the default layout. The helpers find the table
 * and text boxes by their order in the tree, pump the event loop until a condition holds, and fill
 * the view's menu for the current selection before an action is read from it. Dialogs that block
 * are answered by display timers that are scheduled before the blocking call.
 */
package garleno.api.groundspeak.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import garleno.api.groundspeak.ui.actions.PostFieldNotesAction;
import garleno.common.GlobalUtils;
import garleno.common.app.ConfigManager;
import garleno.common.data.FieldNoteDataModel;
import garleno.common.data.FieldNoteItem;
import garleno.common.data.FieldNoteStatus;
import garleno.common.documents.DocumentService;
import garleno.common.fieldnotes.DialogAnswerer;
import garleno.common.fieldnotes.FieldNoteImportUtils;
import garleno.common.geocaching.GeocacheLogType;
import garleno.common.plugins.IAsyncAction;
import garleno.common.ui.dialogs.EditLogDateDialog;
import garleno.common.ui.preferences.PreferenceStoreManager;
import garleno.ui.views.View;
import garleno.ui.views.ViewActionArgs;
import garleno.ui.views.ViewActionType;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The field notes view in a tab of a shell, made through DocumentService and FieldNotesProvider as
 * the main window makes it: table, filter, sorting and layouts; edits of text, options and date;
 * close with unsaved changes; the checks before posting.
 */
class FieldNotesViewTest {

	/**
	 * One display is shared by every test on this thread, while the shell and folder are rebuilt
	 * for each test; views remembers every shown view so teardown can call closed() on each one
	 * before the shell is disposed.
	 */
	private final Display display = Display.getDefault();
	private final List<View> views = new ArrayList<>();
	private Shell shell;
	private CTabFolder folder;

	@BeforeEach
	void openShell() throws Exception {
		shell = new Shell(display);
		shell.setLayout(new FillLayout());
		shell.setSize(1000, 600);
		folder = new CTabFolder(shell, SWT.NONE);
		// Set before any view is made, so code that looks up the main shell under this key finds
		// this test's shell.
		GlobalUtils.getInstance().setData("garleno.main.shell", shell);
		DocumentService.getInstance().register(new FieldNotesProvider());
		// no layout chosen yet, as on a first start
		Field props = ConfigManager.class.getDeclaredField("props");
		props.setAccessible(true);
		((Properties) props.get(ConfigManager.getInstance())).remove(FieldNotesView.CONFIG_ID_KEY);
	}

	@AfterEach
	void closeShell() {
		// closed() runs while the widgets still exist; the shell and everything in it are disposed
		// only afterwards.
		for (View view : views) {
			view.closed();
		}
		shell.dispose();
	}

	private FieldNotesView createView() {
		// The provider was registered in setup, and its view is cast because only FieldNotesView
		// offers the menu and data-model calls the tests use.
		return show((FieldNotesView) DocumentService.getInstance().getProvider(FieldNotesProvider.DOC_TYPE_ID)
				.createView());
	}

	private FieldNotesView show(FieldNotesView view) {
		// The tab item is the parent of the view's control; layout(true, true) sizes the table
		// before the shell opens, so its rows and columns can be read at once.
		CTabItem item = new CTabItem(folder, SWT.NONE);
		item.setControl(view.createControl(item));
		folder.setSelection(item);
		shell.layout(true, true);
		shell.open();
		// The view's index in views must equal its tab's index in folder, because control() looks
		// the tab up that way; this holds only while no tab is removed.
		views.add(view);
		return view;
	}

	private static FieldNoteDataModel model(View view) {
		return (FieldNoteDataModel) view.getDataModel();
	}

	/**
	 * Polls for at most 5000 ms: it drains every pending event, then sleeps 10 ms and checks
	 * again. An interrupt ends the wait early, and the final assert fails the test if the
	 * condition never held.
	 */
	private void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			while (display.readAndDispatch()) {
				// dispatch all
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				break;
			}
		}
		assertTrue(condition.getAsBoolean(), "condition not reached");
	}

	/** Imports the three notes of the test file, sorted by log date: GC1A2B3, GC7F8G9, GC4D5E6. */
	private void importNotes(FieldNotesView view) throws Exception {
		String file = Paths.get(getClass().getResource("/fieldnotesview/geocache_visits.txt").toURI()).toString();
		// The import writes into the model's list, and the table fills only as events are
		// dispatched, which is why the wait for three rows follows.
		FieldNoteImportUtils.importFieldNotes(model(view).getList(), new String[] { file });
		waitFor(() -> table(view).getItemCount() == 3);
	}

	/**
	 * Depth-first and parent before children, so results come in widget-creation order; text(view,
	 * 0) and table(view) rely on that order.
	 */
	static <T extends Control> List<T> find(Control control, Class<T> type, List<T> result) {
		if (type.isInstance(control)) {
			result.add(type.cast(control));
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				find(child, type, result);
			}
		}
		return result;
	}

	private Control control(View view) {
		// indexOf gives -1 for a view that was never shown, and getItem then throws.
		return folder.getItem(views.indexOf(view)).getControl();
	}

	private Table table(View view) {
		return find(control(view), Table.class, new ArrayList<>()).get(0);
	}

	/** The filter box comes first, the log text box second. */
	private Text text(View view, int index) {
		return find(control(view), Text.class, new ArrayList<>()).get(index);
	}

	private void select(View view, int... rows) {
		// Setting the selection from code fires no Selection event, so one is sent by hand for the
		// view to pick up the new rows.
		table(view).setSelection(rows);
		table(view).notifyListeners(SWT.Selection, new Event());
	}

	/** An action of the view's menu, shown as the menu bar shows it: filled for the selection. */
	static IAction action(Shell shell, FieldNotesView view, String id) {
		// The Show event on the created menu makes the manager fill it for the current selection,
		// as opening the menu bar would; find returns null when the id is absent, and so does this
		// method, which the posting test uses to check a hidden action.
		MenuManager menu = view.getMenuManager();
		menu.createContextMenu(shell).notifyListeners(SWT.Show, new Event());
		IContributionItem item = menu.find(id);
		return item instanceof ActionContributionItem ? ((ActionContributionItem) item).getAction() : null;
	}

	private IAction action(FieldNotesView view, String id) {
		return action(shell, view, id);
	}

	private static FieldNoteItem item(View view, String code) {
		// Returns the first note with the code, or null when none has it.
		for (FieldNoteItem item : model(view).getList()) {
			if (code.equals(item.getGeocacheCode())) {
				return item;
			}
		}
		return null;
	}

	@Test
	void tableShowsFiltersAndSortsNotes() throws Exception {
		FieldNotesView view = createView();
		importNotes(view);
		Table table = table(view);

		// Standard layout: 15 columns, the code in the third
		assertEquals(15, table.getColumnCount());
		assertEquals("GC7F8G9", table.getItem(1).getText(2));

		// A click on the code column sorts by code: GC1A2B3, GC4D5E6, GC7F8G9, so the second row
		// changes from GC7F8G9 to GC4D5E6.
		table.getColumn(2).notifyListeners(SWT.Selection, new Event());
		waitFor(() -> "GC4D5E6".equals(table.getItem(1).getText(2)));

		// Only one of the three imported notes matches this filter text.
		text(view, 0).setText("log book");
		waitFor(() -> table.getItemCount() == 1);
		assertEquals("GC4D5E6", table.getItem(0).getText(2));
	}

	@Test
	void layoutChoiceAndImagePreferencesAreReadBack() throws Exception {
		FieldNotesView view = createView();
		MenuManager viewMenu = new MenuManager();
		// A separate manager is filled so the checked state of the layout actions can be read
		// without the main window.
		view.initMenuManager(viewMenu);
		assertTrue(((ActionContributionItem) viewMenu.find(FieldNotesViewConfigActions.DEFAULT_VIEW_ID)).getAction().isChecked());
		IAction extended = ((ActionContributionItem) viewMenu.find(FieldNotesViewConfigActions.VIEW_ID_EXTENDED))
				.getAction();
		// Switching to the extended layout takes the table from 15 to 19 columns.
		extended.run();
		assertEquals(19, table(view).getColumnCount());

		// Set before the second view exists, so that view builds its table with the new setting;
		// it keeps 19 columns because the layout choice carries over to new views. The finally
		// block restores the default for later tests.
		PreferenceStoreManager.getStore().setValue("garleno.preferences.fieldnotes.rating_as_image", false);
		try {
			FieldNotesView second = createView();
			assertEquals(19, table(second).getColumnCount());
			FieldNoteItem note = new FieldNoteItem();
			note.setGeocacheCode("GC1A2B3");
			note.setRatingDifficulty(2.5);
			model(second).getList().add(note);
			waitFor(() -> table(second).getItemCount() == 1);
			// Difficulty as text, not as a picture
			assertEquals("2.5", table(second).getItem(0).getText(5));
		} finally {
			PreferenceStoreManager.getStore().setToDefault("garleno.preferences.fieldnotes.rating_as_image");
		}
	}

	@Test
	void editsOfSelectedNotesMarkDocumentDirty() throws Exception {
		FieldNotesView view = createView();
		importNotes(view);
		// The import leaves the model dirty; clearing the flag here lets the next assert prove the
		// text edit set it again.
		model(view).setDirty(false);

		select(view, 0);
		Text logText = text(view, 1);
		// The log text box is filled from the selected note; the edit waits for that so the note's
		// own text does not replace it afterwards.
		waitFor(() -> "Nice cache, thanks!".equals(logText.getText()));
		logText.setText("Found with my dog");
		assertEquals("Found with my dog", item(view, "GC1A2B3").getLogText());
		assertTrue(model(view).isDirty());

		select(view, 0, 1, 2);
		IAction favourite = action(view, "garleno.fieldnotes.favourite");
		// Calling run() directly does not toggle a JFace check-box action, which only a menu click
		// does, so the checked state is set first.
		favourite.setChecked(true);
		favourite.run();
		assertTrue(item(view, "GC1A2B3").getFavourite());
		// A "Didn't find it" note is not made a favourite
		assertEquals(GeocacheLogType.DNF, item(view, "GC7F8G9").getLogType());
		assertFalse(item(view, "GC7F8G9").getFavourite());

		// A new day for two notes, date only: each keeps its own time
		List<FieldNoteItem> notes = List.of(item(view, "GC1A2B3"), item(view, "GC7F8G9"));
		// The original times are kept so each note's time of day can be compared after only its
		// date changes.
		List<Date> before = List.of(notes.get(0).getLogDate(), notes.get(1).getLogDate());
		select(view, 0, 1);
		// The dialog blocks inside run(), so this timer is scheduled first; it sets the date in
		// the first DateTime, ticks the first check box and presses OK.
		display.timerExec(500, () -> {
			for (Shell s : display.getShells()) {
				if (s.getData() instanceof EditLogDateDialog) {
					find(s, DateTime.class, new ArrayList<>()).get(0).setDate(2024, Calendar.JANUARY, 2);
					find(s, Button.class, new ArrayList<>()).stream().filter(b -> (b.getStyle() & SWT.CHECK) != 0)
							.findFirst().get().setSelection(true);
					DialogAnswerer.findButton(s, IDialogConstants.OK_ID).notifyListeners(SWT.Selection, new Event());
				}
			}
		});
		action(view, "garleno.fieldnotes.editLogDate").run();
		// Expected value: the note's old date and time with year, month and day replaced, so any
		// change to the time of day fails the assert.
		for (int i = 0; i < 2; i++) {
			Calendar expected = Calendar.getInstance();
			expected.setTime(before.get(i));
			expected.set(2024, Calendar.JANUARY, 2);
			assertEquals(expected.getTime(), notes.get(i).getLogDate());
		}
	}

	@Test
	void closeIsRefusedWithUnsavedChangesUnlessConfirmed() throws Exception {
		FieldNotesView view = createView();
		// A new view with no notes has nothing unsaved, so the close is allowed.
		ViewActionArgs clean = new ViewActionArgs(ViewActionType.TRY_CLOSE, "Notes 1");
		view.onAction(clean);
		assertTrue(clean.doit);

		importNotes(view);
		assertTrue(model(view).isDirty());
		// The confirmation is answered with Escape
		display.timerExec(1000, () -> {
			Event key = new Event();
			key.type = SWT.KeyDown;
			key.keyCode = SWT.ESC;
			// Posted events go through the system queue to the focused confirmation box, and
			// Escape answers it as a refusal, so doit ends false.
			display.post(key);
			key.type = SWT.KeyUp;
			display.post(key);
		});
		ViewActionArgs dirty = new ViewActionArgs(ViewActionType.TRY_CLOSE, "Notes 1");
		view.onAction(dirty);
		assertFalse(dirty.doit);
	}

	/** Posts the selected notes and answers the checker's dialog with the given button. */
	private void post(FieldNotesView view, int buttonId) {
		// Every shell except the test's own that has a button with the id gets it pressed; the
		// null check skips shells without that button.
		display.timerExec(500, () -> {
			for (Shell s : display.getShells()) {
				Button button = s != shell ? DialogAnswerer.findButton(s, buttonId) : null;
				if (button != null) {
					button.notifyListeners(SWT.Selection, new Event());
				}
			}
		});
		// run() returns only after the checker's dialog is closed by the timer above.
		action(view, "garleno.fieldnotes.post").run();
	}

	/** The view with its actions recorded instead of run against the sites. */
	static class RecordingView extends FieldNotesView {
		/**
		 * Actions the view would start, in order.
		 */
		final List<IAsyncAction> executed = new ArrayList<>();

		@Override
		protected boolean executeAction(IAsyncAction action) {
			executed.add(action);
			return true;
		}
	}

	@Test
	void postRunsOnlyAfterCheckPasses() throws Exception {
		// Shown directly rather than through the provider, since the provider would make a plain
		// FieldNotesView.
		RecordingView view = (RecordingView) show(new RecordingView());
		importNotes(view);
		FieldNoteItem note = item(view, "GC1A2B3");
		// A NEW note with an empty log text is the case the checker rejects outright.
		note.setFieldNoteStatus(FieldNoteStatus.NEW);
		note.setLogText("");
		select(view, 0);

		// An empty log text is an error: the checker's dialog has only OK, and nothing is posted
		post(view, IDialogConstants.OK_ID);
		assertEquals(0, view.executed.size());

		// A note posted before is a warning: Cancel stops, OK goes on
		note.setLogText("Found it, thanks");
		note.setFieldNoteStatus(FieldNoteStatus.POSTED);
		post(view, IDialogConstants.CANCEL_ID);
		assertEquals(0, view.executed.size());
		// After OK on the warning exactly one action is recorded, and it is the post action.
		post(view, IDialogConstants.OK_ID);
		assertEquals(1, view.executed.size());
		assertTrue(view.executed.get(0) instanceof PostFieldNotesAction);

		// The test-post action is absent from the menu until the testing preference is on; the
		// finally block sets it back to default.
		assertNull(action(view, "garleno.fieldnotes.postTest"));
		PreferenceStoreManager.getStore().setValue("garleno.preferences.fieldnotes.testing", true);
		try {
			assertNotNull(action(view, "garleno.fieldnotes.postTest"));
		} finally {
			PreferenceStoreManager.getStore().setToDefault("garleno.preferences.fieldnotes.testing");
		}
	}
}
