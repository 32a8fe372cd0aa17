/*
 * Shows four field-note checkboxes as field editors that read and write their own store keys, and
 * setDefaults registers a default for each, turning the two image display options on and the
 * import and test options off.
 */
package garleno.common.ui.preferences;

import garleno.common.Messages;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.PreferenceStore;

public class FieldNotesPreferencePage extends FieldEditorPreferencePage {

	public FieldNotesPreferencePage() {
		super(Messages.getString("Preferences.fieldNotes.pageName"), GRID);
	}

	@Override
	protected void createFieldEditors() {
		// Each key here must equal the one in setDefaults, or the checkbox starts from the store's
		// built-in false instead of the intended default.
		addField(new BooleanFieldEditor("garleno.preferences.fieldnotes.visit_on_import", Messages.getString("Preferences.fieldNotes.visitOnImport"), getFieldEditorParent()));
		addField(new BooleanFieldEditor("garleno.preferences.fieldnotes.rating_as_image", Messages.getString("Preferences.fieldNotes.showRatingsAsImage"), getFieldEditorParent()));
		addField(new BooleanFieldEditor("garleno.preferences.fieldnotes.size_as_image", Messages.getString("Preferences.fieldNotes.showSizeAsImage"), getFieldEditorParent()));
		addField(new BooleanFieldEditor("garleno.preferences.fieldnotes.testing", Messages.getString("Preferences.fieldNotes.enableTestMode"), getFieldEditorParent()));
	}

	public static void setDefaults(PreferenceStore store) {
		store.setDefault("garleno.preferences.fieldnotes.visit_on_import", false);
		store.setDefault("garleno.preferences.fieldnotes.rating_as_image", true);
		store.setDefault("garleno.preferences.fieldnotes.size_as_image", true);
		store.setDefault("garleno.preferences.fieldnotes.testing", false);
	}
	
}
