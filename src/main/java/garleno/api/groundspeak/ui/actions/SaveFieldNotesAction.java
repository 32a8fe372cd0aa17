/*
 * Writes a list of field-note items into a database file as a background task, then marks the
 * in-memory model as saved under that file name. execute opens a connection for the file and
 * records document metadata. It then recreates the schema through a versioned DAO, inserts the
 * items and commits, and cleans up the schema in auto-commit mode before updating the model. An
 * SQL failure is logged and shown to the user in an error dialog, and the progress monitor is
 * finished on every path.
 */
package garleno.api.groundspeak.ui.actions;

import garleno.common.plugins.AbstractAsyncAction;
import garleno.common.plugins.IConcurrencyContext;
import garleno.common.sql.ConnectionManager;
import garleno.common.sql.FieldNoteItemDAO;
import garleno.common.sql.FieldNoteItemDAOManager;
import garleno.common.sys.SysDocMetaUtils;
import garleno.common.ui.DialogUtils;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.beltelin.utils.AssertUtils;
import org.eclipse.core.runtime.IProgressMonitor;

public class SaveFieldNotesAction extends AbstractAsyncAction {

	private static final Log log = LogFactory.getLog(SaveFieldNotesAction.class);

	private static final String TASK_NAME = "Zapisywanie notatek terenowych";

	private SaveFieldNotesArgs args = null;

	public SaveFieldNotesAction(SaveFieldNotesArgs args) {
		this.args = args;
	}

	@Override
	public String getTaskName() {
		return TASK_NAME;
	}

	@Override
	public IConcurrencyContext getConcurrencyContext() {
		return null;
	}

	@Override
	public void execute() {

		getAsyncContext().getMonitor().beginTask(TASK_NAME, IProgressMonitor.UNKNOWN);
		getAsyncContext().getMonitor().subTask(args.filename);

		// The same version string selects both the document metadata and the DAO implementation,
		// so the two stay in step.
		String daoVer = "v1.5";

		try (Connection conn = getConnection()) {

			SysDocMetaUtils.init(conn, "garleno.document.field_notes", daoVer);

			FieldNoteItemDAO dao = FieldNoteItemDAOManager.getInstance().createDAO(daoVer, conn);
			AssertUtils.notNull(dao, "DAO");
			// Dropping and then creating the schema discards whatever the file held before, so
			// after the insert the file holds exactly args.items.
			dao.dropSchema();
			dao.createSchema();
			dao.insert(args.items);
			// The insert is committed explicitly before auto-commit is switched on, so
			// cleanupSchema runs outside that transaction.
			conn.commit();

			// Start auto-commit mode
			conn.setAutoCommit(true);

			dao.cleanupSchema();

			// The model is updated only after commit and cleanup succeed; an SQLException skips
			// these lines, so the model keeps its old file name and dirty state.
			args.model.setFilename(args.filename);
			args.model.setDirty(false);

		} catch (SQLException e) {
			log.debug("Error", e);
			getAsyncContext().getMonitor().done();
			DialogUtils.showError(String.format("B\u0142\u0105d polecenia SQL: %s", e.getMessage()));
		} finally {
			getAsyncContext().getMonitor().done();
		}
	}

	/**
	 * The try-with-resources in execute closes the returned connection.
	 */
	protected Connection getConnection() throws SQLException {
		return ConnectionManager.getInstance().getConnection(args.filename, true);
	}
}
