/*
 * Reports the selected field notes whose log date and log type fail ObjectUtils.notNull.
 * isBlocking returns true, so FieldNoteChecker stops after showing these notes.
 */
package garleno.common.fieldnotes;

import garleno.common.Messages;
import garleno.common.data.FieldNoteItem;
import garleno.common.data.ItemIterator;

import java.util.LinkedList;
import java.util.List;

import org.beltelin.utils.ObjectUtils;

public class FieldNoteCheckRule0 implements IFieldNoteCheckRule {

	@Override
	public String getRuleName() {
		return Messages.getString("FieldNoteCheckRule0.name");
	}

	@Override
	public String getRuleComment() {
		return Messages.getString("FieldNoteCheckRule0.comment");
	}

	@Override
	public boolean isBlocking() {
		return true;
	}

	@Override
	public List<FieldNoteItem> check(final ItemIterator<FieldNoteItem> iter) {
		List<FieldNoteItem> result = new LinkedList<>();

		for (FieldNoteItem item : iter.getSelectedItems()) {
			// Both values go to a single notNull call, and a note is reported whenever that
			// combined check fails.
			if (!ObjectUtils.notNull(item.getLogDate(), item.getLogType())) {
				result.add(item);
			}
		}

		return result;
	}



}
