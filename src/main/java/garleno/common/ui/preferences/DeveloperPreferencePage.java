/*
 * Offers two log-level combos and a checkbox as field editors, which load from and save to the
 * preference store under their keys with no extra code, while setDefaults supplies their starting
 * values.
 */
package garleno.common.ui.preferences;

import garleno.common.Messages;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.ComboFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.PreferenceStore;

public class DeveloperPreferencePage extends FieldEditorPreferencePage {

	public DeveloperPreferencePage() {
		super(Messages.getString("Preferences.developer.pageName"), GRID);
	}

	@Override
	protected void createFieldEditors() {
		// Each row pairs a display label with the value that is stored. Both combos share this
		// array, so the console and file levels offer the same four choices and are saved as the
		// strings 0 to 3.
		String[][] namesValues = new String[][] {
			{ Messages.getString("Preferences.developer.logLevel0"), "0"},
			{ Messages.getString("Preferences.developer.logLevel1"), "1"},
			{ Messages.getString("Preferences.developer.logLevel2"), "2"},
			{ Messages.getString("Preferences.developer.logLevel3"), "3"},
		};
		
		addField(new ComboFieldEditor("garleno.preferences.log.console_level", Messages.getString("Preferences.developer.consoleLogLevel"), namesValues, getFieldEditorParent()));
		addField(new ComboFieldEditor("garleno.preferences.log.file_level", Messages.getString("Preferences.developer.fileLogLevel"), namesValues, getFieldEditorParent()));
		addField(new BooleanFieldEditor("garleno.preferences.devel.log_pages", Messages.getString("Preferences.developer.logServerResponses"), getFieldEditorParent()));
	}

	public static void setDefaults(PreferenceStore store) {
		// Defaults are stored values taken from namesValues: 1 for the console level and 0 for the
		// file level.
		store.setDefault("garleno.preferences.log.console_level", "1");
		store.setDefault("garleno.preferences.log.file_level", "0");
		store.setDefault("garleno.preferences.devel.log_pages", false);
	}
	
}
