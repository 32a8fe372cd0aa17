package garleno.common.geocaching;

/**
 * ROT13 of Latin letters, as geocache hints are encoded; other characters stay as they are.
 */
public final class Rot13Utils {

    /**
     * ROT13 is its own inverse, so this both encodes and decodes. Null gives null.
     */
    public static String rot13(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= 'a' && c <= 'z') {
                // For 'n', (13 + 13) % 26 = 0, which gives 'a'. Only ASCII letters change;
                // accented letters stay as they are.
                c = (char) ('a' + (c - 'a' + 13) % 26);
            } else if (c >= 'A' && c <= 'Z') {
                c = (char) ('A' + (c - 'A' + 13) % 26);
            }
            sb.append(c);
        }
        return sb.toString();
    }
}
