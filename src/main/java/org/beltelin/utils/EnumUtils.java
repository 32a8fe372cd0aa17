package org.beltelin.utils;

/**
 * Null-tolerant enum helpers, e.g. for enums stored by name in files and databases.
 */
public final class EnumUtils {

    private EnumUtils() {
    }

    /**
     * Returns the constant of the given name, or null when the name is null or unknown.
     */
    public static <E extends Enum<E>> E getEnum(Class<E> enumClass, String name) {
        if (enumClass == null || name == null) {
            return null;
        }
        try {
            // Exact, case-sensitive name: "red" does not find RED.
            return Enum.valueOf(enumClass, name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Returns the constant's name, or null for null.
     */
    public static String getName(Enum<?> value) {
        // name(), not toString(), so the result reads back with getEnum.
        return value != null ? value.name() : null;
    }

    /**
     * True when value is one of the given constants; a null value matches nothing.
     */
    @SafeVarargs
    public static <E extends Enum<E>> boolean equalsAny(E value, E... values) {
        // Identity is enough for enum constants; a null entry in values never matches, as value is
        // non-null.
        if (value != null && values != null) {
            for (E v : values) {
                if (value == v) {
                    return true;
                }
            }
        }
        return false;
    }
}
