/*
 * Informational dialog that shows the release date, version and download address passed to its
 * constructor as caption/value pairs in a two-column grid. The address is a clickable link opened
 * through DesktopUtils.openUrl, and the only button is OK.
 */
package garleno.common.ui.dialogs;

import garleno.common.Messages;

import org.beltelin.utils.DesktopUtils;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class NewVersionDialog extends TitleAreaDialog {

    private final String date;
    private final String version;

    private final String url;

    /**
     * date and version go straight into Label text, and SWT's Label.setText rejects null, so both
     * must be non-null.
     */
    public NewVersionDialog(Shell parentShell, String date, String version, String url) {
        super(parentShell);
        setShellStyle(SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
        this.date = date;
        this.version = version;
        this.url = url;
    }

    @Override
    protected Control createDialogArea(Composite parent) {

        setTitle(Messages.getString("NewVersionDialog.title")); //$NON-NLS-1$
        setMessage(Messages.getString("NewVersionDialog.message")); //$NON-NLS-1$

        Composite area = (Composite) super.createDialogArea(parent);

        Composite container = new Composite(area, SWT.NONE);
        // Centred in both directions and grabbing spare space, so the small grid sits in the
        // middle of the dialog area.
        container.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true, 1, 1));
        GridLayout gl_container = new GridLayout(2, false);
        // 12 pixels between each caption and its value.
        gl_container.horizontalSpacing = 12;
        container.setLayout(gl_container);

        Label lblReleaseDate = new Label(container, SWT.NONE);
        lblReleaseDate.setText(Messages.getString("NewVersionDialog.releaseDate")); //$NON-NLS-1$

        Label lblReleaseDateValue = new Label(container, SWT.NONE);
        lblReleaseDateValue.setText(date);

        Label lblVersion = new Label(container, SWT.NONE);
        lblVersion.setText(Messages.getString("NewVersionDialog.version")); //$NON-NLS-1$

        Label lblVersionValue = new Label(container, SWT.NONE);
        lblVersionValue.setText(version);

        Label lblDownload = new Label(container, SWT.NONE);
        lblDownload.setText(Messages.getString("NewVersionDialog.download")); //$NON-NLS-1$

        Link link = new Link(container, SWT.NONE);
        // The anchor has no href, so SWT reports the anchor's own text, the url, as event.text
        // when it is clicked; that is the value handed to openUrl.
        link.setText(String.format("<a>%s</a>", url)); //$NON-NLS-1$
        link.addListener(SWT.Selection, new Listener() {

            @Override
            public void handleEvent(Event event) {
                DesktopUtils.openUrl(event.text);
            }

        });

        return area;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // OK only: the dialog just informs and offers nothing to cancel.
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
    }

    @Override
    protected Point getInitialSize() {
        // Falls back to the JFace default when WidgetSizeUtils returns null.
        Point result = WidgetSizeUtils.initialSize(getParentShell(), 54, 14);
        if (result != null) {
            return result;
        }
        else {
            return super.getInitialSize();
        }
    }

}
