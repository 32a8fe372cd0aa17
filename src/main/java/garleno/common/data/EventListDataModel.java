/*
 * Backs the model with a Glazed Lists event list wrapped by GlazedLists.threadSafeList.
 */
package garleno.common.data;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.GlazedLists;

import java.util.List;

public class EventListDataModel<T> extends DataModel<T> {

    @Override
    protected List<T> createList() {
        return GlazedLists.threadSafeList(new BasicEventList<T>());
    }

    @Override
    public EventList<T> getList() {
        // The cast holds only while createList returns an EventList.
        return (EventList<T>) super.getList();
    }
}
