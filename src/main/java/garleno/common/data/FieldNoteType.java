/*
 * Field note types, each with a fixed display text that toString returns and parse maps back to
 * the constant.
 */
package garleno.common.data;

public enum FieldNoteType {

    FILE("Plik"), ONLINE("Online"), UNKNOWN("Nieznany");

    private final String text;

    private FieldNoteType(String text) {
        this.text = text;
    }

    public String text() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }

    public static String getText(FieldNoteType type) {
        return type != null ? type.text() : null;
    }

    public static FieldNoteType parse(String str) {
        if (str != null) {
            for (FieldNoteType value : values()) {
                // Matching is exact and case-sensitive: parse("Online") gives ONLINE, while
                // parse("online") or a null string gives null.
                if (str.equals(value.text)) {
                    return value;
                }
            }
            return null;
        }
        else {
            return null;
        }
    }
}
