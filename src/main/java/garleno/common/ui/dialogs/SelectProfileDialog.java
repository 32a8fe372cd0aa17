/*
 * Lets the user pick a profile from a sorted list, create or remove profiles, and log in with the
 * chosen one, optionally remembering the choice so the next start logs in without showing the
 * dialog. The chosen profile lives in the profile field. It starts from the last saved name,
 * follows the table selection through profileSelectionChanged, and is read by tryLogin and
 * savePreferences. After each create or remove the list is reloaded, the table rebuilt and a row
 * reselected. OK closes only after a successful login; cancelling first asks for confirmation.
 */
package garleno.common.ui.dialogs;

import garleno.common.Messages;
import garleno.common.app.SystemConfigService;
import garleno.common.app.UserProfile;
import garleno.common.app.UserProfileComparator;
import garleno.common.app.UserProfileException;
import garleno.common.app.UserProfileService;
import garleno.common.ui.DialogUtils;
import garleno.common.ui.ImageUtils;

import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.wb.swt.SWTResourceManager;

public class SelectProfileDialog extends ProgressDialog {

	//-------------------------------
	// Static stuff
	//-------------------------------
	
	private static final Image userImage = SWTResourceManager.getImage(SelectProfileDialog.class, "/images/misc/user-icon-64.jpg");
	
	// Preferences
	private static final String PREF_LAST_PROFILE = "garleno.dialog.select_profile.last_profile";
	private static final String PREF_AUTO_SELECT = "garleno.dialog.select_profile.auto_select";
	
	//-------------------------------
	// Runtime data
	//-------------------------------
	
	private static boolean firstTime = true;
	
	/**
	 * Read once per instance from the system config; null when nothing was saved or when the last
	 * save had no profile selected.
	 */
	private String lastProfileName = SystemConfigService.getInstance().getString(PREF_LAST_PROFILE, null);
	
	/**
	 * open() clears this before showing the window, so whenever the dialog is actually shown the
	 * checkbox starts unchecked.
	 */
	private boolean autoSelect = SystemConfigService.getInstance().getBoolean(PREF_AUTO_SELECT, false);
	
	/**
	 * Table rows are created in this list's order, so a row index is also an index into this list.
	 */
	private List<UserProfile> profiles;
	
	/**
	 * Null means no choice; tryLogin rejects that case and onDeleteProfile ignores it.
	 */
	private UserProfile profile;
	
	//-------------------------------
	// Widgets
	//-------------------------------
	
	private Table table;
	
	private Button btnSaveSelection;
	
	//-------------------------------
	// Initialization
	//-------------------------------
	
	public SelectProfileDialog(Shell parentShell) {
		super(parentShell);
		// Looked up before any widget exists; initControls later uses it to preselect the matching
		// row.
		this.profile = UserProfileService.getInstance().getUserProfileByName(lastProfileName);
		
		setHelpAvailable(false);
		initProfiles();
	}

	public UserProfile getProfile() {
		return this.profile;
	}

	private void initProfiles() {
		this.profiles = UserProfileService.getInstance().getAllProfiles();
		// Sorts the service's returned list in place.
		this.profiles.sort(new UserProfileComparator());
	}

	
	@Override
	protected Control createPageControls(Composite parent) {
		CharMetrics cm = WidgetSizeUtils.getCharMetrics(getParentShell());

		setTitle(Messages.getString("SelectProfileDialog.title"));
		setMessage(Messages.getString("SelectProfileDialog.message"));
		
		Composite container = new Composite(parent, SWT.NONE);
		GridLayout gl_container = new GridLayout(2, false);
		container.setLayout(gl_container);
		
		table = new Table(container, SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.NO_SCROLL);
		// The table spans three rows of the two-column grid. The buttons and the first empty label
		// fill the right column beside it, the checkbox lands below the table, and the second
		// empty label fills the last cell.
		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 3));
		table.setHeaderVisible(false);
		table.setLinesVisible(false);
		
		Button btnNewButton = new Button(container, SWT.NONE);
		btnNewButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				onCreateProfile();
			}
		});
		GridData gd_btnNewButton = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		// Wide enough for 15 average characters; the remove button has no hint and fills the same
		// column width.
		gd_btnNewButton.widthHint = cm.getWidth(15);
		btnNewButton.setLayoutData(gd_btnNewButton);
		btnNewButton.setText(Messages.getString("SelectProfileDialog.new"));
		
		Button btnNewButton_2 = new Button(container, SWT.NONE);
		btnNewButton_2.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				onDeleteProfile();
			}
		});
		btnNewButton_2.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		btnNewButton_2.setText(Messages.getString("SelectProfileDialog.remove"));
		
		new Label(container, SWT.NONE);
		
		btnSaveSelection = new Button(container, SWT.CHECK);
		btnSaveSelection.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Only the field changes here; it is written to the config by savePreferences on
				// OK or cancel.
				autoSelect = btnSaveSelection.getSelection();
			}
		});
		btnSaveSelection.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		btnSaveSelection.setText(Messages.getString("SelectProfileDialog.remember"));
		btnSaveSelection.setSelection(autoSelect);
		
		new Label(container, SWT.NONE);
		
		initControls();

		return container;
	}
	
	private void refreshTableData() {
		// Items get no text, only the profile as data; the paint listeners draw every cell from
		// that data.
		table.removeAll();
		
		for (UserProfile profile : profiles) {
			TableItem item = new TableItem(table, SWT.NONE);
			item.setData(profile);
		}
	}
	
	private void setTableSelection(UserProfile profile) {
		// indexOf returns -1 for null or a profile not in the list, and the overload below turns
		// that into the first row.
		setTableSelection(profiles.indexOf(profile));
	}
	
	private void setTableSelection(int index) {
		// On an empty table SWT ignores the out-of-range index, so profileSelectionChanged then
		// finds no selection and sets profile to null.
		table.setSelection(index < 0 ? 0 : index);
		profileSelectionChanged();
	}

	private void initControls() {
		final int imageWidth = userImage.getBounds().width; 
		final int imageHeight = userImage.getBounds().height;
		
		final int TEXT_MARGIN = 4;
		final int IMAGE_MARGIN = 8;
		
		TableColumn primary_column = new TableColumn(table, SWT.NONE);
		primary_column.setWidth(96);
		
		TableColumn secondary_column = new TableColumn(table, SWT.NONE);
		secondary_column.setWidth(800);
		
		table.addListener(SWT.MeasureItem, new Listener() {
			 @Override
			 public void handleEvent(Event event) {
		        TableItem item = (TableItem) event.item;
		        UserProfile profile = (UserProfile) item.getData();
		        int col = event.index;
		        
		        // Column 0 asks for the image plus an 8-pixel margin on every side, e.g. a 48x48
		        // image gives a 64x64 cell.
		        if (col == 0) {
		            // Set image bounding rectangle
		            event.width = 2 * IMAGE_MARGIN + imageWidth;
		            event.height = 2 * IMAGE_MARGIN + imageHeight;
		        }
		        
		        if (col == 1) {
		        	// Set bounding rectangle for some text
		        	String text = String.format("%s", profile.getName());
		        	Point textSize = event.gc.textExtent(text);
		        	// The text size plus a 4-pixel margin on each side, e.g. a 120x16 extent gives
		        	// 128x24.
		        	event.width = 2 * TEXT_MARGIN + textSize.x;
		        	event.height = 2 * TEXT_MARGIN + textSize.y;
				}
			 }
		});

		table.addListener(SWT.EraseItem, new Listener() {
            public void handleEvent(Event event) {
                // The text is drawn by the paint listener, so the default
                // foreground drawing is disabled; only the selection flag is kept
                event.detail &= ~SWT.FOREGROUND;
                event.detail &= SWT.SELECTED;
            }
        });

        // This listener paints the image and the vertically centered text.
        // The GC font is restored after drawing.
        table.addListener(SWT.PaintItem, new Listener() {
            public void handleEvent(Event event) {
		        TableItem item = (TableItem) event.item;
		        UserProfile profile = (UserProfile) item.getData();
		        int col = event.index;
		        
		        if (col == 0) {
		        	event.gc.drawImage(userImage, event.x + IMAGE_MARGIN, event.y + IMAGE_MARGIN);
		        }

		        if (col == 1) {
		        	Font font = event.gc.getFont();
		        	// A bold copy is made and disposed on every paint of column 1. The GC font is
		        	// put back before disposal so the GC never holds a disposed font.
		        	Font bold = ImageUtils.createFontLike(font, SWT.BOLD);
		        	
		        	// Draw text
		        	event.gc.setFont(bold);
		        	String text = String.format("%s", profile.getName());
		        	int yOffset = 0;
		        
		        	Point size = event.gc.textExtent(text);
		        	// Centres the text vertically, e.g. a row 80 high with text 16 high gives an
		        	// offset of 32. max(0) keeps text taller than the row pinned to the top.
		        	yOffset = Math.max(0, (event.height - size.y) / 2);
		        	event.gc.drawText(text, event.x + TEXT_MARGIN, event.y + yOffset, true);
		        	event.gc.setFont(font);
		        	bold.dispose();
		        }
		    }
		});

		table.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				profileSelectionChanged();
			}
		});
		
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDoubleClick(MouseEvent e) {
				// Double-click picks the row and tries OK at once; if login fails the dialog stays
				// open.
				profileSelectionChanged();
				okPressed();
			}
		});
		
		refreshTableData();
		// Preselects the remembered profile, or the first row when it is null or no longer listed.
		setTableSelection(profile);
		
		// Escape key asks for confirmation before closing
		getShell().addListener(SWT.Traverse, new Listener() {
			public void handleEvent(Event event) {
				// Setting doit to false when the user declines the confirmation keeps the dialog
				// open.
				if (event.detail == SWT.TRAVERSE_ESCAPE)
					event.doit = tryCancel();
			}
		});
	}
	
	private void profileSelectionChanged() {
		// This is the selected row index, -1 when no row is selected.
		int col = table.getSelectionIndex();

		if (col >= 0) {
			TableItem item = table.getItem(col);
			profile = (UserProfile) item.getData();
		}
		else {
			profile = null;	
		}
	}
	
	//-------------------------------
	// Buttons
	//-------------------------------
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}
	
	@Override
	protected Point getInitialSize() {
		// Sized as 72 by 24 average characters, e.g. a 7x15 character cell gives 504x360.
		Point result = WidgetSizeUtils.initialSize(getParentShell(), 72, 24);
		if (result != null)
			return result;
		
		return super.getInitialSize();
	}
	
	@Override
	protected Point getInitialLocation(Point initialSize) {
		Rectangle rect = getParentShell().getBounds();
		// Centres on the parent shell, e.g. a parent at (100,50) sized 800x600 and a 504x360
		// dialog give (248,170).
		int x = rect.x + (rect.width - initialSize.x) / 2;
		int y = rect.y + (rect.height - initialSize.y) / 2;
		return new Point(x, y);
	}
	
	@Override
	protected void okPressed() {
		// Preferences are written only after a successful login, so a failed attempt leaves the
		// stored choice untouched.
		if (tryLogin()) {
			savePreferences();
			super.okPressed();
		}
	}
	@Override
	protected void cancelPressed() {
		if (tryCancel()) {
			// Clearing auto-select before saving keeps a cancelled start from logging in silently
			// next time, while still storing the selected profile name.
			autoSelect = false;
			savePreferences();
			super.cancelPressed();
		}
	}
	
	private boolean tryLogin() {
		if (this.profile == null) {
			DialogUtils.showInfo(Messages.getString("SelectProfileDialog.validation.selectUserProfile"));
			return false;
		}
		
		// No password is asked for; an empty one is used
		String password = "";
		
		try {
			UserProfileService.getInstance().login(profile, password);
		} catch (UserProfileException e) {
			// The service's error message doubles as an error code; only this code gets its own
			// text, and other messages are shown inside a generic login error.
			if ("ERR_INVALID_PASSWORD".equals(e.getMessage())) {
				DialogUtils.showError(Messages.getString("SelectProfileDialog.validation.invalidPassword"));
			}
			else {
				DialogUtils.showError(String.format(Messages.getString("SelectProfileDialog.validation.loginError"), e.getMessage()));
			}
			
			return false;
		}
		
		return true;
	}
	
	private boolean tryCancel() {
		return DialogUtils.showConfirm(Messages.getString("SelectProfileDialog.cancel.message"));
	}

	private void savePreferences() {
		// Stores null as the profile name when nothing is selected.
		SystemConfigService.getInstance().setString(PREF_LAST_PROFILE, profile != null ? profile.getName() : null);
		SystemConfigService.getInstance().setBoolean(PREF_AUTO_SELECT, autoSelect);
	}
	
	private void onCreateProfile() {
		CreateProfileDialog dialog = new CreateProfileDialog(getShell());
		
		if (dialog.open() == OK) {
			initProfiles();
			refreshTableData();
			// Selects the new profile if the reloaded list contains it, otherwise the first row.
			setTableSelection(dialog.getProfile());
			table.setFocus();
		}
	}
	
	private void onDeleteProfile() {
		if (profile != null) {
			String msg = String.format(Messages.getString("SelectProfileDialog.remove.message"), profile.getName());
			if (DialogUtils.showConfirm(msg)) {
				try {
					UserProfileService.getInstance().removeUserProfile(profile);
					// After removal the selection falls back to the first row. If removal throws,
					// profile keeps its value and is reselected if it is still listed.
					profile = null;
				} catch (UserProfileException e) {
					DialogUtils.showError(String.format(Messages.getString("SelectProfileDialog.removeError.message"), e.getMessage()));
				}
				
				// Reload and reselect run whether or not the removal succeeded.
				initProfiles();
				refreshTableData();
				setTableSelection(profile);
				table.setFocus();
			}
		}
	}

	@Override
	public int open() {
		// firstTime is static, so an auto-login is attempted at most once while the class stays
		// loaded, across all instances.
		if (firstTime) {
			firstTime = false;
			// tryLogin runs only when auto-select is on and a profile was found. On success OK is
			// returned without creating the window, and preferences are not saved again.
			if (autoSelect && profile != null && tryLogin()) {
				return OK;
			}
		}
		
		autoSelect = false;
		return super.open();
	}
}
