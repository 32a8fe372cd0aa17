/*
 * A dedup rule for WILL_ATTEND notes only. Notes are keyed by geocache code, or by guid when the
 * code is null. Each group is cut to the note that sorts last by log date.
 */
package garleno.common.fieldnotes;

import garleno.common.Messages;
import garleno.common.data.FieldNoteItem;
import garleno.common.geocaching.GeocacheLogType;

import java.util.Collections;
import java.util.List;

import org.beltelin.utils.StringUtils;

public class FieldNoteDedupRule2 implements IFieldNoteDedupRule {
	
	private static final FieldNoteItemLogDateComparator comparator = new FieldNoteItemLogDateComparator();
	
	@Override
	public String getRuleName() {
		return String.format(Messages.getString("FieldNoteDedupRule2.ruleName"), GeocacheLogType.WILL_ATTEND);
	}
	
	@Override
	public String getKey(FieldNoteItem item) {
		return StringUtils.nvl(item.getGeocacheCode(), item.getGuid());
	}
	
	@Override
	public boolean checkLogType(GeocacheLogType logType) {
		if (logType == GeocacheLogType.WILL_ATTEND) {
			return true;
		}
		return false;
	}
	
	@Override
	public void deduplicate(List<FieldNoteItem> items) {
		if (items.size() > 1) {
			// A list of zero or one entries is left as it is. Longer lists are sorted and cut to
			// their last entry.
			Collections.sort(items, comparator);
			FieldNoteItem last = items.get(items.size() - 1);
			items.clear();
			items.add(last);
		}
	}
}
