/*
 * Loads field notes from a database file into a list supplied by the caller, as a background task.
 * It opens a connection for the file name and reads the document-type version from the file's
 * metadata to pick a matching DAO. It then selects all items and appends them to the list. After a
 * successful load it records the file name on the model and marks the model unchanged.
 */
package garleno.api.groundspeak.ui.actions;

import garleno.common.Messages;
import garleno.common.data.FieldNoteDataModel;
import garleno.common.data.FieldNoteItem;
import garleno.common.plugins.AbstractAsyncAction;
import garleno.common.plugins.IConcurrencyContext;
import garleno.common.sql.ConnectionManager;
import garleno.common.sql.FieldNoteItemDAO;
import garleno.common.sql.FieldNoteItemDAOManager;
import garleno.common.sys.SysDocMetaItem;
import garleno.common.sys.SysDocMetaUtils;
import garleno.common.ui.DialogUtils;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.beltelin.utils.AssertUtils;
import org.beltelin.utils.IOUtils;
import org.beltelin.utils.StringUtils;
import org.eclipse.core.runtime.IProgressMonitor;

public class OpenFieldNotesAction extends AbstractAsyncAction {

	private static final Log log = LogFactory.getLog(OpenFieldNotesAction.class);

	/**
	 * This is the caller's list, which execute empties and refills in place, so anyone holding the
	 * same reference sees the loaded items.
	 */
	private List<FieldNoteItem> items;
	private String filename;
	public FieldNoteDataModel model;
	
	public OpenFieldNotesAction(List<FieldNoteItem> items, String filename, FieldNoteDataModel model) {
		this.items = items;
		this.filename = filename;
		this.model = model;
	}

	@Override
	public String getTaskName() {
		return Messages.getString("OpenFieldNotesAction.taskName");
	}

	@Override
	public IConcurrencyContext getConcurrencyContext() {
		return null;
	}

	@Override
	public void execute() {
		
		getAsyncContext().getMonitor().beginTask(getTaskName(), IProgressMonitor.UNKNOWN);
		getAsyncContext().getMonitor().subTask(filename);
		
		// The list is cleared before the connection is opened, so a failed open or read leaves it
		// empty rather than holding the previous file's items.
		items.clear();
		Connection conn = null;
		try {
			conn = getConnection();
			if (conn == null) {
				// No connection: getConnection has shown the error.
				return;
			}
			
			String daoVer = getDAOVersion(conn);
			
			// The DAO is chosen by the version string, and when no DAO matches that version the
			// state check below stops the load before select runs.
			FieldNoteItemDAO fieldDao = FieldNoteItemDAOManager.getInstance().createDAO(daoVer, conn);
			AssertUtils.checkState(fieldDao != null, Messages.getString("OpenFieldNotesAction.unsupportedFileFormat"));
			List<FieldNoteItem> newItems = fieldDao.select();
			conn.close();
			
			// add items instead of replacing the list instance
			items.addAll(newItems);

			// This is reached only after select returned and the connection closed, so a failed
			// load never sets the new file name; setDirty(false) marks the freshly loaded list as
			// unchanged.
			model.setFilename(filename);
			model.setDirty(false);
		}
		catch (SQLException e) {
			log.debug("Error", e);
			getAsyncContext().getMonitor().done();
			DialogUtils.showError(String.format(Messages.getString("OpenFieldNotesAction.sqlError"), e.getMessage())); //$NON-NLS-1$
		}
		finally {
			// Runs on every exit, including the early return when no connection was obtained, so
			// the progress task is always ended.
			getAsyncContext().getMonitor().done();
			IOUtils.close(conn);
		}		
	}

	/**
	 * Returns null instead of throwing when the connection manager fails, after logging and
	 * showing the error; execute treats null as already reported and stops.
	 */
	protected Connection getConnection() {
		Connection result = null;
		try {
			result = ConnectionManager.getInstance().getConnection(this.filename);
		}
		catch (SQLException e) {
			log.debug("Error", e);
			DialogUtils.showError(String.format(Messages.getString("OpenFieldNotesAction.sqlError"), e.getMessage())); //$NON-NLS-1$
		}
		return result;
	}

	/**
	 * Takes the doc type version from the first metadata row; a file with no metadata row or a
	 * null version falls back to "v1.0".
	 */
	protected String getDAOVersion(Connection conn) {
		String result = null;
		SysDocMetaItem meta = SysDocMetaUtils.selectFirst(conn);
		if (meta != null) {
			result = meta.getDocTypeVer();
		}
		return StringUtils.nvl(result, "v1.0");
	}
	
}
