/*
 * Base for data access objects bound to one JDBC Connection. Subclasses implement cleanup, drop
 * and creation of the schema, plus insert and select of T. They get statements through
 * createStatement or prepareStatement, and both pass each statement through configureStatement
 * before returning it.
 */
package garleno.common.sql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import org.beltelin.utils.AssertUtils;

public abstract class DAO<T> {

	/**
	 * The constructor checks it with AssertUtils.notNull; both statement factories create their
	 * statements on it.
	 */
	private final Connection conn;

	// ---------------------------------------------------------------------

	public DAO(Connection conn) {
		AssertUtils.notNull(conn, "Connection");
		this.conn = conn;
	}

	// ---------------------------------------------------------------------

	protected Statement createStatement() throws SQLException {
		Statement st = conn.createStatement();
		configureStatement(st);
		return st;
	}

	// ---------------------------------------------------------------------

	protected PreparedStatement prepareStatement(String sql) throws SQLException {
		PreparedStatement st = conn.prepareStatement(sql);
		configureStatement(st);
		return st;
	}

	// ---------------------------------------------------------------------

	protected void configureStatement(Statement st) throws SQLException {
		AssertUtils.notNull(st, "Statement");
		// Under JDBC the timeout is in seconds, so every statement from these factories gets 30
		// seconds to run; an override should call super to keep this limit.
		st.setQueryTimeout(30);
	}

	// ---------------------------------------------------------------------

	public Connection getConnection() {
		return conn;
	}

	// ---------------------------------------------------------------------

	public abstract void cleanupSchema() throws SQLException;

	// ---------------------------------------------------------------------

	public abstract void dropSchema() throws SQLException;

	// ---------------------------------------------------------------------

	public abstract void createSchema() throws SQLException;

	// ---------------------------------------------------------------------

	public abstract void insert(T item) throws SQLException;

	// ---------------------------------------------------------------------

	public abstract void insert(List<T> items) throws SQLException;

	// ---------------------------------------------------------------------

	public abstract List<T> select() throws SQLException;

}
