package garleno.app;

import garleno.common.GlobalUtils;
import garleno.common.Messages;
import garleno.common.app.UserProfileService;
import garleno.common.ui.DialogUtils;

import org.beltelin.http.URLUtils;
import org.beltelin.utils.DesktopUtils;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

public class AboutDialog extends Dialog {

	/**
	 * Counts logo clicks for this dialog instance only, so reopening the dialog starts again from
	 * zero.
	 */
	private int clickCount = 0;
	private static final int CLICK_MAX = 5;

	/**
	 * Create the dialog.
	 * 
	 * @param parentShell
	 */
	public AboutDialog(Shell parentShell) {
		super(parentShell);
	}

	/**
	 * Create contents of the dialog.
	 * 
	 * @param parent
	 */
	@Override
	protected Control createDialogArea(Composite parent) {

		this.getShell().setText(Messages.getString("AboutDialog.title"));
		Composite container = (Composite) super.createDialogArea(parent);
		GridLayout gridLayout = (GridLayout) container.getLayout();
		gridLayout.verticalSpacing = 2;
		gridLayout.horizontalSpacing = 24;
		// Two columns: the logo and spacers on the left, the text and the other widgets on the
		// right.
		gridLayout.numColumns = 2;
		container.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));

		Label logo = new Label(container, SWT.NONE);
		logo.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		logo.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				// Once the count reaches CLICK_MAX, later clicks do nothing, so the flag is set
				// and the notice shown only on the fifth click.
				if (clickCount < CLICK_MAX) {
					clickCount++;
					if (clickCount >= CLICK_MAX) {
						// Unlock advanced configuration
						GlobalUtils.getInstance().setData("garleno.config.advanced", 1);
						DialogUtils.showInfo(Messages.getString("AboutDialog.advancedConfigUnlocked"));
					}
				}
			}
		});
		logo.setImage(SWTResourceManager.getImage(AboutDialog.class, "/images/logo_64.png"));

		StyledText styledText = new StyledText(container, SWT.READ_ONLY);
		styledText.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		initText(styledText);
		// Disabling stops the read-only text from taking focus or a selection while still showing
		// it.
		styledText.setEnabled(false);

		// Left-column filler that places the link block under the text rather than under the logo.
		@SuppressWarnings("unused")
		Label labelSpacerB = new Label(container, SWT.NONE);

		Composite composite = new Composite(container, SWT.NONE);
		composite.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		GridLayout gl_composite = new GridLayout(1, false);
		gl_composite.marginBottom = 5;
		gl_composite.marginTop = 2;
		gl_composite.marginWidth = 0;
		gl_composite.verticalSpacing = 2;
		composite.setLayout(gl_composite);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false, 1, 1));

		Link linkHome = new Link(composite, SWT.NONE);
		linkHome.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		linkHome.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				DesktopUtils.openUrl(AppConst.APP_URL_HOMEPAGE);
			}
		});
		linkHome.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		// The anchor tags make the Link clickable; only the displayed text drops the protocol,
		// while the handler opens the full homepage URL.
		linkHome.setText(String.format("<a>%s</a>", URLUtils.stripProtocol(AppConst.APP_URL_HOMEPAGE)));

		Link linkEmail = new Link(composite, SWT.NONE);
		linkEmail.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		linkEmail.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Prefixing mailto: makes the desktop open a mail client instead of a browser.
				String mailto = String.format("mailto:%s", AppConst.APP_URL_EMAIL);
				DesktopUtils.openUrl(mailto);
			}
		});
		linkEmail.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		linkEmail.setText(String.format("<a>%s</a>", AppConst.APP_URL_EMAIL));

		@SuppressWarnings("unused")
		Label labelSpacer1 = new Label(container, SWT.NONE);

		// Right-column label placed under the links; labelSpacer3 then puts the id field under
		// this label.
		Label labelAppid = new Label(container, SWT.NONE);
		labelAppid.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		labelAppid.setText(Messages.getString("AboutDialog.installationId"));

		@SuppressWarnings("unused")
		Label labelSpacer3 = new Label(container, SWT.NONE);

		Text appid = new Text(container, SWT.BORDER);
		// Read-only but still selectable, so the id can be copied.
		appid.setEditable(false);
		appid.setText(UserProfileService.getInstance().getAppId());
		appid.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));

		return container;

	}

	protected void initText(StyledText styledText) {

		String text = String.format("%s%n%s %s%n%s", AppConst.APP_NAME, Messages.getString("AboutDialog.version"),
				AppConst.APP_VERSION, AppConst.APP_COPYRIGHT);
		styledText.setText(text);

	}

	/**
	 * Create contents of the button bar.
	 * 
	 * @param parent
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// The only button is OK, made default so pressing Enter closes the dialog.
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
	}

}
