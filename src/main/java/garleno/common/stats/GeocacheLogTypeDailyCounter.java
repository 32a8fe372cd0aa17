package garleno.common.stats;

import garleno.common.data.FieldNoteItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.beltelin.utils.DateUtils;

/**
 * Grouped counter providing {@link FieldNoteItem#getLogDate} based counting
 * of {@link GeocacheLogTypeCounter}.
 */
public class GeocacheLogTypeDailyCounter extends AbstractGroupedCounter<FieldNoteItem, Date, GeocacheLogTypeCounter> {

	private final boolean aggregateFinds;

	/**
	 * Constructor.
	 * 
	 * @param aggregateFinds
	 *            flag indicating whether aggregate finds
	 */
	public GeocacheLogTypeDailyCounter(boolean aggregateFinds) {
		this.aggregateFinds = aggregateFinds;
	}

	/*
	 * (non-Javadoc)
	 * @see garleno.common.stats.AbstractGroupedCounter#createCounter()
	 */
	@Override
	protected GeocacheLogTypeCounter createCounter() {
		return new GeocacheLogTypeCounter(aggregateFinds);
	}

	/*
	 * (non-Javadoc)
	 * @see garleno.common.stats.AbstractGroupedCounter#getGroupKey(java.lang.Object)
	 */
	@Override
	public Date getGroupKey(FieldNoteItem item) {
		if (item != null) {
			return item.getLogDate();
		}
		return null;
	}

	/**
	 * Truncates the log date so that items are grouped by day.
	 */
	@Override
	public Date convertGroupKey(Date groupKey) {
		// Dropping the time of day makes, for example, logs at 09:00 and 18:30 on one day land in
		// the same group. Each day keeps its own per-cache dedup.
		return DateUtils.truncate(groupKey);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Sorting a copy gives chronological output, since HashMap key order is unspecified.
		List<Date> dates = new ArrayList<>(countersByGroup.keySet());
		Collections.sort(dates);
		StringBuilder sb = new StringBuilder(512);
		sb.append(String.format("$day.count: %s%n", counterTotal));
		for (Date date : dates) {
			GeocacheLogTypeCounter counter = countersByGroup.get(date);
			sb.append(String.format("$day.count: %s: %s%n", DateUtils.formatDate(date), counter));
		}
		return sb.toString();
	}
}
