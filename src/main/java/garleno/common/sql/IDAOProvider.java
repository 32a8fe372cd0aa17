/*
 * Builds versioned DAOs for one id, using a factory bound to a given Connection.
 */
package garleno.common.sql;

import java.sql.Connection;

public interface IDAOProvider<I> {

    public String getDAOId();

    public String getDAOVersion();

    public DAO<I> createDAO(Connection conn);
}
