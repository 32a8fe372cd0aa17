/*
 * Lets the user pick the application language from the tags LanguageService provides. The
 * constructor loads the tags and their display names into two parallel lists, the read-only combo
 * shows the names in that order, and on OK the selected index is mapped back to a tag stored in
 * lang. getLang returns the language that was current when the dialog was built if it is
 * cancelled.
 */
package garleno.common.ui.dialogs;

import garleno.common.Messages;
import garleno.common.app.LanguageService;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class LanguageDialog extends TitleAreaDialog {

    private Combo combo;

    private String lang;

    /**
     * Kept index-aligned with langLabels: entry i of each describes the same language.
     */
    private final List<String> langTags = new ArrayList<String>();
    private final List<String> langLabels = new ArrayList<String>();

    private int langIndex = -1;

    public String getLang() {
        return lang;
    }

    public LanguageDialog(Shell parentShell) {
        super(parentShell);
        setShellStyle(SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
        init();
    }

    private void init() {

        langTags.addAll(LanguageService.getInstance().getAllLanguages());

        for (String tag : langTags) {
            langLabels.add(LanguageService.getInstance().getDisplayName(tag));
        }

        lang = LanguageService.getInstance().getLanguage();
        // -1 when the current language is not among the tags or the list is empty.
        langIndex = langTags.indexOf(lang);

        // An unknown current language preselects the first entry; e.g. tags [en, de] with current
        // "fr" shows the first label, yet lang stays "fr" until OK stores "en". An empty list
        // keeps -1 and the combo starts with no selection.
        if (langIndex == -1 && langTags.size() > 0) {
            langIndex = 0;
        }

    }

    @Override
    protected Control createDialogArea(Composite parent) {

        setTitle(Messages.getString("LanguageDialog.title")); //$NON-NLS-1$
        setMessage(Messages.getString("LanguageDialog.message")); //$NON-NLS-1$

        Composite area = (Composite) super.createDialogArea(parent);

        Composite container = new Composite(area, SWT.NONE);
        container.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false, 1, 1));
        container.setLayout(new GridLayout(2, false));

        Label lblTag = new Label(container, SWT.NONE);
        lblTag.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
        lblTag.setText(Messages.getString("LanguageDialog.language")); //$NON-NLS-1$

        combo = new Combo(container, SWT.READ_ONLY);
        combo.setItems(langLabels.toArray(new String[langLabels.size()]));
        combo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        if (langIndex >= 0) {
            combo.select(langIndex);
        }

        return area;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
    }

    @Override
    protected Point getInitialSize() {
        // Uses the WidgetSizeUtils size as is, with no check against the contents, and falls back
        // to the JFace default when it is null.
        Point result = WidgetSizeUtils.initialSize(getParentShell(), 56, 14);
        if (result != null) {
            return result;
        }
        else {
            return super.getInitialSize();
        }
    }

    @Override
    protected void okPressed() {
        if (checkInput()) {
            saveInput();
            super.okPressed();
        }
    }

    private boolean checkInput() {
        return true;
    }

    private void saveInput() {
        // With no selection (index -1) lang keeps its previous value.
        int index = combo.getSelectionIndex();
        if (index >= 0) {
            lang = langTags.get(index);
        }
    }

}
