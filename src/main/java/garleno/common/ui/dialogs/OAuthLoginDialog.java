/*
 * Login dialog with no input fields: it shows the site's name, logo and two explanatory texts. It
 * hands its site and LoginAction to the SiteLoginDialog base through getSite and getLoginAction,
 * and its four login callbacks have empty bodies because the dialog holds nothing to copy into the
 * action or to reset afterwards.
 */
package garleno.common.ui.dialogs;

import garleno.common.Messages;
import garleno.common.geocaching.GeocacheSite;
import garleno.common.geocaching.SiteImageProviderService;
import garleno.common.ws.LoginAction;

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

public class OAuthLoginDialog extends SiteLoginDialog {

    private GeocacheSite site;
    private LoginAction loginAction;

    public OAuthLoginDialog(Shell parentShell, GeocacheSite site, LoginAction loginAction) {
        super(parentShell);
        this.site = site;
        this.loginAction = loginAction;
    }

    @Override
    protected Control createPageControls(Composite parent) {

        setTitle(String.format(Messages.getString("OAuthLoginDialog.title"), site.getSiteName()));
        setMessage(Messages.getString("OAuthLoginDialog.message"));

        Image logo = SiteImageProviderService.getInstance().getSiteLogo(site);
        // Without a logo the title area keeps its default image.
        if (logo != null) {
            setTitleImage(logo);
        }

        Composite container = new Composite(parent, SWT.NONE);
        container.setLayout(new GridLayout(1, false));

        // SWT.WRAP with a horizontally filling layout lets the long text wrap at the dialog width
        // instead of widening it.
        Label info1 = new Label(container, SWT.WRAP);
        info1.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        info1.setText(String.format(Messages.getString("OAuthLoginDialog.info1"), site.getSiteName()));

        Label info2 = new Label(container, SWT.WRAP);
        info2.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        // The second text is formatted with a fixed application name rather than the site name.
        info2.setText(String.format(Messages.getString("OAuthLoginDialog.info2"), "GarleNo Lite"));

        return container;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
    }

    @Override
    protected Point getInitialSize() {
        // Falls back to the JFace default size when WidgetSizeUtils returns null.
        Point result = WidgetSizeUtils.initialSize(getParentShell(), 62, 18);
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

    /**
     * Nothing to copy into the action: no credentials are entered here.
     */
    @Override
    protected void loginPrepare(LoginAction action) {
    }

    /**
     * Success, failure and cancel need no cleanup since the dialog keeps no entered state.
     */
    @Override
    protected void loginSuccess() {
    }

    @Override
    protected void loginFailed() {
    }

    @Override
    protected void loginCancelled() {
    }

}
