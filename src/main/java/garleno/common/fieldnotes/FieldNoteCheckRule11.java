/*
 * Blocking rule that reports selected notes with no cache type, but only when at least one
 * selected note's log text uses a total-statistics token. Every note without a type is collected
 * while a single scan for such a token runs up to its first hit. If the scan finds none, the
 * collected list is discarded.
 */
package garleno.common.fieldnotes;

import garleno.common.Messages;
import garleno.common.data.FieldNoteItem;
import garleno.common.data.ItemIterator;
import garleno.common.geocaching.GeocacheLogTextConverter;
import garleno.common.stats.GeocacheStatsManager;

import java.util.LinkedList;
import java.util.List;

public class FieldNoteCheckRule11 implements IFieldNoteCheckRule {

	@Override
	public String getRuleName() {
		return Messages.getString("FieldNoteCheckRule11.name");
	}

	@Override
	public String getRuleComment() {
		return Messages.getString("FieldNoteCheckRule11.comment");
	}

	@Override
	public boolean isBlocking() {
		return true;
	}

	@Override
	public List<FieldNoteItem> check(final ItemIterator<FieldNoteItem> iter) {
		List<FieldNoteItem> result = new LinkedList<>();

		GeocacheLogTextConverter converter = new GeocacheLogTextConverter();

		boolean hasTotalStatTokens = false;

		for (FieldNoteItem item : iter.getSelectedItems()) {
			if (item.getType() == null) { // missing cache type
				result.add(item);
			}

			// Once a token has been found, the converter is no longer called for the remaining
			// items.
			if (!hasTotalStatTokens) {
				if (converter.hasTokens(item.getLogText())) {
					List<String> tokens = converter.getValidTokens();
					for (String token : tokens) {
						if (GeocacheStatsManager.isTotalStatToken(token)) {
							hasTotalStatTokens = true;
							// This break leaves only the token loop, so later items are still
							// checked for a missing type.
							break;
						}
					}
				}
			}
		}

		// Example: three selected notes, one without a type and none using a total-stat token. The
		// list is cleared and nothing is reported.
		if (!hasTotalStatTokens) {
			result.clear();
		}

		return result;
	}



}
