/*
 * Exposes one free-text date format setting together with its default pattern.
 */
package garleno.common.ui.preferences;

import garleno.common.Messages;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.jface.preference.StringFieldEditor;

public class GeneralPreferencePage extends FieldEditorPreferencePage {

	public GeneralPreferencePage() {
		super(Messages.getString("Preferences.general.pageName"), GRID);
	}

	@Override
	protected void createFieldEditors() {
		addField(new StringFieldEditor("garleno.preferences.general.date_format", Messages.getString("Preferences.general.dateFormat"), getFieldEditorParent()));
	}

	public static void setDefaults(PreferenceStore store) {
		// The editor does not check the pattern, so any text the user types is stored as it is.
		store.setDefault("garleno.preferences.general.date_format", "yyyy-MM-dd HH:mm");
	}
	
}
