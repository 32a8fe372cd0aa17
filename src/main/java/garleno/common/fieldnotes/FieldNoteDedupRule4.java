/*
 * A dedup rule for needs-maintenance and needs-archive notes. The key joins the cache code (or
 * guid) with the log type name. A maintenance note and an archive note for the same cache
 * therefore stay in separate groups, and each group keeps only its last note by log date.
 */
package garleno.common.fieldnotes;

import garleno.common.Messages;
import garleno.common.data.FieldNoteItem;
import garleno.common.geocaching.GeocacheLogType;

import java.util.Collections;
import java.util.List;

import org.beltelin.utils.EnumUtils;
import org.beltelin.utils.StringUtils;

public class FieldNoteDedupRule4 implements IFieldNoteDedupRule {
	
	private static final FieldNoteItemLogDateComparator comparator = new FieldNoteItemLogDateComparator();
	
	/**
	 * The order matters: the rule name formats the first entry and then the second.
	 */
	private static final GeocacheLogType[] logTypes = new GeocacheLogType[] {
			GeocacheLogType.NEEDS_MAINT, GeocacheLogType.NEEDS_ARCH};
	
	@Override
	public String getRuleName() {
		return String.format(Messages.getString("FieldNoteDedupRule4.ruleName"),
				logTypes[0], logTypes[1]);
	}
	
	@Override
	public String getKey(FieldNoteItem item) {
		String code = StringUtils.nvl(item.getGeocacheCode(), item.getGuid());
		String logType = EnumUtils.getName(item.getLogType());
		// The key is null when either the code or the type name is empty, so that note is left out
		// of deduplication.
		if (StringUtils.notEmpty(code, logType)) {
			return String.format("%s-%s", code, logType);
		}
		return null;
	}
	
	@Override
	public boolean checkLogType(GeocacheLogType logType) {
		return EnumUtils.equalsAny(logType, logTypes);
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
