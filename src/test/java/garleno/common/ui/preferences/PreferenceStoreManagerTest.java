package garleno.common.ui.preferences;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import garleno.common.app.StorageService;

import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;

/**
 * The store is reachable before any Display (logger set-up at start) and what the preferences
 * dialog saves lands in the system folder, where the next start loads it.
 */
class PreferenceStoreManagerTest {

	@Test
	void storeHasPageDefaultsWithoutDisplayAndSavesToSystemFolder() throws Exception {
		PreferenceStore store = PreferenceStoreManager.getStore();
		assertNull(Display.getCurrent());
		assertSame(store, PreferenceStoreManager.getStore());
		assertEquals("30", store.getString("garleno.preferences.net.connect_timeout"));
		assertFalse(store.getBoolean("garleno.preferences.net.use_proxy"));
		assertEquals("PL_01", store.getString("garleno.preferences.fieldnotes.signature_id"));

		store.setValue("garleno.preferences.net.connect_timeout", "45");
		store.save();

		PreferenceStore reloaded = new PreferenceStore(
				StorageService.getInstance().getSystemPath(PreferenceStoreManager.FILENAME));
		reloaded.load();
		assertEquals("45", reloaded.getString("garleno.preferences.net.connect_timeout"));
	}
}
