package garleno.common.stats;

import garleno.common.data.FieldNoteItem;

import java.util.HashSet;
import java.util.Set;

import org.beltelin.utils.AssertUtils;
import org.beltelin.utils.StringUtils;

/**
 * Counter adding field note items keeping the items separately
 * with respect to the geocache code. The purpose is to drop
 * duplicates.
 */
public class FieldNoteIntCounter implements ICounter<FieldNoteItem> {

	private int value = 0;
	private final Set<String> set = new HashSet<>();

	/* (non-Javadoc)
	 * @see garleno.common.stats.ICounter#add(java.lang.Object)
	 */
	@Override
	public void add(FieldNoteItem item) {
		String code = getKey(item);
		// Set.add returns false for a key already seen, so each geocache is counted at most once,
		// whatever the case of its code.
		if (set.add(code)) {
			value++;
		}
	}

	/* (non-Javadoc)
	 * @see garleno.common.stats.ICounter#getValue()
	 */
	@Override
	public int getValue() {
		return value;
	}

	/* (non-Javadoc)
	 * @see garleno.common.stats.ICounter#setValue(int)
	 */
	@Override
	public void setValue(int value) {
		// Once items are tracked, a value set by hand would no longer match the set of keys, so it
		// is only allowed while the set is empty.
		if (set.size() > 0) {
			throw new IllegalStateException("Not supported!");
		}
		this.value = value;
	}

	/**
	 * @param item
	 *            field note item
	 *            
	 * @return GC code if defined, otherwise GUID
	 */
	protected String getKey(FieldNoteItem item) {
		AssertUtils.notNull(item, "Item");
		// The geocache code is preferred and the GUID is the fallback. Both are upper-cased, so
		// keys differing only in case count as one.
		String key = StringUtils.toUpperCase(item.getGeocacheCode());
		if (key == null) {
			key = StringUtils.toUpperCase(item.getGuid());
		}
		AssertUtils.notNull(key, "Key");
		return key;
	}
}
