/*
 * Holds two sync settings as field editors, a checkbox and an integer field, under a page title
 * given literally.
 */
package garleno.common.ui.preferences;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.jface.preference.PreferenceStore;

public class GCPLPreferencePage extends FieldEditorPreferencePage {

	public GCPLPreferencePage() {
		super("Geocaching.pl", GRID);
	}

	@Override
	protected void createFieldEditors() {
		addField(new BooleanFieldEditor("garleno.preferences.gcpl.sync_stats", "&Synchronizuj statystyki", getFieldEditorParent()));
		IntegerFieldEditor syncNum = new IntegerFieldEditor("garleno.preferences.gcpl.sync_step", "&Liczba log\u00f3w pomi\u0119dzy synchronizacjami:", getFieldEditorParent());
		// Values outside 10 to 30 are reported as invalid by the editor, which marks the page
		// invalid; the default of 30 sits at the top of this range.
		syncNum.setValidRange(10, 30);
		addField(syncNum);
	}

	public static void setDefaults(PreferenceStore store) {
		store.setDefault("garleno.preferences.gcpl.sync_stats", false);
		store.setDefault("garleno.preferences.gcpl.sync_step",30);
	}
	
}
