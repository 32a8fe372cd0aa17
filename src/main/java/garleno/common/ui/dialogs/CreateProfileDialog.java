/*
 * Collects a new profile name and an optional password pair, and on OK validates them and
 * registers a new UserProfile with a random UUID id through UserProfileService. okPressed closes
 * the dialog only when checkClose succeeds, and the caller then reads the created profile through
 * getProfile, which is null after any failed attempt. Cancel and Escape both go through
 * checkCancel, which returns true and so lets the dialog close.
 */
package garleno.common.ui.dialogs;

import garleno.common.Messages;
import garleno.common.app.UserProfile;
import garleno.common.app.UserProfileException;
import garleno.common.app.UserProfileService;
import garleno.common.ui.DialogUtils;

import java.util.UUID;

import org.beltelin.utils.FileUtils;
import org.beltelin.utils.StringUtils;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class CreateProfileDialog extends ProgressDialog {

    private static final int MAX_PROFILE_NAME = 30;

    private UserProfile profile;

    private Text txtProfile;
    private Text txtPassword;
    private Text txtPassword2;

    public CreateProfileDialog(Shell parentShell) {
        super(parentShell);
        setHelpAvailable(false);
    }

    public UserProfile getProfile() {
        return profile;
    }

    public void setProfile(UserProfile profile) {
        this.profile = profile;
    }

    @Override
    protected Control createPageControls(Composite parent) {

        setTitle(Messages.getString("CreateProfileDialog.title"));
        setMessage(Messages.getString("CreateProfileDialog.message"));

        Composite container = new Composite(parent, SWT.NONE);
        container.setLayout(new GridLayout(2, false));

        Label lblProfile = new Label(container, SWT.NONE);
        lblProfile.setText(Messages.getString("CreateProfileDialog.name"));

        txtProfile = new Text(container, SWT.BORDER);
        txtProfile.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        // Caps typing at MAX_PROFILE_NAME characters; checkClose repeats the length check on the
        // trimmed text.
        txtProfile.setTextLimit(MAX_PROFILE_NAME);

        Label lblPassword = new Label(container, SWT.NONE);
        lblPassword.setText(Messages.getString("CreateProfileDialog.password"));

        txtPassword = new Text(container, SWT.BORDER | SWT.PASSWORD);
        txtPassword.setEnabled(false);
        txtPassword.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

        Label lblPassword2 = new Label(container, SWT.NONE);
        lblPassword2.setText(Messages.getString("CreateProfileDialog.passwordConfirm"));

        txtPassword2 = new Text(container, SWT.BORDER | SWT.PASSWORD);
        txtPassword2.setEnabled(false);
        txtPassword2.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

        // Closing with Escape goes through the cancel check
        getShell().addListener(SWT.Traverse, new Listener() {

            @Override
            public void handleEvent(Event event) {
                // Setting doit to false cancels the traversal, so a false checkCancel would keep
                // the dialog open on Escape.
                if (event.detail == SWT.TRAVERSE_ESCAPE) {
                    event.doit = checkCancel();
                }
            }

        });

        return container;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
    }

    @Override
    protected Point getInitialSize() {
        // When WidgetSizeUtils yields a size from the parent shell, it is combined through maxSize
        // with the contents' default size after that has been passed to extendSize with 64 in each
        // direction; a null result falls back to the JFace default size.
        Point result = WidgetSizeUtils.initialSize(getParentShell(), 52, 16);
        if (result != null) {
            Point def = WidgetSizeUtils.defaultSize(getContents());
            WidgetSizeUtils.extendSize(def, 64, 64);
            return WidgetSizeUtils.maxSize(result, def);
        }
        else {
            return super.getInitialSize();
        }
    }

    @Override
    protected Point getInitialLocation(Point initialSize) {
        Rectangle rect = getParentShell().getBounds();
        // Centres the dialog on the parent shell: e.g. a parent at (100, 50) sized 800x600 and a
        // 400x300 dialog gives (300, 200). A dialog larger than its parent gets a negative offset
        // and overhangs it on both sides.
        int x = rect.x + (rect.width - initialSize.x) / 2;
        int y = rect.y + (rect.height - initialSize.y) / 2;
        return new Point(x, y);
    }

    @Override
    protected void okPressed() {
        if (checkClose()) {
            super.okPressed();
        }
    }

    @Override
    protected void cancelPressed() {
        if (checkCancel()) {
            super.cancelPressed();
        }
    }

    private boolean checkClose() {

        // Cleared first so that any failed check leaves getProfile returning null.
        profile = null;

        String name = txtProfile.getText();
        // Leading and trailing spaces are stripped and written back, so the user sees the exact
        // name that is validated and stored.
        if (!name.equals(name.trim())) {
            name = name.trim();
            txtProfile.setText(name);
        }

        // Profile name validation

        if (StringUtils.isEmpty(name)) {
            // Checks run in a fixed order (empty, too long, not a valid file name, passwords
            // differ); the first failure shows a message, moves focus to the offending field and
            // stops.
            DialogUtils.showInfo(Messages.getString("CreateProfileDialog.enterProfileName")); //$NON-NLS-1$
            txtProfile.setFocus();
            return false;
        }

        if (name.length() > MAX_PROFILE_NAME) {
            DialogUtils.showInfo(String.format(Messages.getString("CreateProfileDialog.profileNameTooLong"), //$NON-NLS-1$
                    MAX_PROFILE_NAME));
            txtProfile.setFocus();
            txtProfile.selectAll();
            return false;
        }

        // The name must also pass FileUtils.isFilenameValid, so it has to be usable as a file
        // name.
        if (!FileUtils.isFilenameValid(name)) {
            DialogUtils.showInfo(Messages.getString("CreateProfileDialog.profileNameInvalid")); //$NON-NLS-1$
            txtProfile.setFocus();
            txtProfile.selectAll();
            return false;
        }

        // Password validation

        String pass1 = txtPassword.getText();
        String pass2 = txtPassword2.getText();

        if (!pass1.equals(pass2)) {
            DialogUtils.showInfo(Messages.getString("CreateProfileDialog.passwordsDontMatch")); //$NON-NLS-1$
            // Both password fields are cleared on a mismatch so the pair is typed again from
            // scratch.
            txtPassword.setText("");
            txtPassword2.setText("");
            txtPassword.setFocus();
            return false;
        }

        // Profile creation

        try {

            // This local shadows the field; the field is set only after registration succeeds, so
            // a throwing registerUserProfile leaves it null.
            UserProfile profile = new UserProfile(UUID.randomUUID().toString(), name);

            // An empty password, matched by an empty confirmation, creates the profile with no
            // password set.
            if (!pass1.isEmpty()) {
                profile.setPasswordPlainText(pass1);
            }

            UserProfileService.getInstance().registerUserProfile(profile);

            this.profile = profile;

        }
        catch (UserProfileException e) {
            // The try-block local is out of scope here, so this clears the field.
            profile = null;
            DialogUtils.showError(String.format(Messages.getString("CreateProfileDialog.profileCreateError"), // $NON-NLS-1$
                    e.getMessage()));
        }

        // Success is judged only by the field, which is non-null only when registration completed.
        if (this.profile != null) {
            return true;
        }
        else {
            return false;
        }
    }

    private boolean checkCancel() {
        return true;
    }

}
