/*
 * Lets a caller-supplied list serve as a store: non-null items are appended straight to that list,
 * which is kept as given rather than copied. The caller sees each item at once, and flush has
 * nothing left to write.
 */
package garleno.common.data;

import java.util.List;

import org.beltelin.utils.AssertUtils;

public class DataStoreListAdapter<T> implements IDataStore {

    private List<T> items;

    public DataStoreListAdapter(List<T> items) {
        AssertUtils.notNull(items, "Items");
        this.items = items;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void putItem(IDataItem item) {
        if (item != null) {
            try {
                items.add((T) item);
            } catch (ClassCastException e) {
                // ignore item if cast fails
            }
        }
    }

    @Override
    public void flush() {
        // nothing to do here
    }

    public List<T> getItems() {
        return items;
    }

}
