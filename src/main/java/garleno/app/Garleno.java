/*
 * Runs the application's main window, a tab folder in which each tab shows a View made by a
 * registered document provider, together with the menus, the status line and the reactions to
 * profile, language and version events. createView builds a TabInfo for each tab, stores it as the
 * CTabItem's data and registers the view's data model under a generated document id. tabSelected
 * swaps the per-view menu and status-line contributions and moves each TabInfo through its
 * lifecycle states. Every close goes through closeTab, which first sends the view a TRY_CLOSE
 * action that the view may veto. The first activation of the shell starts the profile-selection
 * loop, and the selectingProfile flag set during that loop holds back the new-version dialog.
 */
package garleno.app;

import garleno.api.groundspeak.ui.FieldNotesProvider;
import garleno.api.groundspeak.ui.actions.LogoutAction;
import garleno.common.GlobalUtils;
import garleno.common.Messages;
import garleno.common.app.ConfigDataService;
import garleno.common.app.ConfigManager;
import garleno.common.app.IConfigData;
import garleno.common.app.LanguageListener;
import garleno.common.app.LanguageService;
import garleno.common.app.SiteProfile;
import garleno.common.app.Sysmon;
import garleno.common.app.UserProfile;
import garleno.common.app.UserProfileListener;
import garleno.common.app.UserProfileService;
import garleno.common.app.VersionUtils;
import garleno.common.app.WebConnectService;
import garleno.common.data.DataModel;
import garleno.common.data.DataModelService;
import garleno.common.data.FieldNoteDataModel;
import garleno.common.data.FieldNoteItem;
import garleno.common.data.IChangeEventSource;
import garleno.common.documents.DocumentService;
import garleno.common.documents.IDocumentProvider;
import garleno.common.fieldnotes.FieldNoteImportUtils;
import garleno.common.geocaching.GeocacheSite;
import garleno.common.plugins.PluginExecutor;
import garleno.common.scripting.ScriptingManager;
import garleno.common.ui.DialogUtils;
import garleno.common.ui.DisplayUtils;
import garleno.common.ui.FileDialogUtils;
import garleno.common.ui.MessageUtils;
import garleno.common.ui.SWTUtils;
import garleno.common.ui.dialogs.LanguageDialog;
import garleno.common.ui.dialogs.NewVersionDialog;
import garleno.common.ui.dialogs.OAuthLoginDialog;
import garleno.common.ui.dialogs.PasswordLoginDialog;
import garleno.common.ui.dialogs.SelectProfileDialog;
import garleno.common.ui.dialogs.SiteLoginDialog;
import garleno.common.ui.preferences.Preferences;
import garleno.common.ws.SiteLoginAction;
import garleno.documents.intro.IntroViewProvider;
import garleno.ui.views.IMenuItemProvider;
import garleno.ui.views.View;
import garleno.ui.views.ViewActionArgs;
import garleno.ui.views.ViewActionType;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.beltelin.data.json.JSONUtils;
import org.beltelin.utils.AssertUtils;
import org.beltelin.utils.DateUtils;
import org.beltelin.utils.DesktopUtils;
import org.beltelin.utils.FileUtils;
import org.beltelin.utils.GenericCounter;
import org.beltelin.utils.ObjectUtils;
import org.beltelin.utils.ScreenCaptureUtils;
import org.beltelin.utils.StringUtils;
import org.beltelin.utils.ThreadUtils;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.StatusLineManager;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabFolder2Adapter;
import org.eclipse.swt.custom.CTabFolderEvent;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;
import org.json.JSONObject;

/**
 * The window is built with no parent shell. The constructor requests the menu bar and status line,
 * and JFace calls createContents when the window opens.
 */
public class Garleno extends ApplicationWindow
{
	/**
	 * A tab moves from CREATED to ACTIVATED, then between ACTIVATED and DEACTIVATED, and ends in
	 * CLOSED. TabInfo guards each transition, so a repeated call does not notify the view twice.
	 */
	enum TabState
	{
		CREATED, ACTIVATED, DEACTIVATED, CLOSED;
	}

	private static final Log log = LogFactory.getLog(Garleno.class);

	/**
	 * Names the system data file that holds each profile's new-version notification record, read
	 * through getConfigData.
	 */
	private static final String FILE_NAME = "system-data.dat";
	/**
	 * Serves both as the property name filtered in the WebConnectService listener and as the key
	 * for fetching the system message in checkVersion.
	 */
	private static final String SYS_MSG_VERSION = "version";

	/**
	 * selectingProfile is written on the UI thread by selectProfile and read by
	 * checkVersionNotify, so both accesses go through this lock.
	 */
	private final Object selectingProfileLock = new Object();
	private boolean selectingProfile = false;
	/**
	 * Stays false until the first shellActivated, so appWindowActivated receives true exactly
	 * once.
	 */
	private boolean activated = false;
	/**
	 * Set only while closeDocuments runs. This makes the per-tab initWindowMenuManager calls
	 * return early, so the Window menu is rebuilt once at the end.
	 */
	private boolean closing = false;

	/**
	 * Guards the snapshot of tabs used to build the Window menu. Java monitors are reentrant, so
	 * initWindowMenuManager can hold it while calling getAllTabInfo.
	 */
	private Object tabLock = new Object();

	/**
	 * createView attaches this listener to every CTabItem. It fires whether the item is disposed
	 * by the folder's close button or by closeTab with dispose set.
	 */
	private DisposeListener disposeListener = new DisposeListener()
	{
		@Override
		public void widgetDisposed(DisposeEvent e)
		{
			if (e.widget instanceof CTabItem)
			{
				// Yields null when the item's data is not a TabInfo; tabDisposed does not use its
				// argument anyway.
				TabInfo info = getTabInfo((CTabItem) e.widget);
				tabDisposed(info);
			}
		}
	};

	private StatusLineManager statusLineManager;
	private CTabFolder tabFolder;

	/**
	 * The tab last handled by tabSelected. Each new selection is compared with it, so activation
	 * and menu swaps happen only on a real change.
	 */
	private TabInfo currentTabInfo = null;
	/**
	 * A global counter across all document types, used to build unique ids "document1",
	 * "document2" and so on. It is never decremented, so ids are not reused after a tab closes.
	 */
	private int documentNum = 0;
	/**
	 * Counts tabs per document type for the initial titles; for example, the second field-notes
	 * tab gets number 2.
	 */
	private GenericCounter<String> documentCounter = new GenericCounter<String>();

	private MenuManager windowMenuManager;

	private Action newFieldNotesAction;
	private Action newIntroAction;
	private Action openAction;
	private Action closeAction;
	private Action saveAction;
	private Action saveAsAction;

	private Action importFieldNotesAction;
	private Action importGPXAction;

	private Action loginGcAction;
	private Action loginOcAction;
	private Action loginOpAction;
	private Action logoutGcAction;
	private Action changeProfileAction;

	private Action exitAction;

	private Action editCutAction;
	private Action editCopyAction;
	private Action editPasteAction;
	private Action editSelectAllAction;
	private Action editDeleteAction;
	private Action editPreferences;
	private Action toolsScriptingReloadAction;

	private Action viewSimpleAction;
	private Action helpVisitHomepageAction;
	private Action helpVisitFanpageAction;
	private Action helpChangeLanguageAction;
	private Action helpAboutAction;

	/**
	 * Create the application window.
	 */
	public Garleno()
	{
		// Passing null makes the window's shell top-level.
		super(null);

		// The providers must be registered before any createView call, because createView looks
		// each provider up by its document type id.
		DocumentService.getInstance().register(new FieldNotesProvider());
		DocumentService.getInstance().register(new IntroViewProvider());

		// The actions must exist before addMenuBar, because JFace builds the menu bar manager
		// through createMenuManager, which adds these actions. addStatusLine likewise calls
		// createStatusLineManager.
		createActions();
		addMenuBar();
		addStatusLine();

		// The title is updated through setTitle, which posts the change to the UI thread, so these
		// callbacks may arrive on any thread.
		UserProfileService.getInstance().addListener(new UserProfileListener()
		{
			@Override
			public void currentUser(final UserProfile profile)
			{
				setTitle(getShellTitle(profile));
			}

			@Override
			public void userLogin(final UserProfile profile)
			{
				setTitle(getShellTitle(profile));
				// The version check runs on a separate thread started by ThreadUtils.exec, so the
				// login callback does not wait for it.
				ThreadUtils.exec(new Runnable()
				{
					public void run()
					{
						onUserLogin(profile);
					}
				});
			}

			@Override
			public void userLogout(final UserProfile profile)
			{
				setTitle(getShellTitle(null));
				// After a logout the title falls back to "not logged in" and the profile dialog
				// loop opens again.
				selectProfile();
			}

			@Override
			public void siteAdded(final UserProfile userProfile, final SiteProfile siteProfile)
			{
				setTitle(getShellTitle(userProfile));
			}

			@Override
			public void siteRemoved(final UserProfile userProfile, final SiteProfile siteProfile)
			{
				setTitle(getShellTitle(userProfile));
			}

			private void setTitle(final String title)
			{
				// The shell may not exist yet or may already be disposed by the time the runnable
				// runs, so it is checked inside the runnable.
				DisplayUtils.asyncExec(new Runnable()
				{
					@Override
					public void run()
					{
						Shell shell = getShell();
						if (shell != null && !shell.isDisposed())
						{
							shell.setText(title);
						}
					}
				});
			}
		});

		LanguageService.getInstance().addListener(new LanguageListener()
		{
			@Override
			public void languageChanged(String tag)
			{
				// A language change only takes effect after a restart, so the user is asked
				// whether to exit now.
				needRestart();
			}
		});

		WebConnectService.getInstance().addPropertyChangeListener(new PropertyChangeListener()
		{
			@Override
			public void propertyChange(PropertyChangeEvent event)
			{
				String type = event.getPropertyName();
				// Only the version system message triggers a check; other property names are
				// ignored.
				if (StringUtils.equals(type, SYS_MSG_VERSION))
				{
					checkVersion();
				}
			}
		});
	}

	/**
	 * With no profile, the title is the localized "not logged in" text in angle brackets. With a
	 * profile named "home" logged in to GC as "abc", it becomes "home [GC: abc]". Either way it is
	 * prefixed with the fixed application name and " - ".
	 */
	protected String getShellTitle(UserProfile profile)
	{
		String title = String.format("<%s>", Messages.getString("Garleno.notLoggedIn"));
		if (profile != null)
		{
			StringBuilder sb = new StringBuilder();
			sb.append(profile.getName());
			for (SiteProfile siteProfile : profile.getSiteProfiles())
			{
				sb.append(String.format(" [%s: %s]", siteProfile.getSite().name(), siteProfile.getLogin()));
			}
			title = sb.toString();
		}

		return String.format("%s - %s", "GarleNo Lite", title);
	}

	/**
	 * Configure the shell.
	 * 
	 * @param newShell
	 */
	@Override
	protected void configureShell(final Shell newShell)
	{
		super.configureShell(newShell);

		// The shell is published under this key so that other components can reach the main window
		// through GlobalUtils.
		GlobalUtils.getInstance().setData("garleno.main.shell", newShell);

		newShell.setText(getShellTitle(null));

		String bounds = ConfigManager.getInstance().getString("garleno.main.ui.bounds");
		// A missing or unparseable stored value gives null, which leads to the default geometry.
		Rectangle rect = SWTUtils.stringToRect(bounds);

		if (rect != null)
		{
			newShell.setBounds(rect);
		}
		else
		{
			// The default is 80% of the primary monitor, centred, with a minimum size of half
			// that. On a 1920x1080 screen this gives 1536x864 at (192,108), with a minimum of
			// 768x432.
			Rectangle screen = Display.getCurrent().getPrimaryMonitor().getBounds();
			newShell.setSize((int) (screen.width * 0.8), (int) (screen.height * 0.8));
			newShell.setMinimumSize(newShell.getSize().x / 2, newShell.getSize().y / 2);
			newShell.setLocation((screen.width - newShell.getBounds().width) / 2,
				(screen.height - newShell.getBounds().height) / 2);
		}

		boolean maximized = ConfigManager.getInstance().getBoolean("garleno.main.ui.maximized", false);
		// Maximized state is applied after the bounds, so the stored normal bounds remain the size
		// the window restores to.
		newShell.setMaximized(maximized);

		// The icon path is resolved relative to the AboutDialog class.
		Image icon = SWTResourceManager.getImage(AboutDialog.class, "/images/logo_64.png");
		newShell.setImage(icon);

		addDragAndDrop(newShell);

		// A display filter sees every KeyDown in the application, including keys pressed in
		// dialogs, which is why each branch checks the focus and the modifiers before consuming
		// the key.
		DisplayUtils.getDisplay().addFilter(SWT.KeyDown, new Listener()
		{
			@Override
			public void handleEvent(Event e)
			{
				// Delete
				if (e.keyCode == SWT.DEL && (e.stateMask & SWT.MODIFIER_MASK) == 0)
				{
					// Only in this window: a Delete in another one, such as a dialog, is its own.
					Control c = Display.getDefault().getFocusControl();
					if (c != null && c.getShell() == getShell()
							&& !(c instanceof Text) && !(c instanceof StyledText) && !(c instanceof Combo))
					{
						// Setting doit to false stops the key from reaching the focused control,
						// so the view's delete runs instead of the widget's own handling.
						e.doit = false;
						onDelete();
						return;
					}
				}

				// Ctrl + F12
				if ((e.stateMask & SWT.MOD1) != 0 && e.keyCode == SWT.F12)
				{
					e.doit = false;
					onScreenshot();
					return;
				}

				// Ctrl + A
				if (e.keyCode == 97 && (e.stateMask & SWT.MOD1) != 0 && (e.stateMask & SWT.MOD3) == 0)
				{
					e.doit = false;
					onSelectAll();
					return;
				}
			}
		});

		newShell.addListener(SWT.Close, new Listener()
		{
			public void handleEvent(final Event event)
			{
				// Closing goes ahead only when every tab accepted closeDocuments. A view that
				// vetoes keeps the whole window open.
				event.doit = closeDocuments();
				if (event.doit)
				{
					// The maximized flag is saved only when the close really proceeds.
					boolean maximized = newShell.getMaximized();
					ConfigManager.getInstance().setBoolean("garleno.main.ui.maximized", maximized);
				}

			}
		});

		Listener boundsListener = new Listener()
		{
			@Override
			public void handleEvent(final Event e)
			{
				// Bounds are stored only in the normal state, so a maximized or minimized geometry
				// never overwrites the size the window restores to.
				boolean normalState = !newShell.getMaximized() && !newShell.getMinimized();
				if (normalState)
				{
					Rectangle r = newShell.getBounds();
					ConfigManager.getInstance().setString("garleno.main.ui.bounds", SWTUtils.rectToString(r));
				}
			}
		};

		newShell.addListener(SWT.Move, boundsListener);
		newShell.addListener(SWT.Resize, boundsListener);

		// Notify about window activation
		newShell.addShellListener(new ShellAdapter()
		{
			public void shellActivated(ShellEvent shellevent)
			{
				// activated is read before it is set, so only the first activation passes true.
				appWindowActivated(!activated);
				activated = true;
			}
		});
	}

	protected void needRestart()
	{
		// Posted to the UI thread because the language listener may fire elsewhere. If any
		// document refuses to close, onExit leaves the application running.
		DisplayUtils.asyncExec(new Runnable()
		{
			@Override
			public void run()
			{
				if (DialogUtils.showConfirm(Messages.getString("Garleno.restartMessage")))
				{
					onExit();
				}
			}
		});
	}

	/**
	 * Returns false and keeps the window open when any tab vetoed its close.
	 */
	protected boolean onExit()
	{
		if (closeDocuments())
		{
			close();
			return true;
		}

		return false;
	}

	protected boolean closeDocuments()
	{
		try
		{
			// The finally block resets the flag and rebuilds the Window menu once, even after a
			// veto or an exception, so the menu lists the tabs that stayed open.
			closing = true;
			return closeTabs();
		}
		finally
		{
			closing = false;
			initWindowMenuManager();
		}
	}

	/**
	 * Selects the first tab, then keeps closing whichever tab is currently selected, disposing
	 * each one so the folder moves its selection on. The loop stops at the first tab whose view
	 * vetoes, leaving that tab and the rest open. An exception is logged and counts as a veto.
	 */
	protected boolean closeTabs()
	{
		boolean doit = true;
		try
		{
			activateTab(getTabInfo(0));
			while (doit && getTabCount() > 0)
			{
				doit = closeTab(getCurrentTabInfo(), true);
			}
		}
		catch (Exception e)
		{
			log.debug("Error closing documents", e);
			doit = false;
		}

		return doit;
	}

	private IConfigData getConfigData()
	{
		// Returns the shared system data stored in FILE_NAME; checkVersionNotify synchronizes on
		// the returned object.
		return ConfigDataService.getInstance().getSystemData(FILE_NAME, true);
	}

	/**
	 * Called both from the login thread and from the system-message listener. It only compares the
	 * built-in version "1.0.15" with the advertised one and, when the advertised version parses
	 * higher, schedules checkVersionNotify on the UI thread after one second. Nothing happens if
	 * the message is missing or lacks a date or a version.
	 */
	private void checkVersion()
	{
		JSONObject msg = WebConnectService.getInstance().getSystemMessage(SYS_MSG_VERSION);
		if (msg != null)
		{
			String date = msg.optString("date", null);
			String version = msg.optString("version", null);
			String url = "https://www.cache-notes.example";

			if (StringUtils.notEmpty(date, version, url))
			{
				long verLocal = VersionUtils.parse("1.0.15");
				long verAvail = VersionUtils.parse(version);

				if (verAvail > verLocal)
				{
					DisplayUtils.asyncExecWithDelay(1000L, new Runnable()
					{
						@Override
						public void run()
						{
							checkVersionNotify(date, version, url);
						}
					});
				}
			}
		}
	}

	/**
	 * Returns without showing anything while the profile dialog is open or when the current
	 * profile is the default one; a later login runs the check again. The decision and its record
	 * are kept under the current profile's UUID in the system data.
	 */
	private void checkVersionNotify(String date, String version, String url)
	{
		// Open the dialog when the user's profile has been selected
		if (isSelectingProfile())
		{
			return;
		}

		// Don't check version for default profile
		UserProfile profile = UserProfileService.getInstance().getCurrentProfile();
		if (UserProfileService.getInstance().isDefaultProfile(profile))
		{
			return;
		}

		// Check and update profile configuration (notifications)
		boolean notify = false;
		IConfigData data = getConfigData();
		// The system data object is shared, so reading and updating the notification record happen
		// under its monitor.
		synchronized (data)
		{
			JSONObject root = data.getObject(profile.getUUID());
			JSONObject noti = JSONUtils.getObject(root, "notifications");
			// The record sits at profile UUID, then "notifications", then "version". optJSONObject
			// returns null when it is absent.
			JSONObject ver = noti.optJSONObject("version");

			if (ver == null)
			{
				ver = JSONUtils.createObject(noti, "version");
				// A profile that has never been notified always sees the dialog once.
				notify = true;
			}
			else
			{
				long verNew = VersionUtils.parse(version);
				long verOld = VersionUtils.parse(ver.optString("version", null));
				if (verNew > verOld)
				{
					notify = true;
				}
				else
				{
					// For the same or an older version, the dialog repeats at most once per
					// calendar day. Both dates are truncated before counting, so a notice shown
					// late one day can show again just after midnight.
					Date ts = DateUtils.parseDateIso8601(ver.optString("ts", null));
					double diffDays = DateUtils.getDaysBetween(DateUtils.truncate(ts), DateUtils.truncate(new Date()));
					if (diffDays >= 1)
					{
						notify = true;
					}
				}
			}

			if (notify)
			{
				// What was shown and when is recorded and saved before the dialog opens, so the
				// next check compares against this notice.
				ver.put("released", date);
				ver.put("version", version);
				ver.put("ts", DateUtils.formatDateGMT(new Date()));
				data.save();
			}
		}

		if (notify)
		{
			// The dialog opens outside the synchronized block, so its modal loop does not hold the
			// data monitor.
			NewVersionDialog dialog = new NewVersionDialog(getShell(), date, version, url);
			dialog.open();
		}
	}

	@Override
	protected boolean canHandleShellCloseEvent()
	{
		// Returning false stops JFace's own handleShellCloseEvent from running, which leaves the
		// close decision to the SWT.Close listener added in configureShell.
		return false;
	}

	protected void addDragAndDrop(Shell shell)
	{
		// DropTarget
		DropTarget droptarget = new DropTarget(shell,
			DND.DROP_COPY | DND.DROP_LINK | DND.DROP_DEFAULT | DND.DROP_MOVE);
		final FileTransfer fileTransfer = FileTransfer.getInstance();
		TextTransfer textTransfer = TextTransfer.getInstance();
		// Both text and file drops are accepted as targets, but only file drops are acted on in
		// drop.
		droptarget.setTransfer(new Transfer[] { textTransfer, fileTransfer, });

		droptarget.addDropListener(new DropTargetAdapter()
		{
			public void dragEnter(final DropTargetEvent e)
			{
				if (e.detail == DND.DROP_DEFAULT)
				{
					// A default operation is turned into a copy on entry and again whenever the
					// user changes modifiers, so the drag cursor shows a copy.
					e.detail = DND.DROP_COPY;
				}
			}

			@Override
			public void dragOperationChanged(final DropTargetEvent e)
			{
				if (e.detail == DND.DROP_DEFAULT)
				{
					e.detail = DND.DROP_COPY;
				}
			}

			@Override
			public void drop(final DropTargetEvent e)
			{
				FileTransfer ft = FileTransfer.getInstance();
				// Text drops are accepted but then ignored here.
				if (ft.isSupportedType(e.currentDataType))
				{
					if (e.data != null)
					{
						onDrop((String[]) e.data);
					}
				}
			}
		});
	}

	/**
	 * Acts only when the selected tab holds field notes. The user confirms the import and, if the
	 * list already has items, also confirms discarding them. The dropped paths are then handed to
	 * the field-note importer with the model's list.
	 */
	private void onDrop(String[] files)
	{
		DataModel<?> model = getCurrentDataModel();
		if (model instanceof FieldNoteDataModel)
		{
			if (DialogUtils.showConfirm(Messages.getString("Garleno.confirmImportFileAsFieldNotes")))
			{
				List<FieldNoteItem> items = ((FieldNoteDataModel) model).getList();
				if (items.size() > 0)
				{
					if (!DialogUtils.showConfirm(Messages.getString("Garleno.confirmFieldNotesDiscard")))
					{
						return;
					}
				}

				FieldNoteImportUtils.importFieldNotes(items, files);
			}
		}
	}

	/**
	 * Create contents of the window.
	 * 
	 * @param parent
	 */
	@Override
	protected Control createContents(Composite parent)
	{
		final Display display = getShell().getDisplay();

		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new FillLayout());

		tabFolder = new CTabFolder(container, SWT.FLAT);
		tabFolder.setSimple(false);
		tabFolder.setBorderVisible(false);

		final Color selectedColor = display.getSystemColor(SWT.COLOR_TITLE_INACTIVE_BACKGROUND_GRADIENT);
		final Color selectedGradientEnd = display.getSystemColor(SWT.COLOR_TITLE_BACKGROUND);
		// The selected tab is drawn with a gradient between two system title colours that spans
		// the full height (100%).
		tabFolder.setSelectionBackground(new Color[] { selectedColor, selectedGradientEnd }, new int[] { 100 }, true);

		tabFolder.addFocusListener(new FocusAdapter()
		{
			public void focusGained(final FocusEvent arg0)
			{
				// Both focus and selection changes go through tabSelected, which forwards focus
				// every time but changes menus and lifecycle state only when the tab really
				// changes.
				tabSelected(tabFolder.getSelectionIndex());
			}
		});

		tabFolder.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(final SelectionEvent e)
			{
				tabSelected(tabFolder.getSelectionIndex());
			}
		});

		tabFolder.addCTabFolder2Listener(new CTabFolder2Adapter()
		{
			public void close(final CTabFolderEvent e)
			{
				if (e.item instanceof CTabItem)
				{
					// Passes dispose as false because the folder disposes the item itself when
					// doit stays true. A veto from the view cancels the close.
					e.doit = closeTab(getTabInfo((CTabItem) e.item), false);
				}
			}
		});

		return container;
	}

	/**
	 * Returns the new document id, or null when no provider is registered for the type or the
	 * provider makes no view. For example, the third document opened overall that is the first of
	 * its type gets the id "document3" and the initial title "<type name> 1".
	 */
	public String createView(String docTypeId, boolean activate)
	{
		AssertUtils.notNull(docTypeId, "Document Type ID");

		IDocumentProvider provider = DocumentService.getInstance().getProvider(docTypeId);
		if (provider != null)
		{
			String docTypeName = StringUtils.nvl(provider.getDocTypeName(),
				Messages.getString("Garleno.defaultDocTypeName"));
			View view = provider.createView();

			if (view != null)
			{
				DataModel<?> model = view.getDataModel();
				// Every view must supply a data model, because the model is registered under the
				// document id below.
				AssertUtils.notNull(model, "Data Model");

				final TabInfo info = new TabInfo();
				info.view = view;
				info.menu = view.getMenuManager();

				CTabItem tabItem = new CTabItem(tabFolder, SWT.NONE);
				// The TabInfo is stored as the item's data before anything else, because every
				// getTabInfo lookup relies on it.
				tabItem.setData(info);
				tabItem.setControl(view.createControl(tabItem));
				tabItem.setShowClose(true);
				tabItem.addDisposeListener(disposeListener);

				// Model events may come from any thread, so each one is forwarded to
				// dataModelChanged on the UI thread.
				if (model instanceof IChangeEventSource)
				{
					((IChangeEventSource) model).addPropertyChangeListener(new PropertyChangeListener()
					{
						@Override
						public void propertyChange(final PropertyChangeEvent e)
						{
							DisplayUtils.asyncExec(new Runnable()
							{
								@Override
								public void run()
								{
									dataModelChanged(e, info);
								}
							});
						}
					});
				}

				info.tabItem = tabItem;
				info.docTypeId = docTypeId;
				info.docTypeName = docTypeName;
				info.docTypeNum = documentCounter.increment(docTypeId);
				info.docNum = ++documentNum;
				info.docId = String.format("document%d", info.docNum);
				info.initialTitle = String.format("%s %d", docTypeName, info.docTypeNum);
				// Runs after tabItem and initialTitle are set, because it writes the item's text
				// from them.
				info.updateTitle();

				// Registered under the document id so that getCurrentDataModel and the import
				// handlers can find the model; closeTab unregisters it.
				DataModelService.getInstance().registerDataModel(info.docId, model);

				if (activate)
				{
					activateTab(info);
				}

				// Rebuilds the Window menu so the new tab appears in it.
				initWindowMenuManager();

				Sysmon.instance.postEvent(Sysmon.EventType.DOCUMENT_NEW);

				return info.docId;
			}
		}

		return null;
	}

	/**
	 * 
	 * @param firstTime
	 *            true - on first activation
	 */
	protected void appWindowActivated(boolean firstTime)
	{
		// On the first activation only, a background thread waits 100 ms and then calls
		// selectProfile, which itself runs on the UI thread.
		if (firstTime)
		{
			// Show profile login dialog when the application has been started
			ThreadUtils.exec(new Runnable()
			{
				@Override
				public void run()
				{
					// Short delay before showing the profile dialog
					ThreadUtils.sleep(100);
					selectProfile();
				}
			});
		}
	}

	protected void setSelectingProfile(boolean selectingProfile)
	{
		synchronized (selectingProfileLock)
		{
			this.selectingProfile = selectingProfile;
		}
	}

	protected boolean isSelectingProfile()
	{
		synchronized (selectingProfileLock)
		{
			return selectingProfile;
		}
	}

	/**
	 * The flag stays true for the whole onSelectProfile loop, because the modal dialogs run inside
	 * this runnable. checkVersionNotify skips while it is set.
	 */
	protected void selectProfile()
	{
		DisplayUtils.asyncExec(new Runnable()
		{
			@Override
			public void run()
			{
				// This flag will prevent showing "new version" dialog
				setSelectingProfile(true);
				onSelectProfile();
				setSelectingProfile(false);
			}
		});
	}

	/**
	 * Runs on the thread started by the userLogin callback.
	 */
	protected void onUserLogin(UserProfile profile)
	{
		checkVersion();
	}

	/**
	 * Only the filename and dirty properties matter; both refresh the tab title and the Window
	 * menu, and all other properties are ignored.
	 */
	protected void dataModelChanged(PropertyChangeEvent e, final TabInfo info)
	{
		if ("filename".equals(e.getPropertyName()))
		{
			info.setFilename((String) e.getNewValue());
			initWindowMenuManager();
		}
		else if ("dirty".equals(e.getPropertyName()))
		{
			info.setDirty((Boolean) e.getNewValue());
			initWindowMenuManager();
		}
	}

	/**
	 * Returns true for a null info, meaning there is nothing to close. The view can veto through
	 * args.doit. On success the tab is deactivated and closed and its model is unregistered.
	 */
	protected boolean closeTab(TabInfo info, boolean dispose)
	{
		boolean doit = true;
		if (info == null)
		{
			return doit;
		}

		ViewActionArgs args = new ViewActionArgs(ViewActionType.TRY_CLOSE, info.title);
		info.view.onAction(args);
		doit = args.doit;

		if (doit)
		{
			info.tabClosed();
			DataModelService.getInstance().unregisterDataModel(info.docId);

			// Closing the last tab selects no other, so the closed view's menu goes here.
			if (getTabCount() == 1)
			{
				// The count is taken before disposal, so 1 means this is the last tab.
				// tabSelected(-1) also resets the status line and clears currentTabInfo.
				tabSelected(-1);
			}

			if (dispose)
			{
				// dispose is false when the folder's close event calls this method, because the
				// folder then disposes the item itself.
				info.tabItem.dispose();
			}
		}

		return doit;
	}

	/**
	 * The argument is not used; this only rebuilds the Window menu, which is skipped while
	 * closing.
	 */
	protected void tabDisposed(TabInfo info)
	{
		initWindowMenuManager();
	}

	protected void activateTab(TabInfo info)
	{
		if (info != null && info.tabItem != null)
		{
			// Setting the selection in code does not fire the folder's selection event, so
			// tabSelected is called directly.
			tabFolder.setSelection(info.tabItem);
			tabSelected(tabFolder.getSelectionIndex());
		}
	}

	protected int getTabCount()
	{
		return tabFolder.getItemCount();
	}

	protected TabInfo getCurrentTabInfo()
	{
		return getTabInfo(tabFolder.getSelection());
	}

	protected TabInfo getTabInfo(int index)
	{
		// Indexes out of range, such as the -1 of an empty folder, give null.
		if (index >= 0 && index < tabFolder.getItemCount())
		{
			return getTabInfo(tabFolder.getItem(index));
		}

		return null;
	}

	protected TabInfo getTabInfo(CTabItem item)
	{
		if (item != null)
		{
			Object data = item.getData();
			if (data instanceof TabInfo)
			{
				return (TabInfo) data;
			}
		}

		return null;
	}

	/**
	 * Returns null when no tab is selected; otherwise looks the model up through DataModelService
	 * by the tab's document id.
	 */
	protected DataModel<?> getCurrentDataModel()
	{
		TabInfo info = getCurrentTabInfo();
		if (info != null && info.docId != null)
		{
			return DataModelService.getInstance().getDataModel(info.docId);
		}

		return null;
	}

	/**
	 * Focus is forwarded on every call. On a real change it deactivates the old tab, activates the
	 * new one, swaps menus and the status line, and only then updates currentTabInfo, because
	 * initMenu needs the previous tab.
	 */
	private void tabSelected(int index)
	{
		TabInfo info = getTabInfo(index);

		if (info != null)
		{
			info.setFocus();
		}

		if (ObjectUtils.equals(info, currentTabInfo))
		{
			return;
		}

		if (currentTabInfo != null)
		{
			currentTabInfo.tabDeactivated();
		}
		if (info != null)
		{
			info.tabActivated();
		}

		View view = info != null ? info.view : null;

		initMenu(info, currentTabInfo);
		initStatusLine(statusLineManager, view);

		// Update current view
		currentTabInfo = info;
	}

	/**
	 * Returns quietly when no menu bar manager exists yet. The view's menu is inserted at the
	 * first add-on group, between View and Tools, and nothing is done when old and new tabs share
	 * the same MenuManager.
	 */
	private void initMenu(TabInfo info, TabInfo prev)
	{
		MenuManager mainMenu = getMenuBarManager();
		if (mainMenu == null)
		{
			return;
		}

		MenuManager menu = info != null ? info.menu : null;
		MenuManager menuPrev = prev != null ? prev.menu : null;

		if (!ObjectUtils.equals(menu, menuPrev))
		{
			if (menuPrev != null)
			{
				mainMenu.remove(menuPrev);
			}

			if (menu != null)
			{
				mainMenu.appendToGroup("garleno.menu.addons.group1", menu);
			}

			mainMenu.update(true);
		}
	}

	/**
	 * The status line is rebuilt from scratch on each change of view, with three group markers
	 * that a view's contributions can be placed relative to.
	 */
	private void initStatusLine(StatusLineManager manager, View view)
	{
		// Clear old contributions
		manager.removeAll();

		// Add default elements
		manager.add(new GroupMarker("BEGIN_GROUP"));
		manager.add(new GroupMarker("MIDDLE_GROUP"));
		manager.add(new GroupMarker("END_GROUP"));

		// Add new contributions
		if (view != null)
		{
			view.addStatusLineContributions(manager);
		}

		manager.update(false);
	}

	private ImageDescriptor createImageDescriptor(String filename)
	{
		// The path is resolved relative to the Garleno class.
		return ImageDescriptor.createFromFile(Garleno.class, filename);
	}

	/**
	 * Create the actions.
	 */
	private void createActions()
	{
		newFieldNotesAction = new Action(Messages.getString("Garleno.action.fieldNotes"))
		{
			public void run()
			{
				onNew("garleno.document.field_notes");
			}
		};
		// MOD1 maps to Ctrl, or to Command on macOS, for all the accelerators below.
		newFieldNotesAction.setAccelerator(SWT.MOD1 + 'N');

		newIntroAction = new Action(Messages.getString("Garleno.action.intro"))
		{
			public void run()
			{
				onNew(IntroViewProvider.DOC_TYPE_ID);
			}
		};

		openAction = new Action(Messages.getString("Garleno.action.open"))
		{
			public void run()
			{
				onOpen();
			}
		};
		openAction.setAccelerator(SWT.MOD1 + 'O');

		closeAction = new Action(Messages.getString("Garleno.action.close"))
		{
			public void run()
			{
				// Disposes the tab itself, since here no folder close event does it.
				closeTab(getCurrentTabInfo(), true);
			}
		};
		closeAction.setAccelerator(SWT.MOD1 + 'W');

		saveAction = new Action(Messages.getString("Garleno.action.save"),
			createImageDescriptor("/icons/save_edit.gif"))
		{
			public void run()
			{
				onSave();
			}
		};
		saveAction.setAccelerator(SWT.MOD1 + 'S');

		saveAsAction = new Action(Messages.getString("Garleno.action.saveAs"),
			createImageDescriptor("/icons/saveas_edit.gif"))
		{
			public void run()
			{
				onSaveAs();
			}
		};
		saveAsAction.setAccelerator(SWT.MOD1 + SWT.MOD2 + 'S');

		// Each login action's label is the site's own name; onLoginSite chooses the dialog type.
		loginGcAction = new Action(GeocacheSite.GC.getSiteName())
		{
			public void run()
			{
				onLoginSite(GeocacheSite.GC);
			}
		};

		loginOcAction = new Action(GeocacheSite.OC.getSiteName())
		{
			public void run()
			{
				onLoginSite(GeocacheSite.OC);
			}
		};

		loginOpAction = new Action(GeocacheSite.OP.getSiteName())
		{
			public void run()
			{
				onLoginSite(GeocacheSite.OP);
			}
		};

		logoutGcAction = new Action(Messages.getString("Garleno.action.logoutGc"))
		{
			public void run()
			{
				onLogoutGc();
			}
		};

		changeProfileAction = new Action(Messages.getString("Garleno.action.changeProfile"))
		{
			public void run()
			{
				onChangeProfile();
			}
		};

		importFieldNotesAction = new Action(Messages.getString("Garleno.action.importFileAsFieldNotes"))
		{
			public void run()
			{
				onImportFieldNotes();
			}
		};
		importFieldNotesAction.setAccelerator(SWT.MOD1 | SWT.MOD2 + 'N');

		importGPXAction = new Action(Messages.getString("Garleno.action.importGpxAsFieldNotes"))
		{
			public void run()
			{
				onImportGPX();
			}
		};

		exitAction = new Action(Messages.getString("Garleno.action.exit"))
		{
			public void run()
			{
				onExit();
			}
		};

		editCutAction = new Action(Messages.getString("Garleno.action.editCut"),
			createImageDescriptor("/icons/cut_edit.gif"))
		{
			public void run()
			{
				onCut();
			}
		};
		editCutAction.setAccelerator(SWT.MOD1 + 'X');

		editCopyAction = new Action(Messages.getString("Garleno.action.editCopy"),
			createImageDescriptor("/icons/copy_edit.gif"))
		{
			public void run()
			{
				onCopy();
			}
		};
		editCopyAction.setAccelerator(SWT.MOD1 + 'C');

		editPasteAction = new Action(Messages.getString("Garleno.action.editPaste"),
			createImageDescriptor("/icons/paste_edit.gif"))
		{
			public void run()
			{
				onPaste();
			}
		};
		editPasteAction.setAccelerator(SWT.MOD1 + 'V');

		editSelectAllAction = new Action(Messages.getString("Garleno.action.editSelectAll"))
		{
			@Override
			public void run()
			{
				onSelectAll();
			}
		};
		editSelectAllAction.setAccelerator(SWT.MOD1 + 'A');

		editDeleteAction = new Action(Messages.getString("Garleno.action.editDelete"),
			createImageDescriptor("/icons/delete_edit.gif"))
		{
			@Override
			public void run()
			{
				onDelete();
			}
		};

		editPreferences = new Action(Messages.getString("Garleno.action.editPreferences"))
		{
			@Override
			public void run()
			{
				Preferences p = new Preferences();
				p.show(getShell());
			}
		};

		toolsScriptingReloadAction = new Action(Messages.getString("Garleno.action.toolsScriptingReload"))
		{
			@Override
			public void run()
			{
				onToolsScriptingReload();
			}
		};

		// Has no run behaviour of its own; menuViewInit adds it to the View menu and sets whether
		// it is enabled.
		viewSimpleAction = new Action(Messages.getString("Garleno.action.viewSimple"))
		{
		};

		helpVisitHomepageAction = new Action(Messages.getString("Garleno.action.helpVisitHomepage"))
		{
			public void run()
			{
				DesktopUtils.openUrl("https://www.cache-notes.example");
			}
		};

		helpVisitFanpageAction = new Action(Messages.getString("Garleno.action.helpVisitFanpage"),
			createImageDescriptor("/images/facebook_16.png"))
		{
			public void run()
			{
				DesktopUtils.openUrl("https://www.facebook.com/CacheNotesFanpage");
			}
		};

		helpChangeLanguageAction = new Action(Messages.getString("Garleno.action.helpLanguage"))
		{
			@Override
			public void run()
			{
				onHelpChangeLanguage();
			}
		};

		helpAboutAction = new Action(Messages.getString("Garleno.action.helpAbout"))
		{
			public void run()
			{
				onHelpAbout();
			}
		};
	}

	/**
	 * Create the menu manager.
	 * 
	 * @return the menu manager
	 */
	@Override
	protected MenuManager createMenuManager()
	{
		// The menu ids give fixed anchors. The add-on group markers placed after View are where
		// initMenu inserts the selected view's menu.
		MenuManager menu = new MenuManager("menu", "garleno.menu");

		MenuManager file = new MenuManager(Messages.getString("Garleno.action.file"), "garleno.menu.file");
		menu.add(file);

		MenuManager fileNew = new MenuManager(Messages.getString("Garleno.action.fileNew"));
		fileNew.add(newFieldNotesAction);
		fileNew.add(newIntroAction);
		file.add(fileNew);

		file.add(openAction);
		file.add(new Separator());
		file.add(closeAction);
		file.add(new Separator());
		file.add(saveAction);
		file.add(saveAsAction);
		file.add(new Separator());

		MenuManager fileImport = new MenuManager(Messages.getString("Garleno.action.fileImport"));
		fileImport.add(importFieldNotesAction);
		fileImport.add(importGPXAction);
		file.add(fileImport);

		file.add(new Separator());

		MenuManager fileLogin = new MenuManager(Messages.getString("Garleno.action.fileLogin"));
		fileLogin.add(loginGcAction);
		fileLogin.add(loginOpAction);
		fileLogin.add(loginOcAction);
		fileLogin.add(new Separator());
		fileLogin.add(logoutGcAction);
		file.add(fileLogin);

		file.add(changeProfileAction);
		file.add(new Separator());

		file.add(exitAction);

		MenuManager edit = new MenuManager(Messages.getString("Garleno.action.edit"), "garleno.menu.edit");
		menu.add(edit);

		edit.add(editCutAction);
		edit.add(editCopyAction);
		edit.add(editPasteAction);
		edit.add(editDeleteAction);
		edit.add(new Separator());
		edit.add(editSelectAllAction);
		edit.add(new Separator());
		edit.add(editPreferences);

		MenuManager view = new MenuManager(Messages.getString("Garleno.action.view"), "garleno.menu.view");
		menu.add(view);

		// The View menu is emptied and refilled by menuViewInit each time it opens, so it always
		// reflects the current tab.
		view.setRemoveAllWhenShown(true);
		view.addMenuListener(new IMenuListener()
		{
			@Override
			public void menuAboutToShow(IMenuManager manager)
			{
				menuViewInit(manager);
			}
		});

		menu.add(new GroupMarker("garleno.menu.addons.group1"));
		menu.add(new GroupMarker("garleno.menu.addons.group2"));
		menu.add(new GroupMarker("garleno.menu.addons.group3"));

		MenuManager tools = new MenuManager(Messages.getString("Garleno.action.tools"), "garleno.menu.tools");
		menu.add(tools);
		tools.add(toolsScriptingReloadAction);

		// Kept in a field so initWindowMenuManager can rebuild it whenever tabs change.
		windowMenuManager = new MenuManager(Messages.getString("Garleno.action.window"), "garleno.menu.window");
		menu.add(windowMenuManager);

		MenuManager help = new MenuManager(Messages.getString("Garleno.action.help"), "garleno.menu.help");
		menu.add(help);

		help.add(helpVisitHomepageAction);
		help.add(helpVisitFanpageAction);
		help.add(new Separator());
		help.add(helpChangeLanguageAction);
		help.add(new Separator());
		help.add(helpAboutAction);

		return menu;
	}

	/**
	 * Returns an empty array before createContents has made the folder. An entry can be null if an
	 * item holds no TabInfo.
	 */
	protected TabInfo[] getAllTabInfo()
	{
		synchronized (tabLock)
		{
			int count = tabFolder != null ? tabFolder.getItemCount() : 0;
			count = Math.max(count, 0);

			TabInfo[] infos = new TabInfo[count];

			for (int i = 0; i < count; i++)
			{
				infos[i] = getTabInfo(i);
			}

			return infos;
		}
	}

	protected void menuViewInit(IMenuManager menu)
	{
		TabInfo info = getCurrentTabInfo();

		// With no tab, the placeholder item is shown disabled. A view that implements
		// IMenuItemProvider fills the menu itself, and any other view gets the placeholder
		// enabled.
		if (info == null)
		{
			viewSimpleAction.setEnabled(false);
			menu.add(viewSimpleAction);
		}
		else if (info.view instanceof IMenuItemProvider)
		{
			((IMenuItemProvider) info.view).initMenuManager(menu);
		}
		else
		{
			viewSimpleAction.setEnabled(true);
			menu.add(viewSimpleAction);
		}
	}

	/**
	 * Rebuilds the Window menu from a snapshot of the tabs, listing at most nine because each
	 * entry's mnemonic and accelerator is a single digit. For example, the third tab becomes "&3:
	 * <title>" with MOD3 plus the character '3'.
	 */
	protected void initWindowMenuManager()
	{
		// Skip while the application is closing
		if (closing)
		{
			return;
		}

		if (windowMenuManager != null)
		{
			windowMenuManager.removeAll();

			synchronized (tabLock)
			{
				TabInfo[] infos = getAllTabInfo();
				int count = Math.min(infos.length, 9);

				for (int i = 0; i < count; i++)
				{
					final TabInfo info = infos[i];
					final int itemIndex = i;
					final int number = i + 1;

					Action a = new Action()
					{
						@Override
						public void run()
						{
							// The index is fixed when the menu is built; every tab change rebuilds
							// the menu, which keeps it matched to the folder order.
							onActivate(itemIndex);
						}
					};

					String text = String.format("&%d: %s", number, info.title);

					a.setText(StringUtils.nvl(text, Messages.getString("Garleno.action.windowListItemDefaultName")));
					a.setAccelerator(SWT.MOD3 + '0' + number);

					windowMenuManager.add(a);
				}
			}

			// The parent menu bar is updated too, so the rebuilt submenu shows at once.
			windowMenuManager.getParent().update(true);
			windowMenuManager.update(true);
		}
	}

	/**
	 * Create the toolbar manager.
	 * 
	 * @return the toolbar manager
	 */
	@Override
	protected ToolBarManager createToolBarManager(int style)
	{
		// Returning null gives the window no toolbar.
		return null;
	}

	/**
	 * Create the status line manager.
	 * 
	 * @return the status line manager
	 */
	@Override
	protected StatusLineManager createStatusLineManager()
	{
		// The field is set before initStatusLine so that tabSelected can reuse it later. It is
		// also published through GlobalUtils for other components.
		statusLineManager = new StatusLineManager();
		initStatusLine(statusLineManager, null);

		GlobalUtils.getInstance().setData("garleno.main.status", statusLineManager);

		return statusLineManager;
	}

	/**
	 * Loops until the user picks a profile or the application exits. On OK, a field-notes tab is
	 * opened if none exists. On cancel, the loop tries to exit, and if a document vetoes, the
	 * dialog shows again. Exceptions are logged and the dialog reopens.
	 */
	protected void onSelectProfile()
	{
		while (true)
		{
			try
			{
				SelectProfileDialog dialog = new SelectProfileDialog(getShell());
				if (dialog.open() == Window.OK)
				{
					if (getTabCount() == 0)
					{
						createView("garleno.document.field_notes", true);
					}

					return;
				}
				else
				{
					if (onExit())
					{
						return;
					}
				}
			}
			catch (Exception e)
			{
				log.debug("Error", e);
			}
		}
	}

	protected void onNew(String docId)
	{
		// The argument is used as a document type id.
		createView(docId, true);
	}

	protected void onOpen()
	{
		String[] filenames = FileDialogUtils.getFilenamesToOpen();
		if (filenames != null)
		{
			onOpenFiles(filenames);
		}
	}

	/**
	 * Opens one new field-notes tab per file. Because createView activates the new tab, the OPEN
	 * action reaches that tab.
	 */
	protected void onOpenFiles(String[] filenames)
	{
		AssertUtils.notNull(filenames, "File Names");

		for (String filename : filenames)
		{
			String docId = createView("garleno.document.field_notes", true);
			if (docId != null)
			{
				TabInfo info = getCurrentTabInfo();
				if (info != null && info.view != null)
				{
					info.view.onAction(new ViewActionArgs(ViewActionType.OPEN, filename));
				}
			}
		}
	}

	/**
	 * A document that has no filename yet falls through to Save As.
	 */
	protected void onSave()
	{
		TabInfo info = getCurrentTabInfo();
		if (info != null)
		{
			String filename = info.filename;
			if (filename != null)
			{
				info.view.onAction(new ViewActionArgs(ViewActionType.SAVE, filename));
			}
			else
			{
				onSaveAs();
			}
		}
	}

	protected void onSaveAs()
	{
		TabInfo info = getCurrentTabInfo();
		if (info != null)
		{
			// A cancelled file dialog returns null and nothing is saved.
			String filename = FileDialogUtils.getFilenameToSave();
			if (filename != null)
			{
				info.view.onAction(new ViewActionArgs(ViewActionType.SAVE, filename));
			}
		}
	}

	protected void onLoginSite(GeocacheSite site)
	{
		UserProfile profile = UserProfileService.getInstance().getCurrentProfile();
		SiteLoginAction action = new SiteLoginAction(profile, site);
		SiteLoginDialog dialog;

		// GC uses a password dialog and every other site an OAuth dialog. The success message
		// appears only when the dialog returns OK and the action reports a good login.
		if (GeocacheSite.GC.equals(site))
		{
			dialog = new PasswordLoginDialog(getShell(), site, action);
		}
		else
		{
			dialog = new OAuthLoginDialog(getShell(), site, action);
		}

		if (dialog.open() == Window.OK && action.isLoginOk())
		{
			MessageUtils.showLoginOK();
		}
	}

	/**
	 * Logs out only after every document has closed; the logout fires userLogout, which reopens
	 * profile selection.
	 */
	protected void onChangeProfile()
	{
		if (closeDocuments())
		{
			UserProfileService.getInstance().logout();
		}
	}

	protected void onLogoutGc()
	{
		UserProfile profile = UserProfileService.getInstance().getCurrentProfile();
		LogoutAction action = new LogoutAction(profile, GeocacheSite.GC);
		// Runs the logout synchronously through the plugin executor, so the call returns only once
		// the action has finished.
		PluginExecutor.getInstance().executeSync(action);
	}

	/**
	 * Needs a selected field-notes tab. The user confirms discarding any existing items, then the
	 * chosen text files are imported into the model's list.
	 */
	protected void onImportFieldNotes()
	{
		TabInfo info = getCurrentTabInfo();
		if (info == null)
		{
			return;
		}

		if (info.docId == null)
		{
			return;
		}

		DataModel<?> m = DataModelService.getInstance().getDataModel(info.docId);
		AssertUtils.notNull(m, "Data Model");

		if (m instanceof FieldNoteDataModel)
		{
			FieldNoteDataModel model = (FieldNoteDataModel) m;
			List<FieldNoteItem> items = model.getList();

			if (items.size() > 0)
			{
				if (!DialogUtils.showConfirm(Messages.getString("Garleno.confirmFieldNotesDiscard")))
				{
					return;
				}
			}

			String[] f_desc = { "Text Files (*.txt)", "All Files (*.*)" };
			String[] f_mask = { ".txt", ".*" };

			String[] filenames = FileDialogUtils.getFiles(getShell(), SWT.OPEN | SWT.MULTI, f_desc, f_mask, null);
			if (filenames != null)
			{
				FieldNoteImportUtils.importFieldNotes(items, filenames);
			}
		}
	}

	/**
	 * Works like onImportFieldNotes but reads GPX files and also passes the current profile to the
	 * importer.
	 */
	protected void onImportGPX()
	{
		TabInfo info = getCurrentTabInfo();
		if (info == null)
		{
			return;
		}

		if (info.docId == null)
		{
			return;
		}

		UserProfile profile = UserProfileService.getInstance().getCurrentProfile();

		DataModel<?> m = DataModelService.getInstance().getDataModel(info.docId);
		AssertUtils.notNull(m, "Data Model");

		if (m instanceof FieldNoteDataModel)
		{
			FieldNoteDataModel model = (FieldNoteDataModel) m;
			List<FieldNoteItem> items = model.getList();

			if (items.size() > 0)
			{
				if (!DialogUtils.showConfirm(Messages.getString("Garleno.confirmFieldNotesDiscard")))
				{
					return;
				}
			}

			String[] f_desc = { "GPX Files (*.gpx)", "All Files (*.*)" };
			String[] f_mask = { ".gpx", ".*" };

			String[] filenames = FileDialogUtils.getFiles(getShell(), SWT.OPEN | SWT.MULTI, f_desc, f_mask, null);
			if (filenames != null)
			{
				FieldNoteImportUtils.importGPX(profile, items, filenames);
			}
		}
	}

	/**
	 * Called from the Window menu; an index that no longer exists resolves to null and is ignored.
	 */
	protected void onActivate(int index)
	{
		activateTab(getTabInfo(index));
	}

	protected void onSelectAll()
	{
		Display display = DisplayUtils.getDisplay();
		Control ctrl = display.getFocusControl();

		if (ctrl instanceof Text)
		{
			((Text) ctrl).selectAll();
		}
		else if (ctrl instanceof StyledText)
		{
			((StyledText) ctrl).selectAll();
		}
		else if (ctrl instanceof Table)
		{
			((Table) ctrl).selectAll();
			// Selecting all in code does not send a Selection event, so one is fired so that
			// listeners on the table see the new selection.
			ctrl.notifyListeners(SWT.Selection, null);
		}
	}

	/**
	 * Text widgets handle cut themselves; for any other focused control, cut is delegated to the
	 * current view. onCopy and onPaste follow the same pattern.
	 */
	protected void onCut()
	{
		Control ctrl = DisplayUtils.getDisplay().getFocusControl();
		if (ctrl instanceof Text)
		{
			((Text) ctrl).cut();
		}
		else if (ctrl instanceof StyledText)
		{
			((StyledText) ctrl).cut();
		}
		else
		{
			TabInfo info = getCurrentTabInfo();
			if (info != null && info.view != null)
			{
				info.view.onCut();
			}
		}
	}

	protected void onCopy()
	{
		Control ctrl = DisplayUtils.getDisplay().getFocusControl();
		if (ctrl instanceof Text)
		{
			((Text) ctrl).copy();
		}
		else if (ctrl instanceof StyledText)
		{
			((StyledText) ctrl).copy();
		}
		else
		{
			TabInfo info = getCurrentTabInfo();
			if (info != null && info.view != null)
			{
				info.view.onCopy();
			}
		}
	}

	protected void onPaste()
	{
		Control ctrl = DisplayUtils.getDisplay().getFocusControl();
		if (ctrl instanceof Text)
		{
			((Text) ctrl).paste();
		}
		else if (ctrl instanceof StyledText)
		{
			((StyledText) ctrl).paste();
		}
		else
		{
			TabInfo info = getCurrentTabInfo();
			if (info != null && info.view != null)
			{
				info.view.onPaste();
			}
		}
	}

	/**
	 * Always delegates to the view; the Delete key filter already leaves text-like controls out.
	 */
	protected void onDelete()
	{
		TabInfo info = getCurrentTabInfo();
		if (info != null && info.view != null)
		{
			info.view.onDelete();
		}
	}

	protected void onScreenshot()
	{
		try
		{
			// The file name carries a timestamp and has no directory, so it is resolved against
			// the working directory. Any failure is printed and shown to the user.
			String filename = String.format("garleno-%s.png", DateUtils.getCurrentTimestamp());
			ScreenCaptureUtils.captureImageToFile(getShell(), filename);

			DialogUtils.showInfo(Messages.getString("Garleno.screenshotDone"));
		}
		catch (Exception e)
		{
			e.printStackTrace();
			MessageUtils.showException(e);
		}
	}

	/**
	 * Reloads every script through ScriptingManager.
	 */
	protected void onToolsScriptingReload()
	{
		ScriptingManager.getInstance().reloadAll();
	}

	protected void onHelpChangeLanguage()
	{
		LanguageDialog dlg = new LanguageDialog(getShell());
		if (dlg.open() == Window.OK)
		{
			// Setting a new language fires languageChanged, which offers a restart.
			LanguageService.getInstance().setLanguage(dlg.getLang());
		}
	}

	protected void onHelpAbout()
	{
		AboutDialog dlg = new AboutDialog(getShell());
		dlg.open();
	}

	/**
	 * Holds the state of one tab and is stored as its CTabItem's data. state records the
	 * lifecycle, so activated, deactivated and closed each reach the view at most once per
	 * transition.
	 */
	class TabInfo
	{
		TabState state = TabState.CREATED;
		View view = null;
		MenuManager menu = null;

		CTabItem tabItem = null;
		String docTypeId = null;
		String docTypeName = null;
		int docTypeNum = 0;
		int docNum = 0;
		String docId = null;

		String title = null;
		String initialTitle = null;
		String filename = null;
		boolean dirty = false;

		void setFocus()
		{
			view.setFocus();
		}

		void tabActivated()
		{
			// Activation is allowed from CREATED or DEACTIVATED only, so a closed tab is never
			// reactivated.
			if (state == TabState.CREATED || state == TabState.DEACTIVATED)
			{
				view.activated();
				state = TabState.ACTIVATED;
			}
		}

		void tabDeactivated()
		{
			if (state == TabState.ACTIVATED)
			{
				view.deactivated();
				state = TabState.DEACTIVATED;
			}
		}

		void tabClosed()
		{
			// The view is deactivated first so it receives deactivated before closed; a second
			// call does nothing.
			tabDeactivated();
			if (state != TabState.CLOSED)
			{
				view.closed();
				state = TabState.CLOSED;
			}
		}

		void setFilename(String filename)
		{
			this.filename = filename;
			updateTitle();
		}

		void setDirty(boolean dirty)
		{
			this.dirty = dirty;
			updateTitle();
		}

		/**
		 * Skipped once the tab is closed, since its item may already be disposed. The title is the
		 * file name or, without a file, the initial title. A dirty tab with no file titled "<type>
		 * 2" shows "*<type> 2", and the tooltip is the type name.
		 */
		void updateTitle()
		{
			if (state != TabState.CLOSED)
			{
				String file = FileUtils.getFilename(filename);
				title = StringUtils.nvl(file, initialTitle);
				tabItem.setText(String.format("%s%s", (dirty ? "*" : ""), title));
				tabItem.setToolTipText(docTypeName);
			}
		}
	}

}
