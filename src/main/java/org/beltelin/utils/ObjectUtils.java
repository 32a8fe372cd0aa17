package org.beltelin.utils;

import java.util.Arrays;

/**
 * Null-safe equality and hashing helpers for equals/hashCode implementations.
 */
public final class ObjectUtils {

    private ObjectUtils() {
    }

    /**
     * True when both are null or o1.equals(o2).
     */
    public static boolean equals(Object o1, Object o2) {
        return o1 == null ? o2 == null : o1.equals(o2);
    }

    /**
     * The same as {@link #equals(Object, Object)}.
     */
    public static boolean equal(Object o1, Object o2) {
        return equals(o1, o2);
    }

    /**
     * True when both are non-null and of exactly the same class.
     */
    public static boolean equalClass(Object o1, Object o2) {
        // Exact class, not instanceof, so a subclass instance never counts as the parent's class.
        return o1 != null && o2 != null && o1.getClass() == o2.getClass();
    }

    /**
     * A hash over all values; nulls are allowed.
     */
    public static int hashCode(Object... values) {
        // Order matters: hashCode(a, b) and hashCode(b, a) usually differ.
        return Arrays.hashCode(values);
    }

    /**
     * True when every value is non-null.
     */
    public static boolean notNull(Object... values) {
        // A null array counts as not all non-null; an empty array gives true.
        if (values == null) {
            return false;
        }
        for (Object v : values) {
            if (v == null) {
                return false;
            }
        }
        return true;
    }
}
