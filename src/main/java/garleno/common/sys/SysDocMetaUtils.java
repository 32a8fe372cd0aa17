/*
 * Static helpers that read and initialise the document metadata table, each building a
 * SysDocMetaDAO over a connection that must not be null. The read helpers swallow SQL errors and
 * return null. init drops and recreates the table, then inserts one record, and lets any
 * SQLException propagate.
 */
package garleno.common.sys;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import org.beltelin.utils.AssertUtils;

public final class SysDocMetaUtils {

	public static List<SysDocMetaItem> select(Connection conn) {
		return select(createDAO(conn));
	}

	public static SysDocMetaItem selectFirst(Connection conn) {
		return selectFirst(createDAO(conn));
	}

	public static List<SysDocMetaItem> select(SysDocMetaDAO dao) {
		AssertUtils.notNull(dao, "DAO");
		return selectImpl(dao);
	}

	public static SysDocMetaItem selectFirst(SysDocMetaDAO dao) {
		AssertUtils.notNull(dao, "DAO");

		List<SysDocMetaItem> items = selectImpl(dao);
		// Returns null both when the select failed and when the table holds no rows, so callers
		// cannot tell the two apart.
		if (items != null && items.size() > 0) {
			return items.get(0);
		} else {
			return null;
		}
	}

	/**
	 * The order matters: drop, then create, then insert, so the table ends up holding only this
	 * record and any rows it had before are lost.
	 */
	public static void init(Connection conn, SysDocMetaItem meta) throws SQLException {
		SysDocMetaDAO dao = createDAO(conn);
		dao.dropSchema();
		dao.createSchema();
		dao.insert(meta);
	}

	/**
	 * Builds a record with id 1 and both dates set to the same current time; the profile UUID and
	 * the extras are left unset.
	 */
	public static void init(Connection conn, String docTypeId, String docTypeVer) throws SQLException {
		SysDocMetaItem meta = new SysDocMetaItem();

		Date now = new Date();
		meta.setId(1);
		meta.setDocTypeId(docTypeId);
		meta.setDocTypeVer(docTypeVer);

		meta.setCreateDate(now);
		meta.setEnterDate(now);

		init(conn, meta);
	}

	protected static SysDocMetaDAO createDAO(Connection conn) {
		AssertUtils.notNull(conn, "Connection");
		return new SysDocMetaDAO(conn);
	}

	protected static List<SysDocMetaItem> selectImpl(SysDocMetaDAO dao) {
		List<SysDocMetaItem> items = null;

		try {
			items = dao.select();
		} catch (SQLException e) {
			// a failed select yields null
		}

		return items;
	}
}
