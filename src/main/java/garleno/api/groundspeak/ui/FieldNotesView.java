package garleno.api.groundspeak.ui;

import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.FilterList;
import ca.odell.glazedlists.GlazedLists;
import ca.odell.glazedlists.ObservableElementList;
import ca.odell.glazedlists.SortedList;
import ca.odell.glazedlists.event.ListEvent;
import ca.odell.glazedlists.event.ListEventListener;
import ca.odell.glazedlists.swt.DefaultEventTableViewer;
import ca.odell.glazedlists.swt.GlazedListsSWT;
import ca.odell.glazedlists.swt.TableComparatorChooser;
import ca.odell.glazedlists.swt.TableItemConfigurer;
import ca.odell.glazedlists.swt.TextWidgetMatcherEditor;

import garleno.api.groundspeak.ui.actions.CreateFieldNotesAction;
import garleno.api.groundspeak.ui.actions.GetFieldNotesAction;
import garleno.api.groundspeak.ui.actions.GetGeocacheAction;
import garleno.api.groundspeak.ui.actions.OpenFieldNotesAction;
import garleno.api.groundspeak.ui.actions.PostFieldNotesAction;
import garleno.api.groundspeak.ui.actions.SaveFieldNotesAction;
import garleno.api.groundspeak.ui.actions.SaveFieldNotesArgs;
import garleno.api.groundspeak.ui.actions.TestFieldNotesAction;
import garleno.common.Messages;
import garleno.common.app.ConfigManager;
import garleno.common.app.UserProfile;
import garleno.common.app.UserProfileService;
import garleno.common.data.DataModel;
import garleno.common.data.FieldNoteDataModel;
import garleno.common.data.FieldNoteItem;
import garleno.common.data.FieldNoteItemIterator;
import garleno.common.fieldnotes.FieldNoteChecker;
import garleno.common.fieldnotes.FieldNotesClipboardUtils;
import garleno.common.fieldnotes.FieldNotesPrefUtils;
import garleno.common.plugins.IAsyncAction;
import garleno.common.plugins.PluginExecutor;
import garleno.common.scripting.ScriptingManager;
import garleno.common.ui.CustomDrawingSupport;
import garleno.common.ui.DialogUtils;
import garleno.common.ui.dialogs.EditLogDateDialog;
import garleno.common.ui.preferences.PreferenceStoreManager;
import garleno.ui.views.IConfigurableTableView;
import garleno.ui.views.IMenuItemProvider;
import garleno.ui.views.TableViewConfig;
import garleno.ui.views.View;
import garleno.ui.views.ViewActionArgs;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.beltelin.utils.StringUtils;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * The field notes document: a filtered, sortable table over the model's notes, a log text editor
 * for the selected note, and the "Field notes" menu that runs the site actions on the notes.
 */
public class FieldNotesView extends View implements IConfigurableTableView, IMenuItemProvider
{
	/** Chosen column layout, written by the View menu's layout actions. */
	public static final String CONFIG_ID_KEY = "garleno.fieldnotes.menu.view.configId";

	private final FieldNoteDataModel model = new FieldNoteDataModel();

	private final FieldNotesViewConfigActions configActions =
		new FieldNotesViewConfigActions(this, FieldNotesProvider.DOC_TYPE_ID);

	private final CustomDrawingSupport drawingSupport = new CustomDrawingSupport();

	/**
	 * Registered in createControl and removed in closed, so the scripting singleton keeps no
	 * reference to a closed view.
	 */
	private final PropertyChangeListener scriptListener = new PropertyChangeListener()
	{
		@Override
		public void propertyChange(PropertyChangeEvent evt)
		{
			// Script layouts are read again the next time the View menu opens.
			configActions.reload();
		}
	};

	private MenuManager menuManager;

	private Action getFieldNotesAction;
	private Action createFieldNotesAction;
	private Action getGeocacheAction;
	private Action editLogDateAction;
	private Action favouriteAction;
	private Action visitAction;
	private Action postAction;
	private Action postTestAction;
	private Action testAction;

	/**
	 * The pipeline runs from observedList to proxyList, filterList, sortedList and the viewer.
	 * closed disposes it from the viewer end.
	 */
	private ObservableElementList<FieldNoteItem> observedList;
	private EventList<FieldNoteItem> proxyList;
	private FilterList<FieldNoteItem> filterList;
	private SortedList<FieldNoteItem> sortedList;
	private TextWidgetMatcherEditor<FieldNoteItem> matcherEditor;
	private DefaultEventTableViewer<FieldNoteItem> viewer;
	private TableComparatorChooser<FieldNoteItem> comparatorChooser;

	private Composite composite;
	private Text txtFilter;
	private Table table;
	private Text txtLogText;

	/** Set while the log text box is filled from the selection, so that is not taken as an edit. */
	private boolean updatingLogText = false;

	public FieldNotesView()
	{
		// The actions exist before any control, so the menu can be built before createControl.
		// Until then the selection is empty.
		createActions();
	}

	@Override
	public DataModel<?> getDataModel()
	{
		return model;
	}

	@Override
	public Control createControl(CTabItem tabItem)
	{
		// The parent is the tab's folder, because an SWT tab item cannot hold child controls.
		composite = new Composite(tabItem.getParent(), SWT.NONE);
		// The first row holds the filter label and text. The sash below spans both columns.
		composite.setLayout(new GridLayout(2, false));

		Label lblFilter = new Label(composite, SWT.NONE);
		lblFilter.setText(Messages.getString("FieldNotesView.filter"));

		txtFilter = new Text(composite, SWT.BORDER | SWT.SEARCH | SWT.ICON_CANCEL);
		txtFilter.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		SashForm sashForm = new SashForm(composite, SWT.VERTICAL | SWT.SMOOTH);
		sashForm.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));

		table = new Table(sashForm, SWT.BORDER | SWT.MULTI | SWT.FULL_SELECTION);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		Composite logTextComposite = new Composite(sashForm, SWT.NONE);
		GridLayout logTextLayout = new GridLayout(1, false);
		logTextLayout.marginWidth = 0;
		logTextComposite.setLayout(logTextLayout);

		Label lblLogText = new Label(logTextComposite, SWT.NONE);
		lblLogText.setText(Messages.getString("FieldNotesView.logText"));

		txtLogText = new Text(logTextComposite, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		txtLogText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// Enabled only while exactly one note is selected; see updateLogText.
		txtLogText.setEnabled(false);

		// The table takes three quarters of the height and the log text one quarter.
		sashForm.setWeights(new int[] { 3, 1 });

		// This needs table and txtFilter, so it must follow their creation.
		createViewer();

		// The selection list follows both the user's selection and notes removed from the list.
		viewer.getSelected().addListEventListener(new ListEventListener<FieldNoteItem>()
		{
			@Override
			public void listChanged(ListEvent<FieldNoteItem> listChanges)
			{
				updateLogText();
			}
		});

		// SWT also fires Modify on setText, which is why onLogTextModified checks updatingLogText.
		txtLogText.addListener(SWT.Modify, new Listener()
		{
			@Override
			public void handleEvent(Event event)
			{
				onLogTextModified();
			}
		});

		ScriptingManager.getInstance().addPropertyChangeListener(scriptListener);

		return composite;
	}

	/**
	 * Builds the list pipeline (item changes, UI thread proxy, text filter, sorting) and the table
	 * viewer with the stored layout and image preferences.
	 */
	private void createViewer()
	{
		EventList<FieldNoteItem> source = model.getList();

		// Lists built on a thread-safe list are created under its lock, as actions may change it
		// from their own threads.
		source.getReadWriteLock().readLock().lock();
		try
		{
			observedList = new ObservableElementList<FieldNoteItem>(source,
				GlazedLists.beanConnector(FieldNoteItem.class));
			// Changes made on worker threads reach the filter, the sort and the table on the
			// display thread.
			proxyList = GlazedListsSWT.swtThreadProxyList(observedList, table.getDisplay());

			// Any change of the notes, their order or their content marks the document dirty. This
			// listener runs on the changing thread, so an open or save that clears the flag after
			// filling the list is not overridden later.
			observedList.addListEventListener(new ListEventListener<FieldNoteItem>()
			{
				@Override
				public void listChanged(ListEvent<FieldNoteItem> listChanges)
				{
					model.setDirty(true);
				}
			});
		}
		finally
		{
			source.getReadWriteLock().readLock().unlock();
		}

		matcherEditor = new TextWidgetMatcherEditor<FieldNoteItem>(txtFilter, new FieldNoteItemTextFilterator());
		filterList = new FilterList<FieldNoteItem>(proxyList, matcherEditor);
		// A null comparator keeps the filtered order until a column header is clicked.
		sortedList = new SortedList<FieldNoteItem>(filterList, null);

		// The stored layout id, falling back to the current id when none is stored.
		configActions.setCurrentId(ConfigManager.getInstance().getString(CONFIG_ID_KEY, configActions.getCurrentId()));
		TableViewConfig config = configActions.getCurrentConfig();
		applyImagePreferences(config);

		FieldNoteItemTableFormat format = new FieldNoteItemTableFormat(config);
		// Custom drawing and the viewer must use the same format object, or pictures land in the
		// wrong columns.
		drawingSupport.setConfigurer(format);
		viewer = new DefaultEventTableViewer<FieldNoteItem>(sortedList, table, format, format);
		// With false, the table sorts by one column at a time.
		comparatorChooser = TableComparatorChooser.install(viewer, sortedList, false);

		// Custom drawing needs all three events: MeasureItem sizes the rows, and EraseItem and
		// PaintItem draw the pictures.
		table.addListener(SWT.MeasureItem, new Listener()
		{
			@Override
			public void handleEvent(Event event)
			{
				drawingSupport.handleEventMeasureItem(event);
			}
		});
		table.addListener(SWT.EraseItem, new Listener()
		{
			@Override
			public void handleEvent(Event event)
			{
				drawingSupport.handleEventEraseItem(event);
			}
		});
		table.addListener(SWT.PaintItem, new Listener()
		{
			@Override
			public void handleEvent(Event event)
			{
				drawingSupport.handleEventPaintItem(event);
			}
		});
	}

	/**
	 * Difficulty, terrain and size show as pictures or as text, as the preferences say.
	 */
	private void applyImagePreferences(TableViewConfig config)
	{
		boolean ratingAsImage = PreferenceStoreManager.getStore().getBoolean(
			"garleno.preferences.fieldnotes.rating_as_image");
		boolean sizeAsImage = PreferenceStoreManager.getStore().getBoolean(
			"garleno.preferences.fieldnotes.size_as_image");

		FieldNotesTableViewUtils.configureRatingMode(config, ratingAsImage);
		FieldNotesTableViewUtils.configureSizeMode(config, sizeAsImage);
	}

	@Override
	public void changeTableColumns(TableViewConfig config)
	{
		// Before createControl there is no viewer to reconfigure.
		if (config == null || viewer == null)
		{
			return;
		}

		applyImagePreferences(config);
		FieldNoteItemTableFormat format = new FieldNoteItemTableFormat(config);

		// The sort of the old columns is dropped together with its chooser.
		comparatorChooser.dispose();
		// The sorted list is shared with other threads, so its comparator changes under the write
		// lock.
		sortedList.getReadWriteLock().writeLock().lock();
		try
		{
			sortedList.setComparator(null);
		}
		finally
		{
			sortedList.getReadWriteLock().writeLock().unlock();
		}

		// Each setter re-renders the rows, so the plain configurer stands in while the format
		// changes; a row is never rendered by a format of another column count.
		viewer.setTableItemConfigurer(TableItemConfigurer.DEFAULT);
		viewer.setTableFormat(format);
		for (TableItem item : table.getItems())
		{
			// The pictures kept for custom drawing belong to the old column positions.
			item.setData(null);
		}
		drawingSupport.setConfigurer(format);
		viewer.setTableItemConfigurer(format);

		// The new chooser is installed after setTableFormat, so it reads the new format's columns.
		comparatorChooser = TableComparatorChooser.install(viewer, sortedList, false);
	}

	@Override
	public void initMenuManager(IMenuManager menu)
	{
		for (IAction action : configActions.getActions())
		{
			menu.add(action);
		}
	}

	@Override
	public MenuManager getMenuManager()
	{
		// Built once; later calls return the same manager.
		if (menuManager == null)
		{
			menuManager = new MenuManager(Messages.getString("FieldNotesView.menu"), "garleno.menu.fieldnotes");

			// Refilled each time it opens, so the enabled items follow the selection and the test
			// items follow the testing preference.
			menuManager.setRemoveAllWhenShown(true);
			menuManager.addMenuListener(new IMenuListener()
			{
				@Override
				public void menuAboutToShow(IMenuManager manager)
				{
					fillMenu(manager);
				}
			});
		}

		return menuManager;
	}

	/**
	 * Adds the view's actions, enabled for the current selection.
	 */
	private void fillMenu(IMenuManager manager)
	{
		List<FieldNoteItem> selected = getSelectedItems();
		boolean hasSelection = selected.size() > 0;

		// Both start false with nothing selected, so an empty selection shows the flags unchecked.
		boolean allFavourite = hasSelection;
		boolean allVisit = hasSelection;
		for (FieldNoteItem item : selected)
		{
			allFavourite &= item.getFavourite();
			allVisit &= item.getVisitTrackables();
		}

		getGeocacheAction.setEnabled(hasSelection);
		editLogDateAction.setEnabled(hasSelection);
		favouriteAction.setEnabled(hasSelection);
		// Checked only when every selected note has the flag, so a click on a mixed selection sets
		// it on all of them.
		favouriteAction.setChecked(allFavourite);
		visitAction.setEnabled(hasSelection);
		visitAction.setChecked(allVisit);
		postAction.setEnabled(hasSelection);
		postTestAction.setEnabled(hasSelection);

		manager.add(getFieldNotesAction);
		manager.add(createFieldNotesAction);
		manager.add(new Separator());
		manager.add(getGeocacheAction);
		manager.add(new Separator());
		manager.add(editLogDateAction);
		manager.add(favouriteAction);
		manager.add(visitAction);
		manager.add(new Separator());
		manager.add(postAction);

		if (FieldNotesPrefUtils.isTestingEnabled())
		{
			manager.add(postTestAction);
			manager.add(testAction);
		}
	}

	private void createActions()
	{
		getFieldNotesAction = new Action(Messages.getString("FieldNotesView.action.getFieldNotes"))
		{
			@Override
			public void run()
			{
				onGetFieldNotes();
			}
		};
		getFieldNotesAction.setId("garleno.fieldnotes.getFieldNotes");

		createFieldNotesAction = new Action(Messages.getString("FieldNotesView.action.createFieldNotes"))
		{
			@Override
			public void run()
			{
				onCreateFieldNotes();
			}
		};
		createFieldNotesAction.setId("garleno.fieldnotes.createFieldNotes");

		getGeocacheAction = new Action(Messages.getString("FieldNotesView.action.getGeocache"))
		{
			@Override
			public void run()
			{
				onGetGeocache();
			}
		};
		getGeocacheAction.setId("garleno.fieldnotes.getGeocache");

		editLogDateAction = new Action(Messages.getString("FieldNotesView.action.editLogDate"))
		{
			@Override
			public void run()
			{
				onEditLogDate();
			}
		};
		editLogDateAction.setId("garleno.fieldnotes.editLogDate");

		// A check action is toggled before run, so isChecked is the state to set.
		favouriteAction = new Action(Messages.getString("FieldNotesView.action.favourite"), IAction.AS_CHECK_BOX)
		{
			@Override
			public void run()
			{
				new FieldNoteOptionsHelper().onFavorites(getSelectedItems(), isChecked());
			}
		};
		favouriteAction.setId("garleno.fieldnotes.favourite");

		visitAction = new Action(Messages.getString("FieldNotesView.action.visitTrackables"), IAction.AS_CHECK_BOX)
		{
			@Override
			public void run()
			{
				new FieldNoteOptionsHelper().onVisit(getSelectedItems(), isChecked());
			}
		};
		visitAction.setId("garleno.fieldnotes.visitTrackables");

		postAction = new Action(Messages.getString("FieldNotesView.action.post"))
		{
			@Override
			public void run()
			{
				onPost(false);
			}
		};
		postAction.setId("garleno.fieldnotes.post");

		postTestAction = new Action(Messages.getString("FieldNotesView.action.postTest"))
		{
			@Override
			public void run()
			{
				onPost(true);
			}
		};
		postTestAction.setId("garleno.fieldnotes.postTest");

		testAction = new Action(Messages.getString("FieldNotesView.action.test"))
		{
			@Override
			public void run()
			{
				executeAction(new TestFieldNotesAction(getProfile(), getSelectedItems()));
			}
		};
		testAction.setId("garleno.fieldnotes.test");
	}

	/**
	 * Runs a site or file action under the progress dialog and waits for its end.
	 */
	protected boolean executeAction(IAsyncAction action)
	{
		return PluginExecutor.getInstance().executeSync(action);
	}

	private UserProfile getProfile()
	{
		return UserProfileService.getInstance().getCurrentProfile();
	}

	/**
	 * Getting or creating notes replaces the list, so notes already there are discarded only when
	 * the user agrees.
	 */
	private boolean confirmDiscard()
	{
		// An empty list is replaced without asking.
		if (model.getList().size() > 0)
		{
			return DialogUtils.showConfirm(Messages.getString("Garleno.confirmFieldNotesDiscard"));
		}
		return true;
	}

	protected void onGetFieldNotes()
	{
		if (confirmDiscard())
		{
			// The action gets the model's own list, not a copy.
			executeAction(new GetFieldNotesAction(getProfile(), model.getList()));
		}
	}

	protected void onCreateFieldNotes()
	{
		if (confirmDiscard())
		{
			executeAction(new CreateFieldNotesAction(getProfile(), model.getList()));
		}
	}

	protected void onGetGeocache()
	{
		List<FieldNoteItem> selected = getSelectedItems();
		if (selected.size() > 0)
		{
			executeAction(new GetGeocacheAction(getProfile(), selected));
		}
	}

	/**
	 * Posts the selected notes, after the checker's rules have passed or the user has accepted
	 * their warnings. The other notes still count for the statistics in the log text.
	 */
	protected void onPost(boolean testMode)
	{
		List<FieldNoteItem> selected = getSelectedItems();
		if (selected.size() == 0)
		{
			return;
		}

		FieldNoteItemIterator iter = new FieldNoteItemIterator(getAllItems(), selected);
		// When the check fails, nothing is posted.
		if (new FieldNoteChecker(iter).check())
		{
			executeAction(new PostFieldNotesAction(getProfile(), iter, testMode));
		}
	}

	protected void onEditLogDate()
	{
		List<FieldNoteItem> selected = getSelectedItems();
		if (selected.size() == 0)
		{
			return;
		}

		EditLogDateDialog dialog = new EditLogDateDialog(table.getShell());
		// The dialog starts at the first selected note's date. The chosen date then goes to every
		// selected note.
		dialog.setLogDate(selected.get(0).getLogDate());
		if (dialog.open() == Window.OK)
		{
			setLogDate(selected, dialog.getLogDate(), dialog.getDateOnly());
		}
	}

	/**
	 * With dateOnly, each note keeps its own time of day and takes the day of the given date.
	 */
	private static void setLogDate(List<FieldNoteItem> items, Date date, boolean dateOnly)
	{
		// Only the year, month and day are read from this calendar.
		Calendar day = Calendar.getInstance();
		day.setTime(date);

		for (FieldNoteItem item : items)
		{
			Date logDate = date;
			// A note with no date takes the whole given date, time included.
			if (dateOnly && item.getLogDate() != null)
			{
				Calendar cal = Calendar.getInstance();
				cal.setTime(item.getLogDate());
				// E.g. a note logged at 14:30 on day 3, set to day 10, becomes 14:30 on day 10,
				// with month and year also taken from the new date.
				cal.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
				logDate = cal.getTime();
			}
			item.setLogDate(logDate);
			item.notifyChange();
		}
	}

	private void updateLogText()
	{
		List<FieldNoteItem> selected = getSelectedItems();
		// With no note or several notes selected, the text is empty and disabled.
		FieldNoteItem item = selected.size() == 1 ? selected.get(0) : null;

		String text = item != null ? StringUtils.nvl(item.getLogText()) : "";

		updatingLogText = true;
		try
		{
			// Left alone when unchanged, so a note changed by typing keeps the caret in place.
			if (!text.equals(txtLogText.getText()))
			{
				txtLogText.setText(text);
			}
			txtLogText.setEnabled(item != null);
		}
		finally
		{
			updatingLogText = false;
		}
	}

	private void onLogTextModified()
	{
		// Skips the Modify events that setText fires from updateLogText, which would otherwise
		// write the text back into the note.
		if (updatingLogText)
		{
			return;
		}

		List<FieldNoteItem> selected = getSelectedItems();
		// Only a single selected note takes the typed text.
		if (selected.size() == 1)
		{
			FieldNoteItem item = selected.get(0);
			item.setLogText(txtLogText.getText());
			item.notifyChange();
		}
	}

	/**
	 * The selected notes, in table order; empty before the control exists.
	 */
	private List<FieldNoteItem> getSelectedItems()
	{
		List<FieldNoteItem> result = new ArrayList<FieldNoteItem>();
		if (viewer != null)
		{
			EventList<FieldNoteItem> selected = viewer.getSelected();
			// The selection changes along with the shared list, so it is read under its lock.
			selected.getReadWriteLock().readLock().lock();
			try
			{
				result.addAll(selected);
			}
			finally
			{
				selected.getReadWriteLock().readLock().unlock();
			}
		}
		return result;
	}

	/**
	 * A copy of all the notes, in the model's order.
	 */
	private List<FieldNoteItem> getAllItems()
	{
		EventList<FieldNoteItem> list = model.getList();
		list.getReadWriteLock().readLock().lock();
		try
		{
			// The copy lets checks and saves work on the notes without holding the lock.
			return new ArrayList<FieldNoteItem>(list);
		}
		finally
		{
			list.getReadWriteLock().readLock().unlock();
		}
	}

	@Override
	public void setFocus()
	{
		table.setFocus();
	}

	@Override
	public void onAction(ViewActionArgs args)
	{
		// Other action types are ignored.
		switch (args.type)
		{
		case OPEN:
			// The model is passed so the open can reset its dirty state after filling the list;
			// see the listener in createViewer.
			executeAction(new OpenFieldNotesAction(model.getList(), args.data, model));
			break;
		case SAVE:
			// The save writes a snapshot of the list, so notes added or removed meanwhile do not
			// change what is written.
			executeAction(new SaveFieldNotesAction(new SaveFieldNotesArgs(getAllItems(), args.data, model)));
			break;
		case TRY_CLOSE:
			// A clean document closes without asking.
			if (model.isDirty())
			{
				args.doit = DialogUtils.showConfirm(String.format(
					Messages.getString("FieldNotesView.confirmCloseUnsaved"), args.data));
			}
			break;
		}
	}

	@Override
	public void onCut()
	{
		// Copy runs first, because delete changes the selection.
		onCopy();
		onDelete();
	}

	@Override
	public void onCopy()
	{
		FieldNotesClipboardUtils.setContent(getSelectedItems());
	}

	/**
	 * Pasted notes are added after the others.
	 */
	@Override
	public void onPaste()
	{
		if (FieldNotesClipboardUtils.hasContent())
		{
			List<FieldNoteItem> items = FieldNotesClipboardUtils.getContent();
			if (items.size() > 0)
			{
				// Appended to the model's list; the filter and the sort decide where they show.
				model.getList().addAll(items);
			}
		}
	}

	@Override
	public void onDelete()
	{
		List<FieldNoteItem> selected = getSelectedItems();
		if (selected.size() > 0)
		{
			// Removes the notes from the model, not only from the filtered table.
			model.getList().removeAll(selected);
		}
	}

	@Override
	public void closed()
	{
		ScriptingManager.getInstance().removePropertyChangeListener(scriptListener);

		// The viewer and the lists stop listening to the model, which outlives no tab.
		comparatorChooser.dispose();
		viewer.dispose();
		matcherEditor.dispose();
		// Each list is disposed after the lists built on top of it.
		sortedList.dispose();
		filterList.dispose();
		proxyList.dispose();
		observedList.dispose();

		// The tab folder only hides the control of a closed tab.
		composite.dispose();
	}
}
