package garleno.common.fieldnotes;

import garleno.common.data.FieldNoteItem;

import java.util.Comparator;
import java.util.Date;

/**
 * Orders field notes by log date, oldest first; notes without a date come first. Dates are
 * compared by their millisecond values, so java.sql.Date values read from a document mix with
 * java.util.Date values.
 */
public class FieldNoteItemLogDateComparator implements Comparator<FieldNoteItem> {

	@Override
	public int compare(FieldNoteItem item1, FieldNoteItem item2) {
		Date d1 = item1.getLogDate();
		Date d2 = item2.getLogDate();
		if (d1 == null || d2 == null) {
			// A date against null gives 1 - 0 = 1, so the null sorts first. Two nulls compare
			// equal.
			return (d1 == null ? 0 : 1) - (d2 == null ? 0 : 1);
		}
		// Long.compare avoids the overflow that subtracting two millisecond values could cause.
		return Long.compare(d1.getTime(), d2.getTime());
	}
}
