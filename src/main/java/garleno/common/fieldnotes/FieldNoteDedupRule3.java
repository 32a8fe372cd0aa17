/*
 * A dedup rule for DNF notes. The key joins the cache code (or guid) with the formatted log date,
 * so only DNFs for the same cache on the same formatted date count as duplicates. Each group keeps
 * the note that sorts last by log date.
 */
package garleno.common.fieldnotes;

import garleno.common.Messages;
import garleno.common.data.FieldNoteItem;
import garleno.common.geocaching.GeocacheLogType;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.beltelin.utils.DateUtils;
import org.beltelin.utils.StringUtils;

public class FieldNoteDedupRule3 implements IFieldNoteDedupRule {
	
	private static final FieldNoteItemLogDateComparator comparator = new FieldNoteItemLogDateComparator();
	
	@Override
	public String getRuleName() {
		return String.format(Messages.getString("FieldNoteDedupRule3.ruleName"), GeocacheLogType.DNF);
	}
	
	@Override
	public String getKey(FieldNoteItem item) {
		String code = StringUtils.nvl(item.getGeocacheCode(), item.getGuid());
		Date logDate = item.getLogDate();
		// A null key is returned when the code is empty or the date is missing.
		// FieldNoteDeduplicator skips empty keys, so such notes are never grouped. For example,
		// code "GC12AB" with a log date gives "GC12AB-" followed by DateUtils.formatDate of that
		// date.
		if (StringUtils.notEmpty(code) && logDate != null) {
			return String.format("%s-%s", code, DateUtils.formatDate(logDate));
		}
		return null;
	}
	
	@Override
	public boolean checkLogType(GeocacheLogType logType) {
		if (logType == GeocacheLogType.DNF) {
			return true;
		}
		return false;
	}
	
	@Override
	public void deduplicate(List<FieldNoteItem> items) {
		if (items.size() > 1) {
			Collections.sort(items, comparator);
			FieldNoteItem last = items.get(items.size() - 1);
			items.clear();
			items.add(last);
		}
	}
}
