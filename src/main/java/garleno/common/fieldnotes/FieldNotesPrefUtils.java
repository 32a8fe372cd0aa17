/*
 * Reads the field-notes testing flag as a boolean from the shared preference store.
 */
package garleno.common.fieldnotes;

import garleno.common.ui.preferences.PreferenceStoreManager;

public final class FieldNotesPrefUtils {
	
	public static boolean isTestingEnabled() {
		return PreferenceStoreManager.getStore().getBoolean("garleno.preferences.fieldnotes.testing");
	}

}
