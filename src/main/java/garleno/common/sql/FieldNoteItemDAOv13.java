/*
 * Extends the v1.2 mapping by one column, the tag, at position 25. It swaps in the v1.3 drop,
 * create, insert and select scripts and keeps the v1.2 cleanup script through inheritance.
 */
package garleno.common.sql;

import garleno.common.data.FieldNoteItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class FieldNoteItemDAOv13 extends FieldNoteItemDAOv12 {

    private static final String[] dropSqls = new String[] {
            getSql("/sql/fieldnotes/fino_drop_table_v13.sql"),
    };

    private static final String[] createSqls = new String[] {
            getSql("/sql/fieldnotes/fino_create_table_v13.sql"),
            getSql("/sql/fieldnotes/fino_create_indexes_v13.sql"),
    };

    private static final String insertSql = getSql("/sql/fieldnotes/fino_insert_v13.sql");

    private static final String selectSql = getSql("/sql/fieldnotes/fino_select_v13.sql");

    public FieldNoteItemDAOv13(Connection conn) {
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
        // The parent binds positions 1 to 24 first, so the tag takes 25, the next free position,
        // which must match the v1.3 insert script.
        super.setValues(st, item);
        SQLUtils.setString(st, 25, item.getTag());
    }

    @Override
    protected void getValues(ResultSet rs, FieldNoteItem item) throws SQLException {
        // The parent reads positions 1 to 24, and the tag follows at 25. A NULL tag comes back as
        // null.
        super.getValues(rs, item);
        item.setTag(SQLUtils.getString(rs, 25));
    }
}
