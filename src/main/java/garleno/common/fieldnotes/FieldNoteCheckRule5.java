/*
 * Non-blocking rule that warns about selected notes logged as FOUND_IT for a cache that needs a
 * password when no password has been entered.
 */
package garleno.common.fieldnotes;

import garleno.common.Messages;
import garleno.common.data.FieldNoteItem;
import garleno.common.data.ItemIterator;
import garleno.common.geocaching.GeocacheLogType;

import java.util.LinkedList;
import java.util.List;

import org.beltelin.utils.StringUtils;

public class FieldNoteCheckRule5 implements IFieldNoteCheckRule {

	private static final GeocacheLogType FOUND_IT = GeocacheLogType.FOUND_IT;

	@Override
	public String getRuleName() {
		return Messages.getString("FieldNoteCheckRule5.name");
	}

	@Override
	public String getRuleComment() {
		return Messages.getString("FieldNoteCheckRule5.comment");
	}

	@Override
	public boolean isBlocking() {
		return false;
	}

	@Override
	public List<FieldNoteItem> check(final ItemIterator<FieldNoteItem> iter) {
		List<FieldNoteItem> result = new LinkedList<>();

		for (FieldNoteItem item : iter.getSelectedItems()) {
			// All three conditions must hold. Calling equals on the constant keeps a null log type
			// from throwing. Notes of any other log type are never flagged here, even when they
			// have no password.
			if (item.isPasswordRequired() && FOUND_IT.equals(item.getLogType()) && StringUtils.isEmpty(item.getOptPassword())) {
				result.add(item);
			}
		}

		return result;
	}



}
