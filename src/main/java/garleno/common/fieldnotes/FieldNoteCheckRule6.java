/*
 * Blocking rule that checks each selected note's log type against what its cache type allows.
 * Event caches accept WILL_ATTEND, ATTENDED or WRITE_NOTE, and every other cache accepts FOUND_IT,
 * DNF or WRITE_NOTE. For example, a FOUND_IT note on an event cache is reported, while WRITE_NOTE
 * passes for both kinds.
 */
package garleno.common.fieldnotes;

import garleno.common.Messages;
import garleno.common.data.FieldNoteItem;
import garleno.common.data.ItemIterator;
import garleno.common.geocaching.GeocacheLogType;
import garleno.common.geocaching.GeocacheType;

import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.beltelin.utils.EnumUtils;

public class FieldNoteCheckRule6 implements IFieldNoteCheckRule {

	private static final GeocacheLogType[] eventLogTypes = new GeocacheLogType[] { GeocacheLogType.WILL_ATTEND,
			GeocacheLogType.ATTENDED, GeocacheLogType.WRITE_NOTE };

	private static final GeocacheLogType[] otherLogTypes = new GeocacheLogType[] { GeocacheLogType.FOUND_IT, GeocacheLogType.DNF,
			GeocacheLogType.WRITE_NOTE };

	@Override
	public String getRuleName() {
		return Messages.getString("FieldNoteCheckRule6.name");
	}

	@Override
	public String getRuleComment() {
		// Both allowed sets are joined with ", " into the comment, so editing either array also
		// changes the text the user sees.
		return String.format(Messages.getString("FieldNoteCheckRule6.comment"), StringUtils.join(eventLogTypes, ", "),
				StringUtils.join(otherLogTypes, ", "));
	}

	@Override
	public boolean isBlocking() {
		return true;
	}

	@Override
	public List<FieldNoteItem> check(final ItemIterator<FieldNoteItem> iter) {
		List<FieldNoteItem> result = new LinkedList<>();

		for (FieldNoteItem item : iter.getSelectedItems()) {

			GeocacheType type = item.getType();

			// A note without a cache type is skipped by this rule rather than reported.
			if (type != null) {
				if (type.isEvent()) {
					if (!EnumUtils.equalsAny(item.getLogType(), eventLogTypes)) {
						result.add(item);
					}
				}
				else {
					if (!EnumUtils.equalsAny(item.getLogType(), otherLogTypes)) {
						result.add(item);
					}
				}
			}
		}

		return result;
	}



}
