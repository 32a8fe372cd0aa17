/*
 * Username and password login form for a site. The username field is prefilled from the username
 * property when the controls are built; loginPrepare copies both fields into the dialog's
 * properties and into the supplied LoginAction, so getUsername and getPassword reflect the last
 * attempt. After a failed or cancelled login the password is cleared and the username selected so
 * the user can retype. Site and action reach the SiteLoginDialog base through getSite and
 * getLoginAction.
 */
package garleno.common.ui.dialogs;

import garleno.common.Messages;
import garleno.common.geocaching.GeocacheSite;
import garleno.common.geocaching.SiteImageProviderService;
import garleno.common.ws.LoginAction;

import org.beltelin.utils.StringUtils;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class PasswordLoginDialog extends SiteLoginDialog {

    private GeocacheSite site;
    private LoginAction loginAction;

    private Text txtUsername;
    private Text txtPassword;

    private String username;
    private String password;

    public String getUsername() {
        return username;
    }

    /**
     * Must be set before the controls are created for the value to appear in the username field.
     */
    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Not shown in the form; the value is replaced by whatever is typed once loginPrepare runs.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public PasswordLoginDialog(Shell parentShell, GeocacheSite site, LoginAction loginAction) {
        super(parentShell);
        this.site = site;
        this.loginAction = loginAction;
    }

    @Override
    protected Control createPageControls(Composite parent) {

        setTitle(String.format(Messages.getString("PasswordLoginDialog.title"), site.getSiteName()));
        setMessage(Messages.getString("PasswordLoginDialog.message"));

        Image logo = SiteImageProviderService.getInstance().getSiteLogo(site);
        if (logo != null) {
            setTitleImage(logo);
        }

        Composite container = new Composite(parent, SWT.NONE);
        container.setLayout(new GridLayout(2, false));

        Label lblUsername = new Label(container, SWT.NONE);
        lblUsername.setText(Messages.getString("PasswordLoginDialog.user"));

        txtUsername = new Text(container, SWT.BORDER);
        txtUsername.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

        Label lblPassword = new Label(container, SWT.NONE);
        lblPassword.setText(Messages.getString("PasswordLoginDialog.password"));

        txtPassword = new Text(container, SWT.BORDER | SWT.PASSWORD);
        txtPassword.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

        // Done after both fields exist; only the username is prefilled, the password field starts
        // empty.
        txtUsername.setText(StringUtils.nvl(username));

        return container;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
    }

    @Override
    protected Point getInitialSize() {
        Point result = WidgetSizeUtils.initialSize(getParentShell(), 56, 18);
        if (result == null) {
            result = super.getInitialSize();
        }
        return result;
    }

    @Override
    public GeocacheSite getSite() {
        return site;
    }

    @Override
    protected LoginAction getLoginAction() {
        return loginAction;
    }

    @Override
    protected void loginPrepare(LoginAction action) {

        // Reads the fields at the moment of the attempt, overwriting any values set through the
        // setters.
        username = txtUsername.getText();
        password = txtPassword.getText();

        action.setUsername(username);
        action.setPassword(password);

    }

    @Override
    protected void loginSuccess() {
    }

    @Override
    protected void loginFailed() {
        // The password is wiped and the username selected so a retry starts with a fresh password
        // and typing replaces the name.
        txtPassword.setText("");
        txtUsername.setFocus();
        txtUsername.selectAll();
    }

    @Override
    protected void loginCancelled() {
        // Cancelling resets the form the same way as a failure.
        txtPassword.setText("");
        txtUsername.setFocus();
        txtUsername.selectAll();
    }

}
