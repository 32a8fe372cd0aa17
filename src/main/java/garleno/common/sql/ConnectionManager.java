/*
 * Opens SQLite JDBC connections by database file name, with auto-commit switched off so that the
 * caller decides when to commit.
 */
package garleno.common.sql;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.beltelin.utils.AssertUtils;
import org.sqlite.SQLiteConfig;
import org.sqlite.SQLiteOpenMode;

public final class ConnectionManager {

	private static final ConnectionManager instance = new ConnectionManager();

	// ---------------------------------------------------------------------

	private ConnectionManager() {
		try {
			// Loading the driver class lets it register with DriverManager; a
			// ClassNotFoundException is ignored here.
			Class.forName("org.sqlite.JDBC");
		} catch (ClassNotFoundException e) {
			// ignore
		}
	}

	// ---------------------------------------------------------------------

	public static ConnectionManager getInstance() {
		return instance;
	}

	// ---------------------------------------------------------------------

	public Connection getConnection(String databaseName) throws SQLException {
		return getConnection(databaseName, false);
	}

	// ---------------------------------------------------------------------

	public Connection getConnection(String databaseName, boolean create) throws SQLException {
		AssertUtils.notNull(databaseName, "Database name");
		SQLiteConfig cfg = new SQLiteConfig();
		if (!create) {
			// Clearing the CREATE open flag makes a missing database file raise SQLException
			// instead of creating an empty database.
			cfg.resetOpenMode(SQLiteOpenMode.CREATE);
		}
		// For example, the name notes.db gives the URL jdbc:sqlite:notes.db.
		String url = String.format("jdbc:sqlite:%s", databaseName);
		Connection connection = DriverManager.getConnection(url, cfg.toProperties());
		connection.setAutoCommit(false);
		return connection;
	}

}
