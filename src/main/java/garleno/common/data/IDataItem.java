package garleno.common.data;

import java.io.Serializable;

/*
 * This interface must be implemented by all readable/writable data components. For example, a field-note is a
 * data-item (an instance of the class FieldNoteItem).
 */
public interface IDataItem extends Serializable {

    /**
     * Identifying key of the item; implementations may return null before it is set.
     */
    public String getItemId();
}
