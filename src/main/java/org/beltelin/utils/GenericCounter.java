/*
 * Keeps an integer count per key in a HashMap; a key never set reads as 0, so the first increment
 * gives 1. Null keys are rejected through AssertUtils before any map access.
 */
package org.beltelin.utils;

import java.util.HashMap;
import java.util.Map;

public class GenericCounter<T> {

    private Map<T, Integer> counters = new HashMap<>();

    public int getValue(T name) {
        AssertUtils.notNull(name, "Name");
        Integer value = counters.get(name);
        return (value != null) ? value : 0;
    }

    /**
     * Returns the previous count, or 0 if the key had none.
     */
    public int setValue(T name, int value) {
        AssertUtils.notNull(name, "Name");
        Integer oldValue = counters.put(name, value);
        return (oldValue != null) ? oldValue : 0;
    }

    public int increment(T name) {
        AssertUtils.notNull(name, "Name");
        int value = getValue(name) + 1;
        setValue(name, value);
        return value;
    }

    public int decrement(T name) {
        AssertUtils.notNull(name, "Name");
        int value = getValue(name) - 1;
        setValue(name, value);
        return value;
    }
}
