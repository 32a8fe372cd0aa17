/*
 * Static JDBC helpers that map Java null and SQL NULL onto each other. The setters bind a null
 * argument with setNull and a matching SQL type. The boxed getters check wasNull, so a NULL column
 * comes back as null instead of 0, 0.0 or false, and the primitive getters skip that check.
 * executeUpdate runs one plain statement under a time limit and then closes it.
 */
package garleno.common.sql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

import org.beltelin.utils.AssertUtils;
import org.beltelin.utils.StringUtils;

public final class SQLUtils {

    public static void executeUpdate(Connection conn, String sql) throws SQLException {
        AssertUtils.notNull(conn, "Connection");
        AssertUtils.notNull(sql, "SQL");
        // Only SQL that StringUtils.notEmpty accepts is executed. Otherwise the method returns
        // without creating a statement.
        if (StringUtils.notEmpty(sql)) {
            try (Statement st = conn.createStatement()) {
                // JDBC counts the query timeout in seconds, so the driver throws
                // SQLTimeoutException after 30 seconds. try-with-resources closes the statement
                // even when executeUpdate fails.
                st.setQueryTimeout(30);
                st.executeUpdate(sql);
            }
        }
    }

    public static void setString(PreparedStatement st, int paramIndex, String s) throws SQLException {
        AssertUtils.notNull(st, "Prepared Statement");
        if (s == null) {
            // Each setter passes setNull the SQL type that matches its value kind, so the driver
            // knows what kind of NULL it is binding.
            st.setNull(paramIndex, java.sql.Types.VARCHAR);
        } else {
            st.setString(paramIndex, s);
        }
    }

    public static void setDate(PreparedStatement st, int paramIndex, Date d) throws SQLException {
        AssertUtils.notNull(st, "Prepared Statement");
        if (d == null) {
            st.setNull(paramIndex, java.sql.Types.DATE);
        } else {
            // setDate takes only java.sql.Date, so the java.util.Date is converted through its
            // millisecond value.
            st.setDate(paramIndex, new java.sql.Date(d.getTime()));
        }
    }

    public static void setDouble(PreparedStatement st, int paramIndex, Double d) throws SQLException {
        AssertUtils.notNull(st, "Prepared Statement");
        if (d == null) {
            st.setNull(paramIndex, java.sql.Types.DOUBLE);
        } else {
            // This branch runs only for a non-null d, so the unboxing cannot throw.
            st.setDouble(paramIndex, d);
        }
    }

    public static void setInteger(PreparedStatement st, int paramIndex, Integer i) throws SQLException {
        AssertUtils.notNull(st, "Prepared Statement");
        if (i == null) {
            st.setNull(paramIndex, java.sql.Types.INTEGER);
        } else {
            st.setInt(paramIndex, i);
        }
    }

    public static void setBoolean(PreparedStatement st, int paramIndex, Boolean b) throws SQLException {
        AssertUtils.notNull(st, "Prepared Statement");
        if (b == null) {
            st.setNull(paramIndex, java.sql.Types.BOOLEAN);
        } else {
            st.setBoolean(paramIndex, b);
        }
    }

    public static String getString(ResultSet rs, int columnIndex) throws SQLException {
        AssertUtils.notNull(rs, "Result Set");
        return rs.getString(columnIndex);
    }

    public static Date getDate(ResultSet rs, int columnIndex) throws SQLException {
        AssertUtils.notNull(rs, "Result Set");
        // The java.sql.Date from the driver is returned as its supertype, java.util.Date.
        return rs.getDate(columnIndex);
    }

    public static Integer getInteger(ResultSet rs, int columnIndex) throws SQLException {
        AssertUtils.notNull(rs, "Result Set");
        // rs.getInt returns 0 for NULL, so wasNull has to be called straight after it to tell the
        // two apart: a NULL column gives null and a stored 0 gives 0.
        int i = rs.getInt(columnIndex);
        return (rs.wasNull()) ? null : Integer.valueOf(i);
    }

    public static Double getDouble(ResultSet rs, int columnIndex) throws SQLException {
        AssertUtils.notNull(rs, "Result Set");
        double d = rs.getDouble(columnIndex);
        return (rs.wasNull()) ? null : Double.valueOf(d);
    }

    public static Boolean getBoolean(ResultSet rs, int columnIndex) throws SQLException {
        AssertUtils.notNull(rs, "Result Set");
        boolean b = rs.getBoolean(columnIndex);
        return (rs.wasNull()) ? null : Boolean.valueOf(b);
    }

    /**
     * These skip wasNull, so a NULL column reads the same as a stored 0, 0.0 or false.
     */
    public static int getIntegerPrimitive(ResultSet rs, int columnIndex) throws SQLException {
        AssertUtils.notNull(rs, "Result Set");
        return rs.getInt(columnIndex);
    }

    public static double getDoublePrimitive(ResultSet rs, int columnIndex) throws SQLException {
        AssertUtils.notNull(rs, "Result Set");
        return rs.getDouble(columnIndex);
    }

    public static boolean getBooleanPrimitive(ResultSet rs, int columnIndex) throws SQLException {
        AssertUtils.notNull(rs, "Result Set");
        return rs.getBoolean(columnIndex);
    }
}
