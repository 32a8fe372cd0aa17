/*
 * Lists cache container sizes, each with a numeric code from 0 to 8 and a display text. It
 * converts to a size from an integer code, from a fractional value, or from the display text.
 */
package garleno.common.geocaching;

public enum GeocacheSize {
    
    NONE(0, "None"),
    NANO(1, "Nano"),
    MICRO(2, "Micro"),
    SMALL(3, "Small"),
    REGULAR(4, "Regular"),
    LARGE(5, "Large"),
    XLARGE(6, "Very Large"),
    OTHER(7, "Other"),
    NOTCHOSEN(8, "Not chosen"),
    ;
    
    private final int value;
    private final String text;
    
    private GeocacheSize(int value, String text) {
        this.value = value;
        this.text = text;
    }
    
    public int value() {
        return value;
    }
    
    public String text() {
        return text;
    }
    
    @Override
    public String toString() {
        return text;
    }
    
    /**
     * Searches the codes one by one. Any value outside 0..8, such as -1 or 9, falls back to OTHER
     * rather than null.
     */
    public static GeocacheSize getSize(int value) {
        for (GeocacheSize s : GeocacheSize.values()) {
            if (s.value() == value) {
                return s;
            }
        }
        
        return OTHER;
    }

    /**
     * Zero gives NONE, and anything below 1, negatives included, gives NANO. Otherwise adding 0.49
     * before truncating rounds halves down: 2.5 becomes 2.99, then 2, which is MICRO, while 2.6
     * becomes 3.09, then 3, which is SMALL.
     */
    public static GeocacheSize getSize(double value) {
        if (value == 0) {
            return NONE;
        } else if (value < 1) {
            return NANO;
        } else {
            int v = (int) (value + 0.49);
            return getSize(v);
        }
    }

    public static String getText(GeocacheSize size) {
        return size != null ? size.text() : null;
    }
    
    /**
     * Matches the display text exactly and case-sensitively, so "Very Large" gives XLARGE but
     * "XLARGE" or "very large" give null, as does null input.
     */
    public static GeocacheSize parse(String str) {
        if (str != null) {
            for (GeocacheSize value : values()) {
                if (str.equals(value.text)) {
                    return value;
                }
            }
            
            return null;
        }

        return null;
    }
}
