package garleno.common.data;

/**
 * Maps keys to values.
 * 
 * V - type of value.
 */
public interface IValueMapper<K, V>
{        
    V getMappedValue(K key);
    
    /**
     * Overload taking the value to return for keys that have no mapping.
     */
    V getMappedValue(K key, V defaultValue);    
}
