/*
 * Minimum and maximum of two ints using plain comparisons.
 */
package org.beltelin.utils;

public final class MathUtils {

    public static int minInt(int arg1, int arg2) {
        return (arg1 < arg2) ? arg1 : arg2;
    }

    public static int maxInt(int arg1, int arg2) {
        return (arg1 > arg2) ? arg1 : arg2;
    }
}
