/*
 * Clamps ratings to the range 1 to 5 and snaps them to half steps. It also reads ratings from
 * strings or boxed numbers, falling back to a default of 1.5 when the input cannot be read.
 */
package garleno.common.geocaching;

public final class RatingUtils {
    
    public static final double MIN = 1;
    public static final double MAX = 5;
    public static final double DEFAULT = 1.5;

    private static final double step = 0.5;
    private static final double delta = 0.25;

    /**
     * Values at or below 1, or at or above 5, are clamped. Otherwise the value is rounded to the
     * nearest integer and moved half a step toward the input when it lay more than 0.25 away. For
     * example, 2.3 rounds to 2 with diff 0.3 and gives 2.5, 2.2 gives 2, and 2.7 rounds to 3 with
     * diff -0.3 and gives 2.5.
     */
    public static double round(double value) {
        if (value <= MIN) {
            return MIN;
        } else if (value >= MAX) {
            return MAX;
        } else {
            double result = Math.round(value);
            double diff = value - result;
            if (Math.abs(diff) > delta) {
                if (diff > 0) {
                    result += step;
                } else {
                    result -= step;
                }
            }
            
            return result;
        }
    }
    
    public static double parse(String value) {
        return parse(value, DEFAULT);
    }
    
    /**
     * Returns the default for null or empty text and for text that Double.parseDouble rejects,
     * such as "abc". Parsed values are neither clamped nor rounded, so "7" yields 7.0.
     */
    public static double parse(String value, double defaultValue) {
        if (value != null && value.length() > 0) {
            try {
                return Double.parseDouble(value);
            } catch (Exception e) {
                return defaultValue;
            }
        } else {
            return defaultValue;
        }
    }

    public static double valueOf(Object value) {
        return valueOf(value, DEFAULT);
    }
    
    /**
     * Only Double, Long, Integer and String are converted. Any other type, Float for instance, and
     * null all fall back to the default.
     */
    public static double valueOf(Object value, double defaultValue) {
        if (value instanceof Double) {
            return (Double)value;
        } else if (value instanceof Long) {
            return new Double((Long)value);
        } else if (value instanceof Integer) {
            return new Double((Integer)value);
        } else if (value instanceof String) {
            return parse((String)value, defaultValue);
        } else {
            return defaultValue;
        }
    }
}
