/*
 * Counts field note items per cache type, with a total that leaves out benchmark caches and items
 * that have no type.
 */
package garleno.common.stats;

import garleno.common.data.FieldNoteItem;
import garleno.common.geocaching.GeocacheType;

public class GeocacheTypeCounter extends AbstractGroupedCounter<FieldNoteItem, GeocacheType, FieldNoteIntCounter> {

	@Override
	protected FieldNoteIntCounter createCounter() {

		return new FieldNoteIntCounter();
	}

	@Override
	public GeocacheType getGroupKey(FieldNoteItem item) {

		if (item != null)
			return item.getType();
		else
			return null;
	}

	/**
	 * A null group is excluded as well as BENCH, so benchmark items can still be read by group but
	 * never raise the total.
	 */
	@Override
	public boolean isIncludedInTotal(GeocacheType group) {

		if (group != null) {

			if (group != GeocacheType.BENCH) // Exclude benchmarks
				return true;
			else
				return false;
		}
		else {
			return false;
		}
	}

	/**
	 * Shows only the total, traditional and multi counts; the other types are left out.
	 */
	@Override
	public String toString() {

		return String.format("Total=%d, Tradi=%d, Multi=%d",
				getValue(), getValueByGroup(GeocacheType.TRADI), getValueByGroup(GeocacheType.MULTI));
	}
}
