package garleno.common.stats;

import garleno.common.data.FieldNoteItem;
import garleno.common.geocaching.GeocacheLogType;
import garleno.common.geocaching.GeocacheLogTypeUtils;

/**
 * Grouped counter providing {@link FieldNoteItem#getLogType} based counting.
 */
public class GeocacheLogTypeCounter extends AbstractGroupedCounter<FieldNoteItem, GeocacheLogType, FieldNoteIntCounter> {

	private final boolean aggregateFinds;

	/**
	 * Constructor.
	 * 
	 * @param aggregateFinds
	 *            flag indicating whether aggregate finds
	 */
	public GeocacheLogTypeCounter(boolean aggregateFinds) {
		this.aggregateFinds = aggregateFinds;
	}

	/* (non-Javadoc)
	 * @see garleno.common.stats.AbstractGroupedCounter#createCounter()
	 */
	@Override
	protected FieldNoteIntCounter createCounter() {
		return new FieldNoteIntCounter();
	}

	/* (non-Javadoc)
	 * @see garleno.common.stats.AbstractGroupedCounter#getGroupKey(java.lang.Object)
	 */
	@Override
	public GeocacheLogType getGroupKey(FieldNoteItem item) {
		if (item != null) {
			return item.getLogType();
		}
		return null;
	}

	/**
	 * Maps all find log types to {@link GeocacheLogType#FOUND_IT} when finds are aggregated.
	 */
	@Override
	public GeocacheLogType convertGroupKey(GeocacheLogType groupKey) {
		// With aggregation on, every find type shares the FOUND_IT group. Because that group
		// dedups per geocache, two find logs on the same cache count once.
		if (aggregateFinds && GeocacheLogTypeUtils.isFind(groupKey)) {
			return GeocacheLogType.FOUND_IT;
		}
		return groupKey;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// With aggregation off, only logs typed exactly FOUND_IT show as finds here; other find
		// types still count toward the total.
		return String.format("Total: %d, Finds: %d, DNFs: %d, Attends: %d",
				getValue(), getValueByGroup(GeocacheLogType.FOUND_IT), getValueByGroup(GeocacheLogType.DNF),
				getValueByGroup(GeocacheLogType.ATTENDED));
	}
}
