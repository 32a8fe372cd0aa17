/*
 * Background action that takes a user profile and a list of field-note items but, when executed,
 * only writes a debug log entry. It reports a fixed task name and returns no concurrency context.
 */
package garleno.api.groundspeak.ui.actions;

import garleno.common.app.UserProfile;
import garleno.common.data.FieldNoteItem;
import garleno.common.plugins.AbstractAsyncAction;
import garleno.common.plugins.IConcurrencyContext;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TestFieldNotesAction extends AbstractAsyncAction {

	private static final Log log = LogFactory.getLog(TestFieldNotesAction.class);

	private static final String TASK_NAME = "Akcja testowa";

	/**
	 * Kept as given at construction and visible to subclasses.
	 */
	protected final UserProfile profile;
	protected final List<FieldNoteItem> items;

	public TestFieldNotesAction(UserProfile profile, List<FieldNoteItem> items) {
		this.profile = profile;
		this.items = items;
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
		log.debug("TestAction called!");
	}
}
