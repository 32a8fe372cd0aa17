/*
 * Builds a combo from the signatures held by the signature manager singleton, showing each
 * description and storing the chosen id.
 */
package garleno.common.ui.preferences;

import garleno.common.Messages;
import garleno.common.fieldnotes.FieldNoteSignature;
import garleno.common.fieldnotes.FieldNoteSignatureManager;

import java.util.List;

import org.eclipse.jface.preference.ComboFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.PreferenceStore;

public class FieldNotesSigPreferencePage extends FieldEditorPreferencePage {

	public FieldNotesSigPreferencePage() {
		super(Messages.getString("Preferences.fieldNotesSignature.pageName"), GRID);
	}

	@Override
	protected void createFieldEditors() {
		List<FieldNoteSignature> list = FieldNoteSignatureManager.getInstance().getSignatures();
		
		// Row i holds the description and then the id, the label and value order ComboFieldEditor
		// expects. The list is read once, so signatures added later appear only when the page is
		// built again.
		String[][] values = new String[list.size()][2];
		for (int i = 0; i < list.size(); i++) {
			FieldNoteSignature sig = list.get(i);
			values[i][0] = sig.getDesc();
			values[i][1] = sig.getId();
		}
		
		addField(new ComboFieldEditor("garleno.preferences.fieldnotes.signature_id", Messages.getString("Preferences.fieldNotesSignature.signature"), values, getFieldEditorParent()));
	}

	public static void setDefaults(PreferenceStore store) {
		// PL_01 is stored unless the user picks another entry; it appears in the combo only if the
		// manager returns a signature with that id.
		store.setDefault("garleno.preferences.fieldnotes.signature_id", "PL_01");
	}
	
}
