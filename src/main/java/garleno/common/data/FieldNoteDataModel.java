/*
 * Field-note event list that also tracks a file name and a dirty flag, reporting their changes and
 * whole-model changes to property listeners.
 */
package garleno.common.data;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class FieldNoteDataModel extends EventListDataModel<FieldNoteItem> implements IChangeEventSource {

    private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    private String filename = null;

    private boolean dirty = false;

    public FieldNoteDataModel() {
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        changeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        changeSupport.removePropertyChangeListener(l);
    }

    @Override
    public void notifyChange() {
        // The old and new values differ, so PropertyChangeSupport never drops this event as a
        // no-op.
        changeSupport.firePropertyChange("this", 0, 1);
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        // Arguments are evaluated left to right: the old name is read first, then the field is
        // assigned and the new name passed. Sending an equal non-null name again fires nothing.
        changeSupport.firePropertyChange("filename", this.filename, this.filename = filename);
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        changeSupport.firePropertyChange("dirty", this.dirty, this.dirty = dirty);
    }

}
