/*
 * Collects non-null items in memory in insertion order; getItems returns the live list, and flush
 * does nothing because nothing is buffered.
 */
package garleno.common.data;

import java.util.LinkedList;
import java.util.List;

public class DefaultDataStore implements IDataStore {

    private List<IDataItem> items = new LinkedList<IDataItem>();

    @Override
    public void putItem(IDataItem item) {
        if (item != null) {
            items.add(item);
        }
    }

    @Override
    public void flush() {
        // nothing to do here
    }

    public List<IDataItem> getItems() {
        return items;
    }
}
