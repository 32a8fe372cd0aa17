/*
 * Registers the v1.5 field-notes DAO under id garleno.dao.field_notes. The version string is the
 * public constant VERSION, which getDAOVersion returns.
 */
package garleno.common.sql;

import garleno.common.data.FieldNoteItem;

import java.sql.Connection;

public class FieldNoteItemDAOv15Provider implements IDAOProvider<FieldNoteItem> {

    public static final String VERSION = "v1.5";

    @Override
    public String getDAOId() {
        return "garleno.dao.field_notes";
    }

    @Override
    public String getDAOVersion() {
        return VERSION;
    }

    @Override
    public DAO<FieldNoteItem> createDAO(Connection conn) {
        return new FieldNoteItemDAOv15(conn);
    }
}
