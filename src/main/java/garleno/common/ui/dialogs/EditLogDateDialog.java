/*
 * Edits a log date and a "date only" flag that the caller sets before opening and reads after OK.
 * Two DateTime pickers show the date and the time of day, and checking the box disables the time
 * picker. On OK saveInput rebuilds the date from both pickers with seconds zeroed and stores the
 * flag; Cancel leaves both values untouched.
 */
package garleno.common.ui.dialogs;

import garleno.common.Messages;

import java.util.Calendar;
import java.util.Date;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class EditLogDateDialog extends TitleAreaDialog {

    private DateTime dtDate;
    private DateTime dtTime;
    private Button btnDateOnly;

    private Date logDate;
    private boolean dateOnly;

    public Date getLogDate() {
        return logDate;
    }

    public void setLogDate(Date logDate) {
        this.logDate = logDate;
    }

    public boolean getDateOnly() {
        return dateOnly;
    }

    public void setDateOnly(boolean dateOnly) {
        this.dateOnly = dateOnly;
    }

    public EditLogDateDialog(Shell parentShell) {
        super(parentShell);
        // DIALOG_TRIM without SWT.RESIZE, so the shell cannot be resized and blocks the rest of
        // the application while open.
        setShellStyle(SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
    }

    @Override
    protected Control createDialogArea(Composite parent) {

        setMessage(Messages.getString("EditLogDateDialog.message")); //$NON-NLS-1$
        setTitle(Messages.getString("EditLogDateDialog.title")); //$NON-NLS-1$

        Composite area = (Composite) super.createDialogArea(parent);

        Composite container = new Composite(area, SWT.NONE);
        // Three columns hold the label, the date picker and the time picker.
        container.setLayout(new GridLayout(3, false));
        GridData gd_container = new GridData(GridData.FILL_BOTH);
        gd_container.verticalAlignment = SWT.CENTER;
        gd_container.horizontalAlignment = SWT.CENTER;
        container.setLayoutData(gd_container);

        Label lblNewLabel = new Label(container, SWT.NONE);
        lblNewLabel.setText(Messages.getString("EditLogDateDialog.dateAndHour")); //$NON-NLS-1$

        dtDate = new DateTime(container, SWT.BORDER | SWT.DATE | SWT.DROP_DOWN);

        dtTime = new DateTime(container, SWT.BORDER | SWT.TIME | SWT.SHORT);

        // Fills the first column of the second row so the checkbox, spanning two columns, lines up
        // under the pickers.
        new Label(container, SWT.NONE);

        btnDateOnly = new Button(container, SWT.CHECK);
        btnDateOnly.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent arg0) {
                // Keeps the time picker enabled only while "date only" is unchecked.
                dtTime.setEnabled(!btnDateOnly.getSelection());
            }
        });
        btnDateOnly.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
        btnDateOnly.setText(Messages.getString("EditLogDateDialog.dontChangeTheHour")); //$NON-NLS-1$

        initControls();

        return area;
    }

    private void initControls() {

        Calendar cal = Calendar.getInstance();

        // A null logDate shows the current date and time.
        cal.setTime(logDate != null ? logDate : new Date());
        dtDate.setDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        // The date picker's time is zeroed and the time picker gets the same date; saveInput reads
        // only the date fields of one and the hour and minute of the other.
        dtDate.setTime(0, 0, 0);

        dtTime.setDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        dtTime.setTime(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));

        btnDateOnly.setSelection(getDateOnly());

        // Applied here too because setSelection does not fire the selection listener, which reacts
        // only to user clicks.
        dtTime.setEnabled(!btnDateOnly.getSelection());

    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
    }

    @Override
    protected Point getInitialSize() {
        Point result = WidgetSizeUtils.initialSize(getParentShell(), 50, 15);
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
    protected void okPressed() {
        saveInput();
        super.okPressed();
    }

    private void saveInput() {
        Calendar cal = Calendar.getInstance();
        // clear() drops leftover fields such as milliseconds from getInstance, so the stored Date
        // holds only the picked parts; e.g. a time of 14:37:52 is stored as 14:37:00.
        cal.clear();
        // Hour and minute come from the time picker even when "date only" is checked; the flag is
        // only reported and the caller decides what it means. DateTime months are zero-based like
        // Calendar's, so they pass through unchanged.
        cal.set(dtDate.getYear(), dtDate.getMonth(), dtDate.getDay(), dtTime.getHours(), dtTime.getMinutes(), 0);
        setLogDate(cal.getTime());
        setDateOnly(btnDateOnly.getSelection());
    }

}
