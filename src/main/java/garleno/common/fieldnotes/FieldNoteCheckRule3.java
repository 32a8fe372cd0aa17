/*
 * Non-blocking rule that warns about selected notes logged as DISABLE_LISTING or ENABLE_LISTING
 * whose log date differs from the current date. Both dates are passed through DateUtils.truncate
 * before they are compared.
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

public class FieldNoteCheckRule3 implements IFieldNoteCheckRule {

	/**
	 * getRuleName fills its format from indexes 0 and 1 only, so adding an entry here would not
	 * show in the name.
	 */
	private static final GeocacheLogType[] logTypes = new GeocacheLogType[] { GeocacheLogType.DISABLE_LISTING, GeocacheLogType.ENABLE_LISTING };

	@Override
	public String getRuleName() {
		return String.format(Messages.getString("FieldNoteCheckRule3.name"), logTypes[0], logTypes[1]);
	}

	@Override
	public String getRuleComment() {
		return Messages.getString("FieldNoteCheckRule3.comment");
	}

	@Override
	public boolean isBlocking() {
		return false;
	}

	@Override
	public List<FieldNoteItem> check(final ItemIterator<FieldNoteItem> iter) {
		List<FieldNoteItem> result = new LinkedList<>();

		// Taken once before the loop, so every note in one run is measured against the same value.
		Date today = DateUtils.truncate(new Date());

		while (iter.hasNext()) {
			FieldNoteItem item = iter.next();
			if (iter.isSelected()) {
				if (EnumUtils.equalsAny(item.getLogType(), logTypes)) {
					Date logDate = DateUtils.truncate(item.getLogDate());
					// Only the selected notes of these two log types reach this test. Notes of any
					// other log type are never reported by this rule.
					if (!today.equals(logDate)) {
						result.add(item);
					}
				}
			}
		}

		return result;
	}



}
