/*
 * Lets listeners subscribe to an object that announces changes, including a whole-object change
 * through notifyChange.
 */
package garleno.common.data;

import java.beans.PropertyChangeListener;

public interface IChangeEventSource {

    public void addPropertyChangeListener(PropertyChangeListener listener);

    public void removePropertyChangeListener(PropertyChangeListener listener);

    public void notifyChange();
}
