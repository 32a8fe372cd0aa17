package garleno.api.groundspeak.ui;

import garleno.common.data.FieldNoteItem;
import garleno.common.geocaching.GeocacheLogType;

import java.util.List;

public class FieldNoteOptionsHelper {

	/**
	 * Sets or clears the favourite flag on each item and notifies listeners. Only newly setting it
	 * is blocked for "Did Not Find" logs; clearing always applies.
	 */
	public void onFavorites(final List<FieldNoteItem> items, boolean flag) {

		for (FieldNoteItem item : items) {

			boolean ok = true;

			if (flag && !item.getFavourite()) {
				// Select item, that hasn't been marked as Favorite
				if (item.getLogType() == GeocacheLogType.DNF) {
					// Do not mark "Did Not Find"
					ok = false;
				}
			}

			if (ok) {
				item.setFavourite(flag);
				item.notifyChange();
			}
		}
	}

	/**
	 * Same rule as onFavorites, but for the visit-trackables flag.
	 */
	public void onVisit(final List<FieldNoteItem> items, boolean flag) {

		for (FieldNoteItem item : items) {

			boolean ok = true;

			if (flag && !item.getVisitTrackables()) {
				// Select item, that hasn't been marked as Visited Travel Bugs
				if (item.getLogType() == GeocacheLogType.DNF) {
					// Do not mark "Did Not Find"
					ok = false;
				}
			}

			if (ok) {
				item.setVisitTrackables(flag);
				item.notifyChange();
			}
		}
	}
}
