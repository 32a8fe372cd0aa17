/*
 * Dialog that asks the user for support or thanks them, depending on the paid flag given at
 * creation. The right side is a stack of three layers (request, thanks and already-supported
 * note), and showLayer brings one of them to the top. The left side is a clickable image that
 * opens the support site. While unpaid, the bar offers support, not now and an already-supported
 * button, which swaps in the note layer and rebuilds the bar with a single OK. The public flags
 * record which path the user took.
 */
package garleno.common.app;

import garleno.app.AboutDialog;
import garleno.common.Messages;
import garleno.common.ui.DialogUtils;

import org.beltelin.http.URLUtils;
import org.beltelin.utils.DesktopUtils;
import org.beltelin.utils.StringUtils;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wb.swt.SWTResourceManager;

public class BMCDialog extends TitleAreaDialog {

    /**
     * ID_OK and ID_CANCEL are the standard ids, so the base dialog closes with that code when
     * those buttons are pressed.
     */
    public static final int ID_OK = IDialogConstants.OK_ID;

    public static final int ID_CANCEL = IDialogConstants.CANCEL_ID;
    public static final int ID_BUY = 1025;

    /**
     * Set once the already-supported button is pressed; the button bar reads it to drop the unpaid
     * choices.
     */
    public boolean alreadyClicked;
    /**
     * Set each time the support site is opened, from either the image or the support button.
     */
    public boolean buyClicked;

    private String username;
    private boolean paid;

    private Composite stack;
    private Composite layerBuy;
    private Composite layerThanks;
    private Composite layerAlready;

    public BMCDialog(Shell parentShell, boolean paid) {
        super(parentShell);

        setHelpAvailable(false);

        this.username = null;
        this.paid = paid;

        this.alreadyClicked = false;
        this.buyClicked = false;

        // A name is kept only for a non-default profile, shortened by StringUtils.substring with a
        // limit of 30. Otherwise username stays null and the generic line is used.
        UserProfile profile = UserProfileService.getInstance().getCurrentProfile();
        if (UserProfileService.getInstance().isDefaultProfile(profile) == false) {

            String username = profile.getName();
            if (StringUtils.notEmpty(username)) {

                this.username = StringUtils.substring(username, 30);

            }

        }

    }

    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);

        // Vetoing the escape traversal keeps Escape from cancelling the dialog, so it closes only
        // through a button or by closing the window.
        newShell.addListener(SWT.Traverse, new Listener() {
            public void handleEvent(Event e) {
                if (e.detail == SWT.TRAVERSE_ESCAPE) {
                    e.doit = false;
                }
            }
        });
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        setTitle(Messages.getString("BMCDialog.title"));

        Composite area = (Composite) super.createDialogArea(parent);

        Composite container = new Composite(area, SWT.NONE);
        GridLayout gl_container = new GridLayout(2, false);
        gl_container.marginWidth = 0;
        gl_container.marginHeight = 0;
        container.setLayout(gl_container);
        container.setLayoutData(new GridData(GridData.FILL_BOTH));

        Composite composite1 = new Composite(container, SWT.NONE);
        // Fixed-width left column for the image. The label uses absolute bounds because this
        // composite has no layout set.
        GridData gd_composite1 = new GridData(SWT.FILL, SWT.FILL, false, true, 1, 1);
        gd_composite1.widthHint = 350;
        composite1.setLayoutData(gd_composite1);

        Label label = new Label(composite1, SWT.NONE);
        // Releasing the mouse on the image opens the site, just as the support button does.
        label.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseUp(MouseEvent e) {
                openSite();
            }

        });
        label.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_HAND));
        label.setAlignment(SWT.CENTER);
        label.setImage(SWTResourceManager.getImage(BMCDialog.class, "/images/bmc-yellow-sm.png"));
        label.setBounds(20, 44, 320, 90);

        // All three layers are children of this stack. StackLayout shows only its topControl, so
        // the others stay hidden until showLayer swaps them in.
        stack = new Composite(container, SWT.NONE);
        stack.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
        StackLayout sl_stack = new StackLayout();
        sl_stack.marginWidth = 8;
        stack.setLayout(sl_stack);

        {

            layerBuy = new Composite(stack, SWT.NONE);
            layerBuy.setLayout(new GridLayout(1, false));

            // An empty label that serves as a top spacer in the one-column grid.
            Label filler = new Label(layerBuy, SWT.NONE);

            // The personal line is a String.format pattern with the user name filled in.
            String label_10_text = (username == null) ? Messages.getString("BMCDialog.buy.line1") : String.format(
                    Messages.getString("BMCDialog.buy.line1personal"), username);

            Label label_10 = new Label(layerBuy, SWT.WRAP);
            label_10.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
            label_10.setText(label_10_text);
            label_10.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.BOLD));

            Label label_11 = new Label(layerBuy, SWT.WRAP);
            label_11.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
            label_11.setText(Messages.getString("BMCDialog.buy.line2"));

            Label label_12 = new Label(layerBuy, SWT.WRAP);
            label_12.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
            label_12.setText(Messages.getString("BMCDialog.buy.line3"));

            Label label_13 = new Label(layerBuy, SWT.WRAP);
            label_13.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
            label_13.setText(Messages.getString("BMCDialog.buy.line4"));

        }
        {

            layerThanks = new Composite(stack, SWT.NONE);
            layerThanks.setLayout(new GridLayout(1, false));

            Label filler = new Label(layerThanks, SWT.NONE);

            Label label_20 = new Label(layerThanks, SWT.WRAP);
            label_20.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
            label_20.setText(Messages.getString("BMCDialog.thanks.line1"));
            label_20.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.BOLD));

            Label label_21 = new Label(layerThanks, SWT.WRAP);
            label_21.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
            label_21.setText(Messages.getString("BMCDialog.thanks.line2"));

            Label label_22 = new Label(layerThanks, SWT.WRAP);
            label_22.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
            label_22.setText(Messages.getString("BMCDialog.thanks.line3"));

            Label label_23 = new Label(layerThanks, SWT.WRAP);
            label_23.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
            label_23.setText(Messages.getString("BMCDialog.thanks.line4"));

        }

        // The separator belongs to the outer two-column grid and spans both columns, so it sits
        // below the image and the stack even though its code lies between the layers; the layers
        // belong to the stack, not to the grid.
        Label separator1 = new Label(container, SWT.HORIZONTAL | SWT.SEPARATOR);
        separator1.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

        {

            layerAlready = new Composite(stack, SWT.NONE);
            layerAlready.setLayout(new GridLayout(1, false));

            Label filler = new Label(layerAlready, SWT.NONE);

            Label label_31 = new Label(layerAlready, SWT.WRAP);
            label_31.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
            label_31.setText(Messages.getString("BMCDialog.done.line1"));
            label_31.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.BOLD));

            Label label_32 = new Label(layerAlready, SWT.WRAP);
            label_32.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
            label_32.setText(Messages.getString("BMCDialog.done.line2"));

            Label filler2 = new Label(layerAlready, SWT.NONE);

            // Opens the about dialog with this dialog's shell as its parent.
            Button btnAbout = new Button(layerAlready, SWT.NONE);
            btnAbout.addSelectionListener(new SelectionAdapter() {

                public void widgetSelected(SelectionEvent e) {
                    AboutDialog dlg = new AboutDialog(getShell());
                    dlg.open();
                }

            });
            btnAbout.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
            btnAbout.setText(Messages.getString("BMCDialog.done.checkId"));

        }

        // Starts on the thanks layer when paid and on the request otherwise; the already-supported
        // note appears only through its button.
        showLayer(paid ? layerThanks : layerBuy);

        return area;
    }

    @Override
    protected Control createButtonBar(Composite parent) {

        // Replaces the standard bar with a two-column grid: an optional left button, then the
        // standard buttons aligned to the right.
        Composite buttonBar = new Composite(parent, SWT.NONE);

        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        layout.makeColumnsEqualWidth = false;
        layout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
        buttonBar.setLayout(layout);

        GridData data = new GridData(SWT.FILL, SWT.BOTTOM, true, false);
        data.grabExcessHorizontalSpace = true;
        data.grabExcessVerticalSpace = false;
        buttonBar.setLayoutData(data);
        buttonBar.setFont(parent.getFont());

        // The left button exists only while unpaid and not yet pressed, so when the bar is rebuilt
        // after the press, this check leaves it out.
        if ((paid == false) && (alreadyClicked == false)) {

            Button leftButton = new Button(buttonBar, SWT.PUSH);
            leftButton.setText(Messages.getString("BMCDialog.btn.alreadySupported"));
            leftButton.addSelectionListener(new SelectionAdapter() {

                public void widgetSelected(SelectionEvent e) {

                    alreadyClicked = true;
                    showLayer(layerAlready);

                    // Rebuild order: dispose the old bar, create a new one in the same parent now
                    // that alreadyClicked is true, then relayout so the new bar takes the old
                    // one's place. createButtonsForButtonBar then sees the flag and offers only
                    // OK.
                    buttonBar.dispose();
                    createButtonBar(parent);
                    parent.layout();

                }

            });

            GridData leftButtonData = new GridData(SWT.BEGINNING, SWT.CENTER, true, true);
            leftButtonData.grabExcessHorizontalSpace = true;
            // Indent and width are in dialog units so they scale with the font. The width is the
            // larger of the standard button width and the button's own preferred width.
            leftButtonData.horizontalIndent = convertHorizontalDLUsToPixels(7);

            int widthHint = convertHorizontalDLUsToPixels(IDialogConstants.BUTTON_WIDTH);
            Point minSize = leftButton.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
            leftButtonData.widthHint = Math.max(widthHint, minSize.x);

            leftButton.setLayoutData(leftButtonData);

        }

        // The base class builds the standard buttons inside this bar by calling
        // createButtonsForButtonBar below.
        Control buttonControl = super.createButtonBar(buttonBar);
        buttonControl.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));

        return buttonBar;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {

        // Uses the same condition as the left button, so the bar switches between support plus not
        // now and a single OK in step with it.
        if ((paid == false) && (alreadyClicked == false)) {

            // This is the default button. The base dialog does not handle its id, so pressing it
            // opens the site and leaves the dialog open.
            Button btnOK = createButton(parent, ID_BUY, Messages.getString("BMCDialog.btn.willSupport"), true);
            btnOK.addSelectionListener(new SelectionAdapter() {

                public void widgetSelected(SelectionEvent e) {
                    openSite();
                }

            });

            createButton(parent, ID_CANCEL, Messages.getString("BMCDialog.btn.notNow"), false);

        } else {

            createButton(parent, ID_OK, IDialogConstants.OK_LABEL, true);

        }
    }

    @Override
    protected Point getInitialSize() {
        // A fixed initial size in pixels, not one computed from the contents.
        return new Point(700, 410);
    }

    protected void showLayer(Control control) {

        // Relies on the StackLayout set in createDialogArea; the relayout makes the new top layer
        // visible.
        StackLayout layout = (StackLayout) stack.getLayout();
        layout.topControl = control;
        stack.layout();

    }

    protected void openSite() {

        // Set before opening, so it is recorded even when the browser cannot be launched.
        buyClicked = true;

        final String site = "https://www.buymeacoffee.com/sample-maker";
        // If the desktop cannot open the link, an info message shows the address without its
        // protocol so the user can visit it by hand.
        if (DesktopUtils.openUrl(site) == false) {

            String url = URLUtils.stripProtocol(site);
            String msg = String.format("%s\n\n%s", Messages.getString("BMCDialog.visitSite"), url);
            DialogUtils.showInfo(msg);

        }

    }

}
