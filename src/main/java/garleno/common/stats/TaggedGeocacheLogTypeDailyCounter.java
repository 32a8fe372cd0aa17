/*
 * Splits field note items by tag into daily log type counters, one per tag plus a total, so a
 * caller narrows first by tag and then by item through getCounterByItem.
 */
package garleno.common.stats;

import garleno.common.data.FieldNoteItem;

import org.beltelin.utils.StringUtils;

public class TaggedGeocacheLogTypeDailyCounter extends AbstractGroupedCounter<FieldNoteItem, String, GeocacheLogTypeDailyCounter> {

	@Override
	protected GeocacheLogTypeDailyCounter createCounter() {
		
		return new GeocacheLogTypeDailyCounter(true);
	}

	@Override
	public String getGroupKey(FieldNoteItem item) {
		
		if (item != null)
			return item.getTag();
		else
			return null;
	}

	@Override
	public String convertGroupKey(String group) {
		
		// Tags are trimmed and lowercased here, so " Day " becomes "day".
		return StringUtils.toLowerCase(StringUtils.trim(group));
	}
	
	/**
	 * A null tag gives the total counter over all tags; any other tag goes to getCounterByGroup.
	 */
	public GeocacheLogTypeDailyCounter getCounterByTag(String tag) {
		
		return tag == null ? getTotalCounter() : getCounterByGroup(tag);			
	}
}
