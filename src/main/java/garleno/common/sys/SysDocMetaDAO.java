/*
 * Maps SysDocMetaItem records onto a database table for the base DAO. It supplies drop, create,
 * insert and select statements read from resources through getSql. It binds an item's nine fields
 * to insert parameters and copies nine result columns back into an item. setValues and getValues
 * use the same field order, so the insert and select statements must list their columns in that
 * order.
 */
package garleno.common.sys;

import garleno.common.sql.SQLUtils;
import garleno.common.sql.SimpleDAO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class SysDocMetaDAO extends SimpleDAO<SysDocMetaItem> {

	/**
	 * Identifier that SysDocMetaDAOProvider.getDAOId reports for this DAO.
	 */
	public static final String DAO_ID = "garleno.dao.sys_doc_meta";

	/**
	 * Empty, so no cleanup statements are supplied for this table.
	 */
	private static final String[] cleanupSqls = { //
	};

	private static final String[] dropSqls = { //
			getSql("/sql/meta/sdom_drop_table_v10.sql"), //
	};

	private static final String[] createSqls = { //
			getSql("/sql/meta/sdom_create_table_v10.sql"), //
	};

	private static final String insertSql = getSql("/sql/meta/sdom_insert_v10.sql");

	private static final String selectSql = getSql("/sql/meta/sdom_select_v10.sql");

	public SysDocMetaDAO(Connection conn) {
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
	protected void setValues(PreparedStatement st, SysDocMetaItem item) throws SQLException {
		// Parameters are 1-based and bound in this order: id, doc type id, doc type version,
		// profile UUID, create date, enter date, then the three extras. The insert statement's
		// placeholders must follow the same order.
		int idx = 1;
		SQLUtils.setInteger(st, idx++, item.getId());
		SQLUtils.setString(st, idx++, item.getDocTypeId());
		SQLUtils.setString(st, idx++, item.getDocTypeVer());
		SQLUtils.setString(st, idx++, item.getProfileUUID());
		SQLUtils.setDate(st, idx++, item.getCreateDate());
		SQLUtils.setDate(st, idx++, item.getEnterDate());
		SQLUtils.setString(st, idx++, item.getExtra1());
		SQLUtils.setString(st, idx++, item.getExtra2());
		SQLUtils.setString(st, idx++, item.getExtra3());
	}

	@Override
	protected void getValues(ResultSet rs, SysDocMetaItem item) throws SQLException {
		// Reads columns 1 to 9 in the same order setValues binds them, so the select statement
		// must return its columns in exactly that order.
		int idx = 1;
		item.setId(rs.getInt(idx++));
		item.setDocTypeId(rs.getString(idx++));
		item.setDocTypeVer(rs.getString(idx++));
		item.setProfileUUID(rs.getString(idx++));
		item.setCreateDate(rs.getDate(idx++));
		item.setEnterDate(rs.getDate(idx++));
		item.setExtra1(rs.getString(idx++));
		item.setExtra2(rs.getString(idx++));
		item.setExtra3(rs.getString(idx++));
	}

	@Override
	protected SysDocMetaItem createItem() {
		return new SysDocMetaItem();
	}
}
