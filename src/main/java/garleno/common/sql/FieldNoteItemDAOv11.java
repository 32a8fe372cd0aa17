/*
 * Version 1.1 of the field note DAO, reusing the v10 mapping and adding two columns. It swaps in
 * the v11 drop, create, insert and select SQL and keeps the v10 cleanup SQL. It binds and reads
 * positions 22 and 23 after the v10 ones, so the v11 SQL must list the 21 v10 columns first, in
 * the same order.
 */
package garleno.common.sql;

import garleno.common.data.FieldNoteItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class FieldNoteItemDAOv11 extends FieldNoteItemDAOv10 {

	// Added Favourite Points attribute and Hint attribute

	// ---------------------------------------------------------------------

	private static final String[] dropSqls =
	new String[] {
		getSql("/sql/fieldnotes/fino_drop_table_v11.sql")

	};

	/**
	 * These private statics hide the v10 ones rather than replace them; the v11 SQL takes effect
	 * only through the getter overrides below.
	 */
	private static final String[] createSqls =
	new String[] {
		getSql("/sql/fieldnotes/fino_create_table_v11.sql"),
		getSql("/sql/fieldnotes/fino_create_indexes_v11.sql")

	};

	private static final String insertSql = getSql("/sql/fieldnotes/fino_insert_v11.sql");

	private static final String selectSql = getSql("/sql/fieldnotes/fino_select_v11.sql");

	// ---------------------------------------------------------------------

	public FieldNoteItemDAOv11(Connection conn) {
		super(conn);
	}

	// ---------------------------------------------------------------------

	@Override
	protected String[] getDropSchemaSqls() {
		return dropSqls;
	}

	// ---------------------------------------------------------------------

	@Override
	protected String[] getCreateSchemaSqls() {
		return createSqls;
	}

	// ---------------------------------------------------------------------

	@Override
	protected String getInsertSql() {
		return insertSql;
	}

	// ---------------------------------------------------------------------

	@Override
	protected String getSelectSql() {
		return selectSql;
	}

	// ---------------------------------------------------------------------

	@Override
	protected void setValues(PreparedStatement st, FieldNoteItem item) throws SQLException {
		// The superclass must bind positions 1 to 21 before 22 and 23 are added; without the super
		// call, those parameters would stay unset.
		super.setValues(st, item);
		SQLUtils.setInteger(st, 22, item.getFavPoints());
		SQLUtils.setString(st, 23, item.getHint());
	}

	// ---------------------------------------------------------------------

	@Override
	protected void getValues(ResultSet rs, FieldNoteItem item) throws SQLException {
		// Reading follows the same split: columns 1 to 21 through v10, then favourite points and
		// hint.
		super.getValues(rs, item);
		item.setFavPoints(SQLUtils.getInteger(rs, 22));
		item.setHint(SQLUtils.getString(rs, 23));
	}

}
