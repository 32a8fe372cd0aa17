/*
 * Provides the v1.1 field-notes DAO. It pairs the id garleno.dao.field_notes and the version
 * string v1.1 with a factory that wraps the given Connection in FieldNoteItemDAOv11.
 */
package garleno.common.sql;

import garleno.common.data.FieldNoteItem;

import java.sql.Connection;

public class FieldNoteItemDAOv11Provider implements IDAOProvider<FieldNoteItem> {

    @Override
    public String getDAOId() {
        return "garleno.dao.field_notes";
    }

    @Override
    public String getDAOVersion() {
        return "v1.1";
    }

    @Override
    public DAO<FieldNoteItem> createDAO(Connection conn) {
        return new FieldNoteItemDAOv11(conn);
    }
}
