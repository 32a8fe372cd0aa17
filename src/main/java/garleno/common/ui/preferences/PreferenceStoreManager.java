package garleno.common.ui.preferences;

import garleno.common.app.StorageService;

import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.beltelin.utils.FileUtils;
import org.eclipse.jface.preference.PreferenceStore;

/**
 * Holds the application's single preference store: the defaults of every preference page, and the
 * values of the file preferences.properties in the system folder, loaded when the store is first
 * asked for. Needs no Display, so it can be used before the UI starts. The preferences dialog
 * saves the store to that file on OK.
 */
public final class PreferenceStoreManager {

	public static final String FILENAME = "preferences.properties";

	private static final Log log = LogFactory.getLog(PreferenceStoreManager.class);

	private static PreferenceStore store;

	private PreferenceStoreManager() {
	}

	/**
	 * Synchronized, so threads asking at once share one store. Every caller gets the same object,
	 * which the dialog later saves.
	 */
	public static synchronized PreferenceStore getStore() {
		if (store == null) {
			store = createStore();
		}
		return store;
	}

	private static PreferenceStore createStore() {
		String filename = StorageService.getInstance().getSystemPath(FILENAME);
		PreferenceStore result = new PreferenceStore(filename);

		// Defaults go in before the load, so values from the file override them and keys missing
		// from the file fall back to these.
		GeneralPreferencePage.setDefaults(result);
		NetworkingPreferencePage.setDefaults(result);
		FieldNotesPreferencePage.setDefaults(result);
		FieldNotesSigPreferencePage.setDefaults(result);
		GCPLPreferencePage.setDefaults(result);
		DeveloperPreferencePage.setDefaults(result);
		DeveloperAdvancedPreferencePage.setDefaults(result);

		// A missing file is normal on first start and leaves the store at its defaults. A failed
		// load is only logged, and the store is returned anyway.
		if (FileUtils.fileExists(filename)) {
			try {
				result.load();
			} catch (IOException e) {
				log.debug("Error loading preferences: " + e.getMessage());
			}
		}
		return result;
	}
}
