/*
 * Blocking rule that reports selected field notes whose log text holds tokens the
 * GeocacheLogTextConverter does not recognise. One converter is built per check call and reused
 * for every item.
 */
package garleno.common.fieldnotes;

import garleno.common.Messages;
import garleno.common.data.FieldNoteItem;
import garleno.common.data.ItemIterator;
import garleno.common.geocaching.GeocacheLogTextConverter;

import java.util.LinkedList;
import java.util.List;

public class FieldNoteCheckRule10 implements IFieldNoteCheckRule {

	@Override
	public String getRuleName() {
		return Messages.getString("FieldNoteCheckRule10.name");
	}

	@Override
	public String getRuleComment() {
		return Messages.getString("FieldNoteCheckRule10.comment");
	}

	@Override
	public boolean isBlocking() {
		return true;
	}

	@Override
	public List<FieldNoteItem> check(final ItemIterator<FieldNoteItem> iter) {
		List<FieldNoteItem> result = new LinkedList<>();

		GeocacheLogTextConverter converter = new GeocacheLogTextConverter();

		for (FieldNoteItem item : iter.getSelectedItems()) {
			// hasInvalidTokens takes no argument and is asked right after hasTokens for the same
			// item, so the two calls must stay paired and in this order. Text without any tokens
			// is never flagged.
			if (converter.hasTokens(item.getLogText())) {
				if (converter.hasInvalidTokens()) { // some tokens not recognized
					result.add(item);
				}
			}
		}

		return result;
	}



}
