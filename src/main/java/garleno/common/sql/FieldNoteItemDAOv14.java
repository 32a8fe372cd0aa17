/*
 * Extends the v1.3 mapping with three columns after the tag: a reference code at 26, and latitude
 * and longitude at 27 and 28. It swaps in the v1.4 drop, create, insert and select scripts and
 * still inherits the v1.2 cleanup script.
 */
package garleno.common.sql;

import garleno.common.data.FieldNoteItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class FieldNoteItemDAOv14 extends FieldNoteItemDAOv13 {

    private static final String[] dropSqls = new String[] {
            getSql("/sql/fieldnotes/fino_drop_table_v14.sql"),
    };

    private static final String[] createSqls = new String[] {
            getSql("/sql/fieldnotes/fino_create_table_v14.sql"),
            getSql("/sql/fieldnotes/fino_create_indexes_v14.sql"),
    };

    private static final String insertSql = getSql("/sql/fieldnotes/fino_insert_v14.sql");

    private static final String selectSql = getSql("/sql/fieldnotes/fino_select_v14.sql");

    public FieldNoteItemDAOv14(Connection conn) {
        super(conn);
    }

    @Override
    protected String[] getDropSchemaSqls() {
        return dropSqls;
    }

    @Override
    protected String[] getCreateSchemaSqls() {
        return createSqls;
    }

    @Override
    protected String getInsertSql() {
        return insertSql;
    }

    @Override
    protected String getSelectSql() {
        return selectSql;
    }

    @Override
    protected void setValues(PreparedStatement st, FieldNoteItem item) throws SQLException {
        // Positions 1 to 25 come from the parent chain (24 from v1.2 and the tag from v1.3), so
        // the new values start at 26. Null coordinates are stored as NULL.
        super.setValues(st, item);
        SQLUtils.setString(st, 26, item.getRefCode());
        SQLUtils.setDouble(st, 27, item.getLat());
        SQLUtils.setDouble(st, 28, item.getLon());
    }

    @Override
    protected void getValues(ResultSet rs, FieldNoteItem item) throws SQLException {
        // The coordinates are read with SQLUtils.getDouble, so a missing value stays null instead
        // of becoming 0.0, which is itself a valid coordinate.
        super.getValues(rs, item);
        item.setRefCode(SQLUtils.getString(rs, 26));
        item.setLat(SQLUtils.getDouble(rs, 27));
        item.setLon(SQLUtils.getDouble(rs, 28));
    }
}
