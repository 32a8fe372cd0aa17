/*
 * Registers version v1.0 under the field note DAO id; its createDAO builds a FieldNoteItemDAOv10
 * on the given connection.
 */
package garleno.common.sql;

import garleno.common.data.FieldNoteItem;

import java.sql.Connection;

public class FieldNoteItemDAOv10Provider implements IDAOProvider<FieldNoteItem> {

	@Override
	public String getDAOId() {
		return FieldNoteItemDAO.DAO_ID;
	}

	@Override
	public String getDAOVersion() {
		return "v1.0";
	}

	@Override
	public DAO<FieldNoteItem> createDAO(Connection conn) {
		return new FieldNoteItemDAOv10(conn);
	}
}
