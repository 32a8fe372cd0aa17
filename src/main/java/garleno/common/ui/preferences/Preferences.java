/*
 * Shows the preference pages as a tree over the application's shared preference store and writes
 * that store to its file when the user confirms. Field notes carry a signature child page, and the
 * developer page an advanced child; the other pages sit at the root in the order they are added.
 */
package garleno.common.ui.preferences;

import garleno.common.GlobalUtils;

import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

/**
 * Preferences dialog over the application's preference store. The developer pages are added only
 * after advanced configuration has been unlocked (five clicks on the About logo).
 */
public class Preferences {

	private static final Log log = LogFactory.getLog(Preferences.class);

	public void show(Shell shell) {
		PreferenceStore store = PreferenceStoreManager.getStore();

		PreferenceManager manager = new PreferenceManager();
		manager.addToRoot(new PreferenceNode("general", new GeneralPreferencePage()));
		manager.addToRoot(new PreferenceNode("networking", new NetworkingPreferencePage()));

		PreferenceNode fieldNotes = new PreferenceNode("fieldnotes", new FieldNotesPreferencePage());
		fieldNotes.add(new PreferenceNode("signature", new FieldNotesSigPreferencePage()));
		manager.addToRoot(fieldNotes);

		manager.addToRoot(new PreferenceNode("gcpl", new GCPLPreferencePage()));

		// Any non-null value stored under this key counts as unlocked; the value itself is not
		// read.
		if (GlobalUtils.getInstance().getData("garleno.config.advanced") != null) {
			PreferenceNode developer = new PreferenceNode("developer", new DeveloperPreferencePage());
			developer.add(new PreferenceNode("advanced", new DeveloperAdvancedPreferencePage()));
			manager.addToRoot(developer);
		}

		PreferenceDialog dialog = new PreferenceDialog(shell, manager);
		// The shared store is the one saved below, so the values the pages keep on OK reach the
		// preferences file.
		dialog.setPreferenceStore(store);

		// Cancel saves nothing; a failed save is only logged, so changed values stay in memory
		// until the next successful save.
		if (dialog.open() == Window.OK) {
			try {
				store.save();
			} catch (IOException e) {
				log.debug("Error saving preferences", e);
			}
		}
	}

}
