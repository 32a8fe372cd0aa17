package org.beltelin.utils;

/**
 * An immutable name/value pair, e.g. one field of a posted form.
 */
public class StringPair {

    private final String key;
    private final String value;

    public StringPair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        // A null key or value prints as "null", e.g. "name=null"; nothing is escaped.
        return key + "=" + value;
    }
}
