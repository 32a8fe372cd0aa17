/*
 * Maps FieldNoteItem objects to the v1.2 field-notes table by filling in the SQL and binding hooks
 * of FieldNoteItemDAO. Each SQL text is read from a classpath script by getSql once, when the
 * class is initialized, and the getters hand it back unchanged. setValues writes 24 values into
 * the insert statement by position, and getValues reads the same 24 positions from a select row,
 * so both must keep one column order. Enums are stored as names through EnumUtils, and links as
 * ASCII strings through URLUtils.
 */
package garleno.common.sql;

import garleno.common.data.FieldNoteItem;
import garleno.common.data.FieldNoteStatus;
import garleno.common.data.FieldNoteType;
import garleno.common.geocaching.GeocacheLogType;
import garleno.common.geocaching.GeocacheSite;
import garleno.common.geocaching.GeocacheSize;
import garleno.common.geocaching.GeocacheType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.beltelin.http.URLUtils;
import org.beltelin.utils.EnumUtils;

public class FieldNoteItemDAOv12 extends FieldNoteItemDAO {

    /**
     * None of the v1.3 to v1.5 subclasses override getCleanupSchemaSqls, so all of them reuse this
     * cleanup script.
     */
    private static final String[] cleanupSqls = new String[] {
            getSql("/sql/fieldnotes/fino_vacuum.sql"),
    };

    private static final String[] dropSqls = new String[] {
            getSql("/sql/fieldnotes/fino_drop_table_v12.sql"),
    };

    /**
     * The table script comes before the index script, because indexes can only be built on a table
     * that already exists.
     */
    private static final String[] createSqls = new String[] {
            getSql("/sql/fieldnotes/fino_create_table_v12.sql"),
            getSql("/sql/fieldnotes/fino_create_indexes_v12.sql"),
    };

    private static final String insertSql = getSql("/sql/fieldnotes/fino_insert_v12.sql");

    private static final String selectSql = getSql("/sql/fieldnotes/fino_select_v12.sql");

    public FieldNoteItemDAOv12(Connection conn) {
        super(conn);
    }

    @Override
    protected String[] getCleanupSchemaSqls() {
        return cleanupSqls;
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
        SQLUtils.setString(st, 1, EnumUtils.getName(item.getFieldNoteType()));
        SQLUtils.setString(st, 2, EnumUtils.getName(item.getFieldNoteStatus()));
        SQLUtils.setString(st, 3, EnumUtils.getName(item.getSite()));
        SQLUtils.setString(st, 4, item.getGeocacheCode());
        SQLUtils.setString(st, 5, item.getGeocacheName());
        SQLUtils.setString(st, 6, item.getGeocacheOwner());
        SQLUtils.setString(st, 7, item.getGuid());
        SQLUtils.setString(st, 8, EnumUtils.getName(item.getType()));
        SQLUtils.setString(st, 9, EnumUtils.getName(item.getSize()));
        SQLUtils.setDouble(st, 10, item.getRatingDifficulty());
        SQLUtils.setDouble(st, 11, item.getRatingTerrain());
        SQLUtils.setDate(st, 12, item.getLogDate());
        SQLUtils.setString(st, 13, EnumUtils.getName(item.getLogType()));
        SQLUtils.setString(st, 14, item.getLogText());
        SQLUtils.setDate(st, 15, item.getExistingLogDate());
        SQLUtils.setString(st, 16, EnumUtils.getName(item.getExistingLogType()));
        SQLUtils.setBoolean(st, 17, item.isExistingLogChecked());
        // Links are stored as text by URLUtils.toASCIIString, and getValues turns them back into
        // link objects with URLUtils.create.
        SQLUtils.setString(st, 18, URLUtils.toASCIIString(item.getNewLogLink()));
        SQLUtils.setString(st, 19, URLUtils.toASCIIString(item.getComposeLink()));
        SQLUtils.setString(st, 20, URLUtils.toASCIIString(item.getDeleteLink()));
        SQLUtils.setBoolean(st, 21, item.getFavourite());
        SQLUtils.setBoolean(st, 22, item.getVisitTrackables());
        SQLUtils.setInteger(st, 23, item.getFavPoints());
        SQLUtils.setString(st, 24, item.getHint());
    }

    @Override
    protected void getValues(ResultSet rs, FieldNoteItem item) throws SQLException {
        item.setFieldNoteType(EnumUtils.getEnum(FieldNoteType.class, rs.getString(1)));
        item.setFieldNoteStatus(EnumUtils.getEnum(FieldNoteStatus.class, rs.getString(2)));
        item.setSite(EnumUtils.getEnum(GeocacheSite.class, rs.getString(3)));
        item.setGeocacheCode(rs.getString(4));
        item.setGeocacheName(rs.getString(5));
        item.setGeocacheOwner(rs.getString(6));
        item.setGuid(rs.getString(7));
        item.setType(EnumUtils.getEnum(GeocacheType.class, rs.getString(8)));
        item.setSize(EnumUtils.getEnum(GeocacheSize.class, rs.getString(9)));
        // SQLUtils.getDouble keeps a NULL rating as null, where rs.getDouble would return 0.0.
        item.setRatingDifficulty(SQLUtils.getDouble(rs, 10));
        item.setRatingTerrain(SQLUtils.getDouble(rs, 11));
        item.setLogDate(rs.getDate(12));
        item.setLogType(EnumUtils.getEnum(GeocacheLogType.class, rs.getString(13)));
        item.setLogText(rs.getString(14));
        item.setExistingLogDate(rs.getDate(15));
        item.setExistingLogType(EnumUtils.getEnum(GeocacheLogType.class, rs.getString(16)));
        // rs.getBoolean turns a NULL column into false, so this flag, and the two at 21 and 22,
        // come back as false when they were stored as NULL.
        item.setExistingLogChecked(rs.getBoolean(17));
        item.setNewLogLink(URLUtils.create(rs.getString(18)));
        item.setComposeLink(URLUtils.create(rs.getString(19)));
        item.setDeleteLink(URLUtils.create(rs.getString(20)));
        item.setFavourite(rs.getBoolean(21));
        item.setVisitTrackables(rs.getBoolean(22));
        item.setFavPoints(SQLUtils.getInteger(rs, 23));
        item.setHint(rs.getString(24));
    }

}
