package garleno.api.groundspeak.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import garleno.api.groundspeak.ui.actions.CreateFieldNotesAction;
import garleno.api.groundspeak.ui.actions.GetFieldNotesAction;
import garleno.api.groundspeak.ui.actions.GetGeocacheAction;
import garleno.api.groundspeak.ui.actions.PostFieldNotesAction;
import garleno.common.GlobalUtils;
import garleno.common.app.ConfigManager;
import garleno.common.data.FieldNoteDataModel;
import garleno.common.data.FieldNoteItem;
import garleno.common.data.FieldNoteStatus;
import garleno.common.documents.DocumentService;
import garleno.common.fieldnotes.FieldNoteImportUtils;
import garleno.common.geocaching.GeocacheLogType;
import garleno.common.plugins.IAsyncAction;
import garleno.common.ui.preferences.PreferenceStoreManager;
import garleno.ui.views.View;
import garleno.ui.views.ViewActionArgs;
import garleno.ui.views.ViewActionType;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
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
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The field notes view in a tab of a shell, made through DocumentService and FieldNotesProvider as
 * the main window makes it: table, filter, sorting and layouts; edits; open, save and close;
 * clipboard; the actions of its menu.
 */
class FieldNotesViewTest {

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
		GlobalUtils.getInstance().setData("garleno.main.shell", shell);
		DocumentService.getInstance().register(new FieldNotesProvider());
		// no layout chosen yet, as on a first start
		Field props = ConfigManager.class.getDeclaredField("props");
		props.setAccessible(true);
		((Properties) props.get(ConfigManager.getInstance())).remove(FieldNotesView.CONFIG_ID_KEY);
	}

	@AfterEach
	void closeShell() {
		for (View view : views) {
			view.closed();
		}
		shell.dispose();
	}

	private FieldNotesView createView() {
		return show((FieldNotesView) DocumentService.getInstance().getProvider(FieldNotesProvider.DOC_TYPE_ID)
				.createView());
	}

	private FieldNotesView show(FieldNotesView view) {
		CTabItem item = new CTabItem(folder, SWT.NONE);
		item.setControl(view.createControl(item));
		folder.setSelection(item);
		shell.layout(true, true);
		shell.open();
		views.add(view);
		return view;
	}

	private static FieldNoteDataModel model(View view) {
		return (FieldNoteDataModel) view.getDataModel();
	}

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
		FieldNoteImportUtils.importFieldNotes(model(view).getList(), new String[] { file });
		waitFor(() -> table(view).getItemCount() == 3);
	}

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
		table(view).setSelection(rows);
		table(view).notifyListeners(SWT.Selection, new Event());
	}

	private static IAction action(FieldNotesView view, String id) {
		MenuManager menu = new MenuManager();
		view.fillMenu(menu);
		IContributionItem item = menu.find(id);
		return item instanceof ActionContributionItem ? ((ActionContributionItem) item).getAction() : null;
	}

	private static FieldNoteItem item(View view, String code) {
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

		table.getColumn(2).notifyListeners(SWT.Selection, new Event());
		waitFor(() -> "GC4D5E6".equals(table.getItem(1).getText(2)));

		text(view, 0).setText("log book");
		waitFor(() -> table.getItemCount() == 1);
		assertEquals("GC4D5E6", table.getItem(0).getText(2));
	}

	@Test
	void layoutChoiceAndImagePreferencesAreReadBack() throws Exception {
		FieldNotesView view = createView();
		MenuManager viewMenu = new MenuManager();
		view.initMenuManager(viewMenu);
		assertTrue(((ActionContributionItem) viewMenu.find(FieldNotesViewConfigActions.DEFAULT_VIEW_ID)).getAction().isChecked());
		IAction extended = ((ActionContributionItem) viewMenu.find(FieldNotesViewConfigActions.VIEW_ID_EXTENDED))
				.getAction();
		extended.run();
		assertEquals(19, table(view).getColumnCount());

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
		model(view).setDirty(false);

		select(view, 0);
		Text logText = text(view, 1);
		waitFor(() -> "Nice cache, thanks!".equals(logText.getText()));
		logText.setText("Found with my dog");
		assertEquals("Found with my dog", item(view, "GC1A2B3").getLogText());
		assertTrue(model(view).isDirty());

		select(view, 0, 1, 2);
		IAction favourite = action(view, "garleno.fieldnotes.favourite");
		favourite.setChecked(true);
		favourite.run();
		assertTrue(item(view, "GC1A2B3").getFavourite());
		// A "Didn't find it" note is not made a favourite
		assertEquals(GeocacheLogType.DNF, item(view, "GC7F8G9").getLogType());
		assertFalse(item(view, "GC7F8G9").getFavourite());
	}

	@Test
	void logDateWithDateOnlyKeepsEachNotesTime() {
		FieldNoteItem note = new FieldNoteItem();
		Calendar cal = Calendar.getInstance();
		cal.set(2023, Calendar.JUNE, 10, 8, 15, 0);
		note.setLogDate(cal.getTime());
		FieldNoteItem undated = new FieldNoteItem();

		cal.set(2024, Calendar.JANUARY, 2, 20, 30, 0);
		Date date = cal.getTime();
		FieldNotesView.setLogDate(List.of(note, undated), date, true);

		cal.setTime(note.getLogDate());
		assertEquals(2024, cal.get(Calendar.YEAR));
		assertEquals(2, cal.get(Calendar.DAY_OF_MONTH));
		assertEquals(8, cal.get(Calendar.HOUR_OF_DAY));
		assertEquals(15, cal.get(Calendar.MINUTE));
		// A note without a date takes the whole date
		assertEquals(date, undated.getLogDate());
	}

	@Test
	void saveThenOpenRestoresNotes(@TempDir Path dir) throws Exception {
		FieldNotesView view = createView();
		importNotes(view);
		String filename = dir.resolve("notes.db").toString();

		view.onAction(new ViewActionArgs(ViewActionType.SAVE, filename));
		assertTrue(Files.exists(Paths.get(filename)));
		assertFalse(model(view).isDirty());
		assertEquals(filename, model(view).getFilename());

		FieldNotesView opened = createView();
		opened.onAction(new ViewActionArgs(ViewActionType.OPEN, filename));
		waitFor(() -> table(opened).getItemCount() == 3);
		assertEquals("Log book is full", item(opened, "GC4D5E6").getLogText());
		assertFalse(model(opened).isDirty());
	}

	@Test
	void closeIsRefusedWithUnsavedChangesUnlessConfirmed() throws Exception {
		FieldNotesView view = createView();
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
			display.post(key);
			key.type = SWT.KeyUp;
			display.post(key);
		});
		ViewActionArgs dirty = new ViewActionArgs(ViewActionType.TRY_CLOSE, "Notes 1");
		view.onAction(dirty);
		assertFalse(dirty.doit);
	}

	@Test
	void cutCopyPasteAndDeleteNotes() throws Exception {
		FieldNotesView view = createView();
		importNotes(view);
		List<FieldNoteItem> list = model(view).getList();

		select(view, 0, 1);
		view.onCopy();
		view.onDelete();
		waitFor(() -> table(view).getItemCount() == 1);
		assertEquals(1, list.size());

		view.onPaste();
		waitFor(() -> table(view).getItemCount() == 3);
		assertTrue(item(view, "GC1A2B3") != null && item(view, "GC7F8G9") != null);
		assertEquals("Nice cache, thanks!", item(view, "GC1A2B3").getLogText());

		select(view, 0);
		String cut = table(view).getItem(0).getText(2);
		view.onCut();
		waitFor(() -> table(view).getItemCount() == 2);
		view.onPaste();
		waitFor(() -> table(view).getItemCount() == 3);
		assertTrue(item(view, cut) != null);
	}

	/** The view with its actions recorded instead of run against the sites. */
	static class RecordingView extends FieldNotesView {
		final List<IAsyncAction> executed = new ArrayList<>();

		@Override
		protected boolean executeAction(IAsyncAction action) {
			executed.add(action);
			return true;
		}
	}

	@Test
	void menuRunsSiteActions() throws Exception {
		RecordingView view = (RecordingView) show(new RecordingView());
		action(view, "garleno.fieldnotes.getFieldNotes").run();
		action(view, "garleno.fieldnotes.createFieldNotes").run();
		assertFalse(action(view, "garleno.fieldnotes.getGeocache").isEnabled());

		importNotes(view);
		select(view, 0);
		action(view, "garleno.fieldnotes.getGeocache").run();

		assertEquals(3, view.executed.size());
		assertTrue(view.executed.get(0) instanceof GetFieldNotesAction);
		assertTrue(view.executed.get(1) instanceof CreateFieldNotesAction);
		assertTrue(view.executed.get(2) instanceof GetGeocacheAction);
	}

	@Test
	void postRunsOnlyAfterCheckPasses() throws Exception {
		RecordingView view = (RecordingView) show(new RecordingView());
		importNotes(view);
		FieldNoteItem note = item(view, "GC1A2B3");
		note.setFieldNoteStatus(FieldNoteStatus.NEW);
		note.setLogText("");
		select(view, 0);

		// An empty log text blocks posting: the checker's dialog is closed, nothing is posted
		display.timerExec(500, () -> {
			for (Shell s : display.getShells()) {
				if (s != shell) {
					s.close();
				}
			}
		});
		action(view, "garleno.fieldnotes.post").run();
		assertEquals(0, view.executed.size());

		note.setLogText("Found it, thanks");
		action(view, "garleno.fieldnotes.post").run();
		assertEquals(1, view.executed.size());
		assertTrue(view.executed.get(0) instanceof PostFieldNotesAction);

		assertNull(action(view, "garleno.fieldnotes.postTest"));
		PreferenceStoreManager.getStore().setValue("garleno.preferences.fieldnotes.testing", true);
		try {
			assertNotNull(action(view, "garleno.fieldnotes.postTest"));
		} finally {
			PreferenceStoreManager.getStore().setToDefault("garleno.preferences.fieldnotes.testing");
		}
	}
}
