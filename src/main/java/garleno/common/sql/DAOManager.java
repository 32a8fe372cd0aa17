/*
 * Registry of IDAOProvider instances for item type I, keyed by version string; createDAO finds the
 * provider for a version and has it build a DAO on the given connection.
 */
package garleno.common.sql;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.beltelin.utils.AssertUtils;

public class DAOManager<I> {

	private static final Log log = LogFactory.getLog(DAOManager.class);

	// ---------------------------------------------------------------------

	protected final Map<String, IDAOProvider<I>> map = new HashMap<String, IDAOProvider<I>>();

	// ---------------------------------------------------------------------

	public void register(IDAOProvider<I> provider) {
		AssertUtils.notNull(provider, "Provider");
		String daoId = provider.getDAOId();
		AssertUtils.notNull(daoId, "DAO Id");
		String daoVer = provider.getDAOVersion();
		AssertUtils.notNull(daoVer, "DAO Version");
		// Only the version is used as the key, so two providers with the same version clash even
		// when their ids differ.
		AssertUtils.checkState(!map.containsKey(daoVer), "DAO Version already registered!");
		map.put(daoVer, provider);
	}

	// ---------------------------------------------------------------------

	public <T extends DAO<I>> T createDAO(String version, Connection conn) {
		IDAOProvider<I> provider = map.get(version);
		if (provider != null) {
			log.trace(String.format("Creating DAO: %s (%s)", provider.getDAOId(), provider.getDAOVersion()));
			// The cast to T is not checked here, so T must match the provider's DAO class; an
			// unknown version returns null.
			return (T) provider.createDAO(conn);
		} else {
			return null;
		}
	}
}
