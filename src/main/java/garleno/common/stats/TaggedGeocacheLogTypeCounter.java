/*
 * Splits field note items into per-tag log type counters plus one total counter over all tags;
 * convertGroupKey trims and lowercases each tag.
 */
package garleno.common.stats;

import garleno.common.data.FieldNoteItem;

import org.beltelin.utils.StringUtils;

public class TaggedGeocacheLogTypeCounter extends AbstractGroupedCounter<FieldNoteItem, String, GeocacheLogTypeCounter> {

	@Override
	protected GeocacheLogTypeCounter createCounter() {
		
		return new GeocacheLogTypeCounter(true);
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
		
		// Example: " Night " becomes "night".
		return StringUtils.toLowerCase(StringUtils.trim(group));
	}
	
	/**
	 * A null tag returns the total counter, which is how the file tokens in getCount reach counts
	 * across all tags.
	 */
	public GeocacheLogTypeCounter getCounterByTag(String tag) {
		
		return tag == null ? getTotalCounter() : getCounterByGroup(tag);			
	}
}
