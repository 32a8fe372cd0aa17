/*
 * A modal dialog reports the result of a field note check rule. It shows the rule name, how many
 * field notes it matched and the rule comment in a read-only box. Whether the rule is blocking
 * decides both the header (warning or error) and the buttons (OK alone, or OK and Cancel). Size
 * and position come from WidgetSizeUtils relative to the parent shell, and the JFace default size
 * is used when no size is returned.
 */
package garleno.common.fieldnotes;

import garleno.common.Messages;
import garleno.common.data.FieldNoteItem;
import garleno.common.ui.dialogs.WidgetSizeUtils;

import java.util.List;

import org.beltelin.utils.AssertUtils;
import org.beltelin.utils.StringUtils;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class FieldNoteCheckerDialog extends TitleAreaDialog {
	
	private final IFieldNoteCheckRule rule;
	
	private final List<FieldNoteItem> items;
	
	/**
	 * Both rule and items must be non-null, or AssertUtils rejects them. Only the size of items is
	 * read, to fill the count label. The shell style has no resize, minimize or maximize flags.
	 */
	public FieldNoteCheckerDialog(Shell parentShell, IFieldNoteCheckRule rule, List<FieldNoteItem> items) {
		super(parentShell);
		AssertUtils.notNull(rule, "Rule");
		AssertUtils.notNull(items, "Items");
		this.rule = rule;
		this.items = items;
		setShellStyle(SWT.CLOSE | SWT.BORDER | SWT.TITLE | SWT.APPLICATION_MODAL);
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		// The warning texts are set first and replaced only for a blocking rule, so a non-blocking
		// rule keeps the warning header.
		setTitle(Messages.getString("FieldNoteChecker.titleWarning"));
		setMessage(Messages.getString("FieldNoteChecker.messageWarning"), IMessageProvider.WARNING);
		if (rule.isBlocking()) {
			setTitle(Messages.getString("FieldNoteChecker.titleError"));
			setMessage(Messages.getString("FieldNoteChecker.messageError"), IMessageProvider.ERROR);
		}
		Composite area = (Composite) super.createDialogArea(parent);
		// A two-column grid holds caption labels on the left and their values on the right.
		Composite container = new Composite(area, SWT.NONE);
		container.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true, 1, 1));
		GridLayout gl_container = new GridLayout(2, false);
		gl_container.horizontalSpacing = 14;
		gl_container.verticalSpacing = 10;
		gl_container.marginTop = 8;
		gl_container.marginRight = 16;
		gl_container.marginLeft = 16;
		container.setLayout(gl_container);
		Label lblRule = new Label(container, SWT.NONE);
		lblRule.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 1));
		lblRule.setText(Messages.getString("FieldNoteChecker.ruleName"));
		Label lblRuleValue = new Label(container, SWT.WRAP);
		lblRuleValue.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false, 1, 1));
		// When the rule has no name, a localized placeholder is shown.
		lblRuleValue.setText(StringUtils.nvl(rule.getRuleName(), Messages.getString("FieldNoteChecker.noRuleName")));
		Label lblFieldNotes = new Label(container, SWT.NONE);
		lblFieldNotes.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 1));
		lblFieldNotes.setText(Messages.getString("FieldNoteChecker.fieldNotesNumber"));
		Label lblFieldNotesValue = new Label(container, SWT.NONE);
		lblFieldNotesValue.setLayoutData(new GridData(GridData.FILL, SWT.CENTER, true, false, 1, 1));
		lblFieldNotesValue.setText(String.valueOf(items.size()));
		// The text box spans both columns and takes the spare vertical space, so a long rule
		// comment grows with the dialog.
		Text text = new Text(container, SWT.WRAP | SWT.MULTI | SWT.READ_ONLY | SWT.BORDER);
		text.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true, 2, 1));
		text.setText(StringUtils.nvl(rule.getRuleComment(), Messages.getString("FieldNoteChecker.noRuleComment")));
		// These two empty labels fill one more two-column row below the comment box.
		new Label(container, SWT.NONE);
		new Label(container, SWT.NONE);
		return area;
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		// For a blocking rule OK is the only button, so the dialog cannot be dismissed with
		// Cancel.
		if (!rule.isBlocking()) {
			createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
		}
	}
	
	@Override
	protected Point getInitialSize() {
		final Point INITIAL_SIZE = WidgetSizeUtils.initialSize(getParentShell(), 70, 19);
		if (INITIAL_SIZE != null) {
			return INITIAL_SIZE;
		}
		return super.getInitialSize();
	}
	
	@Override
	protected Point getInitialLocation(Point initialSize) {
		return WidgetSizeUtils.getCenteredLocation(getParentShell(), initialSize);
	}
}
