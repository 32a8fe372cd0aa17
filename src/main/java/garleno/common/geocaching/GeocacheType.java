/*
 * Lists cache types, each with its display text and a flag marking the event kinds. The
 * one-argument constructor sets the flag to false.
 */
package garleno.common.geocaching;

public enum GeocacheType {
    
    TRADI("Traditional"),
    MULTI("Multi"),
    VIRT("Virtual"),
    LETTER("Letterbox"),
    EVENT("Event", true),
    UNKNOWN("Unknown"),
    WEBCAM("Webcam"),
    CITO("CITO Event", true),
    EARTH("Earthcache"),
    MEGA("Mega Event", true),
    GIGA("Giga Event", true),
    GPS("GPS Adventures", true),
    WIGO("Wherigo"),
    
    LOCLESS("Locationless"),
    BENCH("Benchmark"),
    QUIZ("Quiz"),
    MOVING("Moving"),
    OWN("Own"),
    
    OTHER("Other"),

    PARTY("Block Party", true),
    HQ("HQ Geocache"),
    HQ_CLBR("HQ Celebration", true),
    COMM_CLBR("Community Celebration", true),

    LAB("Lab"),
    DRIVEIN("Drive-In"),
    MATH("Math/Physics"),
    ;
    
    
    private final String text;
    /**
     * True only for the constants built with the second argument set to true: EVENT, CITO, MEGA,
     * GIGA, GPS, PARTY, HQ_CLBR and COMM_CLBR. HQ is not one of them.
     */
    private final boolean event;
    
    private GeocacheType(String text) {
        this(text, false);
    }

    private GeocacheType(String text, boolean event) {
        this.text = text;
        this.event = event;
    }

    public String text() {
        return text;
    }
    
    public boolean isEvent() {
        return event;
    }

    /**
     * Returns the display text, so string concatenation and lists show "Mega Event" rather than
     * MEGA.
     */
    @Override
    public String toString() {
        return text;
    }
    
    public static String getText(GeocacheType type) {
        return type != null ? type.text() : null;
    }

    /**
     * Inverse of text(), matching the display text rather than the constant name, exactly and
     * case-sensitively. Unmatched or null input yields null.
     */
    public static GeocacheType parse(String str) {
        if (str != null) {
            for (GeocacheType value : values()) {
                if (str.equals(value.text)) {
                    return value;
                }
            }
            
            return null;
        }

        return null;
    }
}
