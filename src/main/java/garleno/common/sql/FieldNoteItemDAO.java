/*
 * Common base for the field note DAO versions: it holds the shared DAO id and overrides
 * SimpleDAO's createItem to return a new FieldNoteItem.
 */
package garleno.common.sql;

import garleno.common.data.FieldNoteItem;

import java.sql.Connection;

public abstract class FieldNoteItemDAO extends SimpleDAO<FieldNoteItem> {

	public static final String DAO_ID = "garleno.dao.field_notes";

	// ---------------------------------------------------------------------

	public FieldNoteItemDAO(Connection conn) {
		super(conn);
	}

	// ---------------------------------------------------------------------

	@Override
	protected FieldNoteItem createItem() {
		return new FieldNoteItem();
	}

}
