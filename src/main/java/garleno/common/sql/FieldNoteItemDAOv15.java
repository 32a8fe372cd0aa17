/*
 * Extends the v1.4 mapping with five columns at positions 29 to 33: a rating, its vote count, a
 * password-required flag, an optional rating and an optional password. It swaps in the v1.5 drop,
 * create, insert and select scripts and keeps the v1.2 cleanup script. Each version adds its
 * values after calling its parent, so a full row has 33 positions.
 */
package garleno.common.sql;

import garleno.common.data.FieldNoteItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class FieldNoteItemDAOv15 extends FieldNoteItemDAOv14 {

    private static final String[] dropSqls = new String[] {
            getSql("/sql/fieldnotes/fino_drop_table_v15.sql"),
    };

    private static final String[] createSqls = new String[] {
            getSql("/sql/fieldnotes/fino_create_table_v15.sql"),
            getSql("/sql/fieldnotes/fino_create_indexes_v15.sql"),
    };

    private static final String insertSql = getSql("/sql/fieldnotes/fino_insert_v15.sql");

    private static final String selectSql = getSql("/sql/fieldnotes/fino_select_v15.sql");

    public FieldNoteItemDAOv15(Connection conn) {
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
        // After the parent chain fills positions 1 to 28, the five new values take 29 to 33 in the
        // order of the v1.5 insert script.
        super.setValues(st, item);
        SQLUtils.setDouble(st, 29, item.getRating());
        SQLUtils.setInteger(st, 30, item.getRatingVotes());
        SQLUtils.setBoolean(st, 31, item.isPasswordRequired());
        SQLUtils.setDouble(st, 32, item.getOptRating());
        SQLUtils.setString(st, 33, item.getOptPassword());
    }

    @Override
    protected void getValues(ResultSet rs, FieldNoteItem item) throws SQLException {
        super.getValues(rs, item);
        item.setRating(SQLUtils.getDouble(rs, 29));
        item.setRatingVotes(SQLUtils.getInteger(rs, 30));
        // The password flag is read as a primitive, unlike the nullable reads around it, so a NULL
        // column yields false.
        item.setPasswordRequired(SQLUtils.getBooleanPrimitive(rs, 31));
        item.setOptRating(SQLUtils.getDouble(rs, 32));
        item.setOptPassword(SQLUtils.getString(rs, 33));
    }
}
