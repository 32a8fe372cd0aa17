/*
 * Reports the selected field notes whose log text is empty after trimming. The rule is blocking.
 * It walks the iterator itself with hasNext and next, so FieldNoteChecker must reset the iterator
 * before each call.
 */
package garleno.common.fieldnotes;

import garleno.common.Messages;
import garleno.common.data.FieldNoteItem;
import garleno.common.data.ItemIterator;

import java.util.LinkedList;
import java.util.List;

import org.beltelin.utils.StringUtils;

public class FieldNoteCheckRule1 implements IFieldNoteCheckRule {

	@Override
	public String getRuleName() {
		return Messages.getString("FieldNoteCheckRule1.name");
	}

	@Override
	public String getRuleComment() {
		return Messages.getString("FieldNoteCheckRule1.comment");
	}

	@Override
	public boolean isBlocking() {
		return true;
	}

	@Override
	public List<FieldNoteItem> check(final ItemIterator<FieldNoteItem> iter) {
		List<FieldNoteItem> result = new LinkedList<>();

		while (iter.hasNext()) {
			FieldNoteItem item = iter.next();
			// Only notes for which isSelected is true right after next are tested.
			if (iter.isSelected()) {
				// Trimming first means text made only of whitespace counts as empty.
				String logText = StringUtils.trim(item.getLogText());
				if (StringUtils.isEmpty(logText)) {
					result.add(item);
				}
			}
		}

		return result;
	}



}
