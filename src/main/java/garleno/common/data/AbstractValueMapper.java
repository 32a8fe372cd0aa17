/*
 * Maps keys to values with a fallback: subclasses fill the map in initialize() through
 * setMappedValue, and a lookup returns the stored value, or a default when the key is null or has
 * no entry.
 */
package garleno.common.data;

import java.util.HashMap;

public abstract class AbstractValueMapper<K, V> implements IValueMapper<K, V> {

    private HashMap<K, V> map = new HashMap<K, V>();

    /**
     * Evaluated while the object is still being built, before initialize(), so a subclass's
     * getDefaultValue must not rely on that subclass's own fields.
     */
    private V defaultValue = getDefaultValue();

    public AbstractValueMapper() {
        initialize();
    }

    protected abstract void initialize();

    protected abstract V getDefaultValue();

    protected void setMappedValue(K key, V value) {
        if (key != null && value != null) {
            map.put(transformKey(key), value);
        }
    }

    protected K transformKey(K key) {
        return key;
    }

    @Override
    public V getMappedValue(K key) {
        return getMappedValue(key, defaultValue);
    }

    @Override
    public V getMappedValue(K key, V defaultValue) {
        V result = null;
        if (key != null) {
            result = map.get(transformKey(key));
        }
        if (result == null) {
            result = defaultValue;
        }
        return result;
    }
}
