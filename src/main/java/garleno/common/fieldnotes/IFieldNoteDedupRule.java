/*
 * Contract for a named deduplication rule: a per-note key, a log-type filter, and a deduplicate
 * operation on a list.
 */
package garleno.common.fieldnotes;

import garleno.common.data.FieldNoteItem;
import garleno.common.geocaching.GeocacheLogType;

import java.util.List;

public interface IFieldNoteDedupRule {

	String getRuleName();

	String getKey(FieldNoteItem item);
	
	boolean checkLogType(GeocacheLogType logType);
	
	void deduplicate(List<FieldNoteItem> items);
	
}
