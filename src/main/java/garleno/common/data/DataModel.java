/*
 * Holds one list whose concrete type each subclass picks in createList, which runs during
 * construction.
 */
package garleno.common.data;

import java.util.List;

public abstract class DataModel<T> {

    private final List<T> list;

    protected abstract List<T> createList();

    public DataModel() {
        this.list = createList();
    }

    public List<T> getList() {
        return list;
    }
}
