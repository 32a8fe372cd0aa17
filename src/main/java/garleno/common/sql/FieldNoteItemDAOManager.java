/*
 * Singleton that registers the six field note DAO providers in its constructor; LAST_VER names the
 * newest version string.
 */
package garleno.common.sql;

import garleno.common.data.FieldNoteItem;

public final class FieldNoteItemDAOManager extends DAOManager<FieldNoteItem> {

	private static final FieldNoteItemDAOManager instance = new FieldNoteItemDAOManager();

	// ---------------------------------------------------------------------

	public static final String LAST_VER = "v1.5";

	// ---------------------------------------------------------------------

	private FieldNoteItemDAOManager() {
		// Each provider must report a distinct version to pass register's checkState; the order of
		// registration does not affect lookup.
		register(new FieldNoteItemDAOv10Provider());
		register(new FieldNoteItemDAOv11Provider());
		register(new FieldNoteItemDAOv12Provider());
		register(new FieldNoteItemDAOv13Provider());
		register(new FieldNoteItemDAOv14Provider());
		register(new FieldNoteItemDAOv15Provider());
	}

	// ---------------------------------------------------------------------

	public static FieldNoteItemDAOManager getInstance() {
		return instance;
	}

}
