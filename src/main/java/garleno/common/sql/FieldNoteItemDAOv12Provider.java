/*
 * Registers the v1.2 field-notes DAO under the shared id garleno.dao.field_notes with version
 * v1.2, and builds a FieldNoteItemDAOv12 on the Connection it is given.
 */
package garleno.common.sql;

import garleno.common.data.FieldNoteItem;

import java.sql.Connection;

public class FieldNoteItemDAOv12Provider implements IDAOProvider<FieldNoteItem> {

    @Override
    public String getDAOId() {
        return "garleno.dao.field_notes";
    }

    @Override
    public String getDAOVersion() {
        return "v1.2";
    }

    @Override
    public DAO<FieldNoteItem> createDAO(Connection conn) {
        return new FieldNoteItemDAOv12(conn);
    }
}
