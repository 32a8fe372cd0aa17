/*
 * Lists the states a field note can take, each with display text looked up by the key
 * FieldNoteStatus.NAME.
 */
package garleno.common.data;

import garleno.common.Messages;

public enum FieldNoteStatus {

    UNKNOWN, NEW, DUPLICATE, POSTED, SKIPPED, ERROR, NOT_SUPPORTED;

    private final String key = String.format("FieldNoteStatus.%s", name());

    public String text() {
        return Messages.getString(key);
    }

    @Override
    public String toString() {
        // Returns display text from Messages, not the constant name.
        return text();
    }

    public static String getText(FieldNoteStatus status) {
        return status != null ? status.text() : null;
    }

}
