package garleno.common.sql;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import org.beltelin.utils.AssertUtils;
import org.beltelin.utils.FileUtils;

/**
 * Simple implementation of {@link DAO}.
 */
public abstract class SimpleDAO<T> extends DAO<T> {

	/**
	 * Constructor.
	 * 
	 * @param conn
	 *            database connection
	 */
	public SimpleDAO(Connection conn) {
		super(conn);
	}

	/**
	 * @param resourcePath
	 *            resource path
	 * @return SQL read from the specified resource located within the same
	 *         package
	 */
	protected static String getSql(String resourcePath) {
		return getSql(SimpleDAO.class, resourcePath);
	}

	/**
	 * @param clazz
	 *            class the resource path is relative to
	 * @param resourcePath
	 *            resource path
	 * @return SQL read from the specified resource located within the same
	 *         package the given class belongs to
	 */
	protected static String getSql(Class<?> clazz, String resourcePath) {
		String sql;
		try {
			sql = FileUtils.readResourceAsString(clazz, resourcePath);
		} catch (IOException e) {
			// A missing or unreadable resource becomes an unchecked IllegalArgumentException, so
			// callers need not declare IOException.
			throw new IllegalArgumentException("SQL resource not found");
		}
		return sql;
	}

	/* (non-Javadoc)
	 * @see garleno.common.sql.DAO#cleanupSchema()
	 */
	@Override
	public void cleanupSchema() throws SQLException {
		String[] sqls = getCleanupSchemaSqls();
		AssertUtils.notNull(sqls, "Cleanup schema SQLs");
		// Statements run in array order, and the first failure stops the rest. Statements already
		// run are not rolled back here.
		for (String sql : sqls) {
			AssertUtils.notNull(sql, "Cleanup schema SQL");
			SQLUtils.executeUpdate(getConnection(), sql);
		}
	}

	/* (non-Javadoc)
	 * @see garleno.common.sql.DAO#dropSchema()
	 */
	@Override
	public void dropSchema() throws SQLException {
		String[] sqls = getDropSchemaSqls();
		AssertUtils.notNull(sqls, "Drop schema SQLs");
		for (String sql : sqls) {
			AssertUtils.notNull(sql, "Drop schema SQL");
			SQLUtils.executeUpdate(getConnection(), sql);
		}
	}

	/* (non-Javadoc)
	 * @see garleno.common.sql.DAO#createSchema()
	 */
	@Override
	public void createSchema() throws SQLException {
		String[] sqls = getCreateSchemaSqls();
		AssertUtils.notNull(sqls, "Create schema SQLs");
		for (String sql : sqls) {
			AssertUtils.notNull(sql, "Create schema SQL");
			SQLUtils.executeUpdate(getConnection(), sql);
		}
	}

	/* (non-Javadoc)
	 * @see garleno.common.sql.DAO#insert(java.lang.Object)
	 */
	@Override
	public void insert(T item) throws SQLException {
		AssertUtils.notNull(item, "Item");
		String sql = getInsertSql();
		AssertUtils.notNull(sql, "Insert SQL");
		try (PreparedStatement st = prepareStatement(sql)) {
			setValues(st, item);
			st.executeUpdate();
		}
	}

	/* (non-Javadoc)
	 * @see garleno.common.sql.DAO#insert(java.util.List)
	 */
	@Override
	public void insert(List<T> items) throws SQLException {
		AssertUtils.notNull(items, "Items");
		String sql = getInsertSql();
		AssertUtils.notNull(sql, "Insert SQL");
		// One prepared statement is reused for every item, and each item is run as its own update.
		// An empty list runs nothing, and a failure midway leaves the earlier rows inserted.
		try (PreparedStatement st = prepareStatement(sql)) {
			for (T item : items) {
				setValues(st, item);
				st.executeUpdate();
			}
		}
	}

	/* (non-Javadoc)
	 * @see garleno.common.sql.DAO#select()
	 */
	@Override
	public List<T> select() throws SQLException {
		String sql = getSelectSql();
		AssertUtils.notNull(sql, "Select SQL");
		// If the query returns no rows, the result is an empty list, never null.
		List<T> items = new LinkedList<>();
		try (Statement st = createStatement()) {
			try (ResultSet rs = st.executeQuery(sql)) {
				while (rs.next()) {
					// A fresh instance is needed for every row. Returning a shared object would
					// fill the list with the same item holding the last row's values.
					T item = createItem();
					AssertUtils.notNull(item, "Item");
					getValues(rs, item);
					items.add(item);
				}
			}
		}
		return items;
	}

	/**
	 * @return SQLs needed to cleanup schema
	 */
	protected abstract String[] getCleanupSchemaSqls();

	/**
	 * @return SQLs needed to drop schema
	 */
	protected abstract String[] getDropSchemaSqls();

	/**
	 * @return SQLs needed to create schema
	 */
	protected abstract String[] getCreateSchemaSqls();

	/**
	 * @return insert SQL
	 */
	protected abstract String getInsertSql();

	/**
	 * @return select SQL
	 */
	protected abstract String getSelectSql();

	/**
	 * @param st
	 *            prepared statement
	 * @param item
	 *            item
	 *            
	 * @throws SQLException
	 */
	protected abstract void setValues(PreparedStatement st, T item) throws SQLException;

	/**
	 * @param rs
	 *            result set
	 * @param item
	 *            item
	 *            
	 * @throws SQLException
	 */
	protected abstract void getValues(ResultSet rs, T item) throws SQLException;

	/**
	 * @return new empty item
	 */
	protected abstract T createItem();
}
