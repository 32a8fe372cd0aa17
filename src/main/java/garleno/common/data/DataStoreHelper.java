/*
 * Forwards items to an optional store while counting them, both overall and per item class.
 */
package garleno.common.data;

import java.util.HashMap;

public class DataStoreHelper implements IDataStoreHelper {

    private class Counter {
        private int count = 0;

        public int getCount() {
            return count;
        }

        public void incrementCount() {
            count++;
        }
    }

    private IDataStore dataStore;

    /**
     * The null key holds the total count; every other key is an item's exact runtime class, so a
     * subclass is counted apart from its parent.
     */
    private HashMap<Class<? extends IDataItem>, Counter> countsByItem;

    public DataStoreHelper(IDataStore dataStore) {
        this.dataStore = dataStore;
        this.countsByItem = new HashMap<Class<? extends IDataItem>, Counter>(10);
    }

    @Override
    public void putItem(IDataItem item) {
        if (item != null) {
            // Counting happens even when no store is attached. For example, putting two
            // FieldNoteItems gives getCounter() == 2 and getCounter(FieldNoteItem.class) == 2.
            getCounterImpl(null).incrementCount();
            getCounterImpl(item.getClass()).incrementCount();
            if (dataStore != null) {
                dataStore.putItem(item);
            }
        }
    }

    @Override
    public void flush() {
        if (dataStore != null) {
            dataStore.flush();
        }
    }

    @Override
    public int getCounter() {
        return getCounter(null);
    }

    @Override
    public int getCounter(Class<? extends IDataItem> clazz) {
        return getCounterImpl(clazz).getCount();
    }

    private Counter getCounterImpl(Class<? extends IDataItem> clazz) {
        // A class never seen before gets a fresh zero counter, so querying it returns 0 and also
        // adds an entry.
        Counter counter = countsByItem.get(clazz);
        if (counter == null) {
            counter = new Counter();
            countsByItem.put(clazz, counter);
        }
        return counter;
    }
}
