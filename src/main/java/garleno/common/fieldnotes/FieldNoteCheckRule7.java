/*
 * Non-blocking rule that warns about selected notes whose status is anything other than NEW. init
 * registers it first for every site, so its dialog comes before any other.
 */
package garleno.common.fieldnotes;

import garleno.common.Messages;
import garleno.common.data.FieldNoteItem;
import garleno.common.data.FieldNoteStatus;
import garleno.common.data.ItemIterator;

import java.util.LinkedList;
import java.util.List;

public class FieldNoteCheckRule7 implements IFieldNoteCheckRule {

	/**
	 * The same constant feeds the check, the name and the comment, so changing it keeps all three
	 * consistent.
	 */
	private static final FieldNoteStatus STATUS = FieldNoteStatus.NEW;

	@Override
	public String getRuleName() {
		return String.format(Messages.getString("FieldNoteCheckRule7.name"), STATUS);
	}

	@Override
	public String getRuleComment() {
		return String.format(Messages.getString("FieldNoteCheckRule7.comment"), STATUS);
	}

	@Override
	public boolean isBlocking() {
		return false;
	}

	@Override
	public List<FieldNoteItem> check(final ItemIterator<FieldNoteItem> iter) {
		List<FieldNoteItem> result = new LinkedList<>();

		for (FieldNoteItem item : iter.getSelectedItems()) {
			// Calling equals on the constant means a note with a null status is reported rather
			// than throwing.
			if (!STATUS.equals(item.getFieldNoteStatus())) {
				result.add(item);
			}
		}

		return result;
	}



}
