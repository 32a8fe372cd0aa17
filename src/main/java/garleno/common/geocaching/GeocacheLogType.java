/*
 * Lists log types, each with display text returned by text() and toString(). parse is the exact,
 * case-sensitive reverse of that text and returns null for null or unmatched input. Unlike
 * DefaultGeocacheLogTypeMapper, it accepts only one spelling per type, so "DNF" parses to null.
 */
package garleno.common.geocaching;

public enum GeocacheLogType {

    FOUND_IT("Found it"), DNF("Didn't find it"), WRITE_NOTE("Write note"), WILL_ATTEND("Will Attend"), ATTENDED("Attended"), NEEDS_ARCH("Needs Archived"), NEEDS_MAINT("Needs Maintenance"), OWNER_MAINT("Owner Maintenance"),
    WEBCAM_PHOTO_TAKEN("Webcam Photo Taken"), UNATTEMPTED("Unattempted"), ENABLE_LISTING("Enable Listing"), DISABLE_LISTING("Disable Listing");

    private final String text;

    private GeocacheLogType(String text) {
        this.text = text;
    }

    public String text() {
        return text;
    }

    public String toString() {
        return text;
    }

    public static String getText(GeocacheLogType type) {
        return (type != null ? type.text() : null);
    }

    public static GeocacheLogType parse(String text) {
        if(text != null) {
            for(GeocacheLogType value : values()) {
                if(text.equals(value.text)) {
                    return value;
                }
            }
            return null;
        } else {
            return null;
        }
    }
}
