/*
 * Removes duplicate field notes in place from the list given to the constructor, one rule per
 * call. The first pass keeps the first note per key in prevs. It creates a duplicates entry only
 * on a second hit, seeded with that first note, so every group holds at least two notes. The rule
 * then trims each group, and a second pass removes from the list every matching note whose key has
 * a group but which is no longer in it. The return value counts groups, not removed notes: three
 * found-it notes for one cache give 1, and two of them are removed.
 */
package garleno.common.fieldnotes;

import garleno.common.data.FieldNoteItem;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.beltelin.utils.AssertUtils;
import org.beltelin.utils.StringUtils;

public class FieldNoteDeduplicator {
	
	private List<FieldNoteItem> items;
	
	public FieldNoteDeduplicator(List<FieldNoteItem> items) {
		AssertUtils.notNull(items, "Items");
		this.items = items;
	}
	
	public int deduplicate(IFieldNoteDedupRule rule) {
		AssertUtils.notNull(rule, "Rule");
		Map<String, List<FieldNoteItem>> duplicates = new HashMap<String, List<FieldNoteItem>>();
		Map<String, FieldNoteItem> prevs = new HashMap<String, FieldNoteItem>();
		FieldNoteItem prev;
		List<FieldNoteItem> list;
		for (FieldNoteItem item : items) {
			// Null entries and notes of other log types are passed over. An empty or null key also
			// keeps a note out of any group.
			if (item == null) {
				continue;
			}
			if (!rule.checkLogType(item.getLogType())) {
				continue;
			}
			final String key = rule.getKey(item);
			if (StringUtils.notEmpty(key)) {
				prev = prevs.get(key);
				if (prev == null) {
					prevs.put(key, item);
				} else {
					list = duplicates.get(key);
					if (list == null) {
						list = new LinkedList<FieldNoteItem>();
						list.add(prev);
						duplicates.put(key, list);
					}
					list.add(item);
				}
			}
		}
		// Only the groups are needed from here on. Keys seen just once never reach duplicates and
		// are not touched.
		prevs.clear();
		if (duplicates.size() > 0) {
			// This loop variable hides the field inside the loop only. The iterator below walks
			// the field list again.
			for (List<FieldNoteItem> items : duplicates.values()) {
				// The rule shrinks each group list in place. After this, a group holds only the
				// notes to keep.
				rule.deduplicate(items);
			}
			Iterator<FieldNoteItem> iter = items.iterator();
			while (iter.hasNext()) {
				FieldNoteItem item = iter.next();
				if (rule.checkLogType(item.getLogType())) {
					final String key = rule.getKey(item);
					list = duplicates.get(key);
					if (list != null) {
						// List.contains uses equals, so a note is removed when its key has a group
						// and no equal note was kept in that group.
						if (!list.contains(item)) {
							iter.remove();
						}
					}
				}
			}
		}
		return duplicates.size();
	}
}
