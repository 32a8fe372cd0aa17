/*
 * Non-blocking rule that warns about selected notes logged as NEEDS_MAINT or NEEDS_ARCH whose log
 * date is not the current date. Both the current time and the log date pass through
 * DateUtils.truncate before equals compares them.
 */
package garleno.common.fieldnotes;

import garleno.common.Messages;
import garleno.common.data.FieldNoteItem;
import garleno.common.data.ItemIterator;
import garleno.common.geocaching.GeocacheLogType;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.beltelin.utils.DateUtils;
import org.beltelin.utils.EnumUtils;

public class FieldNoteCheckRule2 implements IFieldNoteCheckRule {

	/**
	 * getRuleName passes only indexes 0 and 1 to the message format, so the format and this array
	 * must change together.
	 */
	private static final GeocacheLogType[] logTypes = new GeocacheLogType[] { GeocacheLogType.NEEDS_MAINT, GeocacheLogType.NEEDS_ARCH };

	@Override
	public String getRuleName() {
		return String.format(Messages.getString("FieldNoteCheckRule2.name"), logTypes[0], logTypes[1]);
	}

	@Override
	public String getRuleComment() {
		return Messages.getString("FieldNoteCheckRule2.comment");
	}

	@Override
	public boolean isBlocking() {
		return false;
	}

	@Override
	public List<FieldNoteItem> check(final ItemIterator<FieldNoteItem> iter) {
		List<FieldNoteItem> result = new LinkedList<>();

		// Computed once per call, so every item in a run is compared against the same reference
		// date.
		Date today = DateUtils.truncate(new Date());

		while (iter.hasNext()) {
			FieldNoteItem item = iter.next();
			if (iter.isSelected()) {
				if (EnumUtils.equalsAny(item.getLogType(), logTypes)) {
					Date logDate = DateUtils.truncate(item.getLogDate());
					// A note of either type dated on any other day is reported, whether earlier or
					// later.
					if (!today.equals(logDate)) {
						result.add(item);
					}
				}
			}
		}

		return result;
	}



}
