/*
 * Drives the main window through its own methods with real SWT, while DialogAnswerer answers
 * message boxes and dialogs and records their messages and windows. Once per class a fresh profile
 * is registered, set as the profile the start-up dialog picks on its own, and logged in, and the
 * connect service gets time to deliver its first messages. Each test opens a window and waits for
 * the field-notes tab that start-up opens; teardown exits the window and, through reflection,
 * removes the window's listeners from shared services and from the display's filter table. Tests
 * that call a blocking method, such as Preferences or site log-in, schedule timers first so the
 * dialog can be answered from inside its own event loop.
 */
package garleno.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import garleno.api.groundspeak.GcWebService;
import garleno.api.groundspeak.ui.FieldNotesProvider;
import garleno.api.groundspeak.ui.actions.FieldNotesDocumentTest;
import garleno.common.GlobalUtils;
import garleno.common.Messages;
import garleno.common.app.LanguageService;
import garleno.common.app.StorageService;
import garleno.common.app.SystemConfigService;
import garleno.common.app.UserProfile;
import garleno.common.app.UserProfileService;
import garleno.common.app.WebConnectService;
import garleno.common.data.FieldNoteDataModel;
import garleno.common.data.FieldNoteItem;
import garleno.common.fieldnotes.DialogAnswerer;
import garleno.common.fieldnotes.FieldNotesFormatUtils;
import garleno.common.geocaching.GeocacheLogType;
import garleno.common.geocaching.GeocacheSite;
import garleno.common.plugins.AsyncContext;
import garleno.common.ui.dialogs.NewVersionDialog;
import garleno.common.ui.dialogs.OAuthLoginDialog;
import garleno.common.ui.dialogs.PasswordLoginDialog;
import garleno.common.ui.preferences.PreferenceStoreManager;
import garleno.common.ui.preferences.Preferences;
import garleno.common.ws.LoginRequiredException;
import garleno.documents.intro.IntroViewProvider;
import garleno.http.WebClientManager;
import garleno.ui.views.ViewActionArgs;
import garleno.ui.views.ViewActionType;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.beltelin.events.ListenerList;
import org.beltelin.http.WebClient;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

/**
 * The main window under Xvfb, driven through its own methods: profile selection on start, the
 * document tabs (new, welcome page, open, save, close, Window menu), the Edit commands, Preferences,
 * site log-in and log-out, the new version notice, script layouts, and the language switch with its
 * restart prompt. Message boxes and dialogs are answered with OK. The log-in and version tests need
 * the stand-in (stubs/start.sh).
 */
class GarlenoTest {

	/**
	 * Shared by every test; the window's start-up selects it through the saved last-profile
	 * setting.
	 */
	private static UserProfile profile;

	private final Display display = Display.getDefault();
	private Garleno window;

	@RegisterExtension
	final DialogAnswerer answerer = new DialogAnswerer();

	@TempDir
	Path dir;

	@BeforeAll
	static void rememberProfile() throws Exception {
		// A random id and a base-36 nanoTime suffix keep the name unique across runs.
		profile = new UserProfile(UUID.randomUUID().toString(), "Shell" + Long.toString(System.nanoTime(), 36));
		UserProfileService.getInstance().registerUserProfile(profile);
		// The profile dialog picks the last profile. It is logged in already, so only the version
		// test below sees a log-in.
		SystemConfigService.getInstance().setString("garleno.dialog.select_profile.last_profile", profile.getName());
		SystemConfigService.getInstance().setBoolean("garleno.dialog.select_profile.auto_select", true);
		UserProfileService.getInstance().login(profile, "");

		// The connect service's first messages (from the stand-in) arrive before any
		// window listens, so only the version test below shows the new version dialog.
		WebConnectService connect = WebConnectService.getInstance();
		// Waits up to 3000 ms for the connection, then polls the version message up to 50 times at
		// 50 ms, about 2.5 s; the tests go on either way.
		if (connect.waitForConnection(3000)) {
			for (int i = 0; i < 50 && connect.getSystemMessage("version") == null; i++) {
				Thread.sleep(50);
			}
		}
	}

	@BeforeEach
	void openWindow() {
		// With blocking off, open() returns at once and the test pumps events itself.
		window = new Garleno();
		window.setBlockOnOpen(false);
		window.open();
		// After the first activation the profile is selected and a field-notes tab opens
		assertTrue(answerer.waitFor(() -> window.getTabCount() == 1, 10000), "no field-notes tab after start");
	}

	@AfterEach
	void closeWindow() throws Exception {
		// The shell is already null when a test closed the window, as the language test does, so
		// onExit is skipped then.
		if (window.getShell() != null) {
			window.onExit();
		}
		// The condition is never true, so this just dispatches events for 200 ms to let closing
		// finish; the result is ignored.
		answerer.waitFor(() -> false, 200);
		removeWindowListeners();
	}

	@Test
	void startSelectsProfileAndOpensFieldNotes() {
		assertSame(profile, UserProfileService.getInstance().getCurrentProfile());
		assertEquals("GarleNo Lite - " + profile.getName(), window.getShell().getText());
		assertEquals(FieldNotesProvider.DOC_TYPE_ID, window.getCurrentTabInfo().docTypeId);
		assertTrue(window.getCurrentDataModel() instanceof FieldNoteDataModel);
	}

	@Test
	void newWelcomeTabAndWindowMenu() {
		// The welcome page becomes a second tab and the current one.
		window.onNew(IntroViewProvider.DOC_TYPE_ID);
		assertEquals(2, window.getTabCount());
		assertEquals(IntroViewProvider.DOC_TYPE_ID, window.getCurrentTabInfo().docTypeId);

		MenuManager windowMenu = (MenuManager) window.getMenuBarManager().find("garleno.menu.window");
		IContributionItem[] items = windowMenu.getItems();
		// One Window menu entry per tab, in tab order; the text carries its mnemonic and the
		// accelerator is MOD3 plus the digit.
		assertEquals(2, items.length);
		IAction second = ((ActionContributionItem) items[1]).getAction();
		assertEquals("&2: " + IntroViewProvider.DOC_TYPE_NAME + " 1", second.getText());
		assertEquals(SWT.MOD3 + '2', second.getAccelerator());

		((ActionContributionItem) items[0]).getAction().run();
		assertEquals(FieldNotesProvider.DOC_TYPE_ID, window.getCurrentTabInfo().docTypeId);

		// The welcome tab is selected again and closed, leaving one tab and one menu entry.
		window.onActivate(1);
		assertTrue(window.closeTab(window.getCurrentTabInfo(), true));
		assertEquals(1, window.getTabCount());
		assertEquals(1, windowMenu.getItems().length);

		// With the last tab closed, its view's menu leaves the menu bar
		assertNotNull(window.getMenuBarManager().find("garleno.menu.fieldnotes"));
		assertTrue(window.closeTab(window.getCurrentTabInfo(), true));
		assertEquals(0, windowMenu.getItems().length);
		assertNull(window.getMenuBarManager().find("garleno.menu.fieldnotes"));
	}

	/**
	 * Two full notes with different log types and log times, built by the document test's helper.
	 */
	private static List<FieldNoteItem> notes() {
		return List.of(FieldNotesDocumentTest.note("GC1AAAA", GeocacheLogType.FOUND_IT, 1714557600000L),
				FieldNotesDocumentTest.note("GC1BBBB", GeocacheLogType.DNF, 1714464000000L));
	}

	private static List<String> xml(List<FieldNoteItem> items) {
		return items.stream().map(FieldNotesFormatUtils::toXML).collect(Collectors.toList());
	}

	@Test
	void editSelectAllCutAndPasteNotes() throws Exception {
		FieldNoteDataModel model = (FieldNoteDataModel) window.getCurrentDataModel();
		model.getList().addAll(notes());
		// Dispatches events for 300 ms so the table shows both notes before they are copied and
		// selected.
		answerer.waitFor(() -> false, 300);
		// The XML of each note before the cut, compared with the pasted notes afterwards.
		List<String> copied = xml(model.getList());

		// The Edit commands act on the focused control, so the table gets the focus first.
		window.getCurrentTabInfo().setFocus();
		assertTrue(display.getFocusControl() instanceof Table);
		window.onSelectAll();
		assertEquals(2, ((Table) display.getFocusControl()).getSelectionCount());

		window.onCut();
		assertEquals(0, model.getList().size());
		window.onPaste();
		// every field the program's clipboard text carries
		assertEquals(copied, xml(model.getList()));

		window.onSelectAll();
		// Delete pressed on a button of another window, here Preferences, leaves the notes alone
		inPreferences(s -> {
			Button cancel = DialogAnswerer.findButton(s, IDialogConstants.CANCEL_ID);
			cancel.setFocus();
			Event key = new Event();
			key.keyCode = SWT.DEL;
			key.character = SWT.DEL;
			cancel.notifyListeners(SWT.KeyDown, key);
			// Pressing Cancel closes Preferences, and the notes must still be there afterwards.
			press(s, IDialogConstants.CANCEL_ID);
		});
		assertEquals(2, model.getList().size());
		// With the table focused and both rows selected, Delete removes every note.
		window.onDelete();
		assertEquals(0, model.getList().size());
	}

	@Test
	void saveAndOpenFieldNotes() throws Exception {
		FieldNoteDataModel model = (FieldNoteDataModel) window.getCurrentDataModel();
		List<FieldNoteItem> notes = notes();
		model.getList().addAll(notes);
		// The save below is only meaningful once adding the notes has marked the tab dirty.
		answerer.waitFor(() -> window.getCurrentTabInfo().dirty, 2000);

		String filename = dir.resolve("notes.db").toString();
		// A SAVE action with a file name saves without a file dialog; the tab title then becomes
		// the file's name and the dirty mark goes away.
		window.getCurrentTabInfo().view.onAction(new ViewActionArgs(ViewActionType.SAVE, filename));
		assertTrue(answerer.waitFor(() -> "notes.db".equals(window.getCurrentTabInfo().title), 5000), "title not set");
		assertFalse(window.getCurrentTabInfo().dirty);
		assertTrue(new File(filename).isFile());

		// Save again goes to the same file without asking, and replaces the notes
		model.getList().remove(1);
		window.onSave();
		assertTrue(answerer.waitFor(() -> !window.getCurrentTabInfo().dirty, 5000));

		// The file opens in a second tab, and only the first note is expected because the second
		// was removed before the last save.
		window.onOpenFiles(new String[] { filename });
		assertEquals(2, window.getTabCount());
		assertTrue(answerer.waitFor(() -> "notes.db".equals(window.getCurrentTabInfo().title), 5000));
		// every field the document stores
		assertEquals(FieldNotesDocumentTest.fields(notes.subList(0, 1)),
				FieldNotesDocumentTest.fields(((FieldNoteDataModel) window.getCurrentDataModel()).getList()));
	}

	@Test
	void scriptAddsColumnLayoutAfterReload() throws Exception {
		// The script is copied into the application home folder; the first Tools entry reloads
		// scripts, after which the script's layout shows in the View menu.
		Path script = Paths.get(StorageService.getInstance().getAppHomePath("TableViewConfig.js"));
		Files.copy(Paths.get(resource("TableViewConfig.js")), script);
		try {
			assertFalse(viewMenuTexts().contains("Code and name"));

			MenuManager tools = (MenuManager) window.getMenuBarManager().find("garleno.menu.tools");
			((ActionContributionItem) tools.getItems()[0]).getAction().run();
			assertTrue(viewMenuTexts().contains("Code and name"));
		} finally {
			// The script is deleted and scripts reloaded even on failure, so later tests do not
			// see the extra layout; the final assert checks that it is gone.
			Files.delete(script);
			window.onToolsScriptingReload();
		}
		assertFalse(viewMenuTexts().contains("Code and name"));
	}

	@Test
	void preferencesShowDeveloperPagesOnlyWhenUnlockedAndSaveOnOk() throws Exception {
		PreferenceStore store = PreferenceStoreManager.getStore();
		String key = "garleno.preferences.general.date_format";

		// Without the advanced flag Preferences has 5 pages; with it, 7. The answerer presses OK,
		// which saves the date format set just before the second show.
		GlobalUtils.getInstance().setData("garleno.config.advanced", null);
		new Preferences().show(window.getShell());
		assertEquals(5, pageCount());

		GlobalUtils.getInstance().setData("garleno.config.advanced", 1);
		store.setValue(key, "dd.MM.yyyy HH:mm");
		new Preferences().show(window.getShell());
		assertEquals(7, pageCount());

		// A new store over the same file reads the value back, as the next start does
		PreferenceStore reread = new PreferenceStore(
				StorageService.getInstance().getSystemPath(PreferenceStoreManager.FILENAME));
		reread.load();
		assertEquals("dd.MM.yyyy HH:mm", reread.getString(key));
		store.setToDefault(key);
		store.save();
	}

	@Test
	void networkingPageKeepsProxyPasswordEncryptedAndRenewsClients() throws Exception {
		PreferenceStore store = PreferenceStoreManager.getStore();
		// as an older preferences file holds it
		store.setValue("garleno.preferences.net.proxy_auth_pass", "pa55word");
		// the client of a profile that is not the current one
		UserProfile other = new UserProfile(UUID.randomUUID().toString(), "Other");
		// A client made before the change, for a profile that is not current; after OK the manager
		// must hand out a new one.
		WebClient client = WebClientManager.getInstance().getClient(other);
		List<String> shown = new ArrayList<>();
		try {
			for (int i = 0; i < 2; i++) {
				inPreferences(s -> {
					shown.add(networkingPassword(s).getText());
					press(s, IDialogConstants.OK_ID);
				});
			}

			assertEquals(List.of("pa55word", "pa55word"), shown);
			String file = new String(Files.readAllBytes(
					Paths.get(StorageService.getInstance().getSystemPath(PreferenceStoreManager.FILENAME))));
			assertTrue(file.contains("proxy_auth_pass="), file);
			assertFalse(file.contains("pa55word"), file);
			// the changed setting reaches every client
			assertNotSame(client, WebClientManager.getInstance().getClient(other));
		} finally {
			// Restores and saves the default even when an assert fails, so the preferences file is
			// not left changed.
			store.setToDefault("garleno.preferences.net.proxy_auth_pass");
			store.save();
		}
	}

	@Test
	void newVersionDialogAtMostOnceADay() {
		// Change profile: the logout brings back the profile dialog, and the login the version check
		window.onChangeProfile();
		assertTrue(answerer.waitFor(() -> versionDialogs() == 1, 5000), "no new version dialog");
		assertSame(profile, UserProfileService.getInstance().getCurrentProfile());
		assertEquals(1, window.getTabCount());

		// A second log-in in the same day, with 1.5 s of events dispatched, must not show the
		// dialog again.
		window.onUserLogin(profile);
		answerer.waitFor(() -> false, 1500);
		assertEquals(1, versionDialogs());
	}

	@Test
	void loginThroughDialogsAndLogout() throws Exception {
		// The answerer is given -1 as its window button id, and the timer below answers the log-in
		// dialogs itself.
		answerer.setWindowButtonId(-1);
		// Every 200 ms it scans the visible shells: a password dialog is filled only while its
		// first field is enabled and empty, so once per dialog, and the OAuth dialog gets OK the
		// first time and Cancel after that. It keeps rescheduling itself while the display lives.
		Runnable typist = new Runnable() {
			int oauthAnswers = 0;

			@Override
			public void run() {
				for (Shell s : display.getShells()) {
					if (s.isDisposed() || !s.isVisible()) {
						continue;
					}
					if (s.getData() instanceof PasswordLoginDialog) {
						List<Text> texts = texts(s, new ArrayList<>());
						if (texts.get(0).isEnabled() && texts.get(0).getText().isEmpty()) {
							texts.get(0).setText("FieldNoteFan");
							texts.get(1).setText("secret123");
							press(s, IDialogConstants.OK_ID);
						}
					} else if (s.getData() instanceof OAuthLoginDialog && DialogAnswerer.findButton(s, IDialogConstants.OK_ID).isEnabled()) {
						// OK once, then Cancel after the error
						press(s, oauthAnswers++ == 0 ? IDialogConstants.OK_ID : IDialogConstants.CANCEL_ID);
					}
				}
				if (!display.isDisposed()) {
					display.timerExec(200, this);
				}
			}
		};
		display.timerExec(200, typist);

		// Blocks until the typist has answered the dialogs; the site profile then holds the login,
		// id and uuid the service returned.
		window.onLoginSite(GeocacheSite.GC);
		assertEquals("FieldNoteFan", profile.getSiteProfile(GeocacheSite.GC).getLogin());
		assertEquals("7654321", profile.getSiteProfile(GeocacheSite.GC).getId());
		assertEquals("5b1f0e2a-7c3d-4e9a-9f61-2d8c4a7b3e10", profile.getSiteProfile(GeocacheSite.GC).getUuid());
		assertTrue(answerer.getMessages().contains(Messages.getString("MessageUtils.loginOK")));
		assertTrue(answerer.waitFor(() -> window.getShell().getText().endsWith("[GC: FieldNoteFan]"), 2000),
				window.getShell().getText());

		// Opencaching stops at the code's own message, the OAuth settings being a hidden resource
		window.onLoginSite(GeocacheSite.OP);
		assertFalse(profile.hasSiteProfile(GeocacheSite.OP));
		assertTrue(answerer.getMessages().stream().anyMatch(m -> m.contains("Missing OAuth config")),
				answerer.getMessages().toString());

		window.onLogoutGc();
		assertTrue(answerer.getMessages().contains(Messages.getString("MessageUtils.logoutOK")));
		// A negative delay cancels the pending typist timer, so it stops rescanning shells.
		display.timerExec(-1, typist);
		// After log-out the title loses its site suffix, and a fresh web service call must then
		// fail with LoginRequiredException.
		assertTrue(answerer.waitFor(() -> window.getShell().getText().equals("GarleNo Lite - " + profile.getName()), 2000));
		// the session has ended at the site too
		try (GcWebService ws = new GcWebService(profile)) {
			assertThrows(LoginRequiredException.class, () -> ws.getUserInfo(new AsyncContext(null)));
		}
	}

	@Test
	void languageChangeAsksForRestartAndExits() throws Exception {
		// The English text is read before the switch, so the Polish one can be shown to differ.
		String english = Messages.getString("Garleno.restartMessage");
		Locale locale = Locale.getDefault();
		try {
			assertTrue(LanguageService.getInstance().setLanguage("pl"));
			String polish = Messages.getString("Garleno.restartMessage");
			assertFalse(english.equals(polish));
			assertEquals("pl", SystemConfigService.getInstance().getString("garleno.system.lang"));

			// The restart prompt is answered with OK, and the window closes
			assertTrue(answerer.waitFor(() -> window.getShell() == null, 5000), "window still open");
			assertTrue(answerer.getMessages().contains(polish));
		} finally {
			// The window closed inside the test, so its listeners are removed here; the language
			// and the default locale are set back for later tests.
			removeWindowListeners();
			LanguageService.getInstance().setLanguage("en");
			Locale.setDefault(locale);
		}
	}

	/**
	 * Opens Preferences and, once its dialog shows, runs the step on its shell; the step closes
	 * the dialog.
	 */
	private void inPreferences(Consumer<Shell> step) {
		// Polls every 200 ms until a visible Preferences shell exists, runs the step on it once
		// and stops rescheduling; show() blocks until the step closes the dialog.
		answerer.setWindowButtonId(-1);
		display.timerExec(200, new Runnable() {
			@Override
			public void run() {
				for (Shell s : display.getShells()) {
					if (!s.isDisposed() && s.isVisible() && s.getData() instanceof PreferenceDialog) {
						step.accept(s);
						return;
					}
				}
				display.timerExec(200, this);
			}
		});
		new Preferences().show(window.getShell());
	}

	/** Shows the Networking page of the open Preferences dialog and gives its password field. */
	private static Text networkingPassword(Shell s) {
		// The shell's data is the dialog; selecting the networking node brings its page up, and
		// the first editable password field is returned, or an AssertionError is thrown.
		PreferenceDialog dialog = (PreferenceDialog) s.getData();
		dialog.getTreeViewer().setSelection(new StructuredSelection(dialog.getPreferenceManager().find("networking")));
		for (Text t : texts(s, new ArrayList<>())) {
			if ((t.getStyle() & SWT.PASSWORD) != 0) {
				return t;
			}
		}
		throw new AssertionError("no password field");
	}

	/**
	 * Uses the last Preferences dialog the answerer recorded; pre-order counts every page,
	 * sub-pages included, and it throws when no such dialog was recorded.
	 */
	private int pageCount() {
		PreferenceDialog dialog = null;
		for (Window w : answerer.getWindows()) {
			if (w instanceof PreferenceDialog) {
				dialog = (PreferenceDialog) w;
			}
		}
		return dialog.getPreferenceManager().getElements(PreferenceManager.PRE_ORDER).size();
	}

	private List<String> viewMenuTexts() {
		// A fresh manager is filled the way the View menu is, so each call reflects the layouts
		// known right now; every item is assumed to be an action item.
		MenuManager menu = new MenuManager();
		window.menuViewInit(menu);
		List<String> texts = new ArrayList<>();
		for (IContributionItem item : menu.getItems()) {
			texts.add(((ActionContributionItem) item).getAction().getText());
		}
		return texts;
	}

	private int versionDialogs() {
		int count = 0;
		for (Window w : answerer.getWindows()) {
			if (w instanceof NewVersionDialog) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Depth-first, skipping read-only text boxes, so index 0 is the first editable field of a
	 * dialog, such as the user name of the password dialog.
	 */
	private static List<Text> texts(Composite parent, List<Text> result) {
		for (Control c : parent.getChildren()) {
			if (c instanceof Text && (c.getStyle() & SWT.READ_ONLY) == 0) {
				result.add((Text) c);
			} else if (c instanceof Composite) {
				texts((Composite) c, result);
			}
		}
		return result;
	}

	/**
	 * Throws if the shell has no button with this id.
	 */
	private static void press(Shell shell, int id) {
		DialogAnswerer.findButton(shell, id).notifyListeners(SWT.Selection, new Event());
	}

	private static String resource(String name) throws Exception {
		// Looked up under /app/ on the test classpath.
		return Paths.get(GarlenoTest.class.getResource("/app/" + name).toURI()).toString();
	}

	/**
	 * The window adds listeners to the services and a key filter to the display, and nothing
	 * removes them: they go here, so that later tests in the same JVM do not reach a closed window.
	 */
	private void removeWindowListeners() throws Exception {
		// Each service's private listener list is cleared of the window's listeners.
		removeFrom(UserProfileService.getInstance(), UserProfileService.class);
		removeFrom(LanguageService.getInstance(), LanguageService.class);

		// The connect service keeps its listeners in a private PropertyChangeSupport, which is
		// reached by reflection.
		PropertyChangeSupport support = (PropertyChangeSupport) field(WebConnectService.class, "changeSupport")
				.get(WebConnectService.getInstance());
		for (PropertyChangeListener l : support.getPropertyChangeListeners()) {
			if (ofWindow(l)) {
				support.removePropertyChangeListener(l);
			}
		}

		// Display filters sit in the private filterTable, with parallel arrays of event types and
		// listeners; null slots are skipped, and each matching listener is removed with its own
		// type.
		Object table = field(Display.class, "filterTable").get(display);
		if (table != null) {
			int[] types = (int[]) field(table.getClass(), "types").get(table);
			Listener[] listeners = (Listener[]) field(table.getClass(), "listeners").get(table);
			for (int i = 0; i < listeners.length; i++) {
				if (listeners[i] != null && ofWindow(listeners[i])) {
					display.removeFilter(types[i], listeners[i]);
				}
			}
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static void removeFrom(Object service, Class<?> clazz) throws Exception {
		// The private listenerList field is read by reflection, and only the listeners that belong
		// to the window are removed.
		ListenerList list = (ListenerList) field(clazz, "listenerList").get(service);
		for (Object l : list.getListeners()) {
			if (ofWindow(l)) {
				list.removeListener((java.util.EventListener) l);
			}
		}
	}

	private static boolean ofWindow(Object listener) {
		// Any class whose name starts with the window's class name followed by "$", which is how
		// nested and anonymous classes are named, counts as a listener of the window.
		return listener.getClass().getName().startsWith(Garleno.class.getName() + "$");
	}

	private static Field field(Class<?> clazz, String name) throws Exception {
		// getDeclaredField sees only fields declared on this exact class, not inherited ones.
		Field f = clazz.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}
}
