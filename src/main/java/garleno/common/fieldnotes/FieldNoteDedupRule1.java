/*
 * A dedup rule for found-style logs (found it, attended, webcam photo taken). Notes are grouped by
 * geocache code, or by guid when the code is null. Each group of duplicates is reduced to the
 * single note that sorts last under FieldNoteItemLogDateComparator.
 */
package garleno.common.fieldnotes;

import garleno.common.Messages;
import garleno.common.data.FieldNoteItem;
import garleno.common.geocaching.GeocacheLogType;

import java.util.Collections;
import java.util.List;

import org.beltelin.utils.EnumUtils;
import org.beltelin.utils.StringUtils;

public class FieldNoteDedupRule1 implements IFieldNoteDedupRule {
	
	private static final FieldNoteItemLogDateComparator comparator = new FieldNoteItemLogDateComparator();
	
	/**
	 * checkLogType accepts exactly these log types.
	 */
	private static final GeocacheLogType[] logTypes = new GeocacheLogType[] {
		GeocacheLogType.FOUND_IT, GeocacheLogType.ATTENDED, GeocacheLogType.WEBCAM_PHOTO_TAKEN};
	
	@Override
	public String getRuleName() {
		// Only FOUND_IT is put into the name, although all three types above are matched.
		return String.format(Messages.getString("FieldNoteDedupRule1.ruleName"), GeocacheLogType.FOUND_IT);
	}
	
	@Override
	public String getKey(FieldNoteItem item) {
		return StringUtils.nvl(item.getGeocacheCode(), item.getGuid());
	}
	
	@Override
	public boolean checkLogType(GeocacheLogType logType) {
		return EnumUtils.equalsAny(logType, logTypes);
	}
	
	@Override
	public void deduplicate(List<FieldNoteItem> items) {
		if (items.size() > 1) {
			Collections.sort(items, comparator);
			// After sorting, the last element is kept and the rest are dropped, which reduces the
			// caller's list to one entry.
			FieldNoteItem last = items.get(items.size() - 1);
			items.clear();
			items.add(last);
		}
	}
}
