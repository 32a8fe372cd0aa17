/*
 * Adds a one-checkbox preference page for a developer flag, bound to its store key, and
 * setDefaults registers that key's default of false.
 */
package garleno.common.ui.preferences;

import garleno.common.Messages;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.PreferenceStore;

public class DeveloperAdvancedPreferencePage extends FieldEditorPreferencePage {

	public DeveloperAdvancedPreferencePage() {
		super(Messages.getString("Preferences.developerAdvanced.pageName"), GRID);
	}

	@Override
	protected void createFieldEditors() {
		addField(new BooleanFieldEditor("garleno.preferences.devel.advanced.skip_fieldnotes_logging", Messages.getString("Preferences.developerAdvanced.doNotLogFieldNotes"), getFieldEditorParent()));
	}

	/**
	 * The key must match the one in createFieldEditors exactly, because the field editor loads and
	 * saves under that string.
	 */
	public static void setDefaults(PreferenceStore store) {
		store.setDefault("garleno.preferences.devel.advanced.skip_fieldnotes_logging", false);
	}
	
}
