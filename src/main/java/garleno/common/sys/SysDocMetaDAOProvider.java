/*
 * Gives the DAO manager the document metadata DAO's id and its version "v1.0", and builds a new
 * SysDocMetaDAO over the given connection on each createDAO call.
 */
package garleno.common.sys;

import garleno.common.sql.DAO;
import garleno.common.sql.IDAOProvider;

import java.sql.Connection;

public class SysDocMetaDAOProvider implements IDAOProvider<SysDocMetaItem> {

	public String getDAOId() {
		return SysDocMetaDAO.DAO_ID;
	}

	public String getDAOVersion() {
		return "v1.0";
	}

	public DAO<SysDocMetaItem> createDAO(Connection conn) {
		return new SysDocMetaDAO(conn);
	}
}
