/*
 * Holds one shared manager, created when the class loads, whose constructor registers the document
 * metadata DAO provider; callers reach it only through getInstance.
 */
package garleno.common.sys;

import garleno.common.sql.DAOManager;

public final class SysDocMetaDAOManager extends DAOManager<SysDocMetaItem> {

	private static final SysDocMetaDAOManager instance = new SysDocMetaDAOManager();

	private SysDocMetaDAOManager() {
		register(new SysDocMetaDAOProvider());
	}

	public static SysDocMetaDAOManager getInstance() {
		return instance;
	}
}
