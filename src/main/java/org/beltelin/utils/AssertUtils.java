package org.beltelin.utils;

/**
 * Argument and state checks. The second argument of notNull/notEmpty names the checked value, the
 * one of checkArgument/checkState is the whole message.
 */
public final class AssertUtils {

    private AssertUtils() {
    }

    /**
     * For name "Listener" the message reads "Listener must not be null".
     */
    public static void notNull(Object object, String name) {
        if (object == null) {
            throw new IllegalArgumentException(String.format("%s must not be null", name));
        }
    }

    /**
     * A null text fails too, with the same "must not be empty" message.
     */
    public static void notEmpty(String text, String name) {
        if (text == null || text.isEmpty()) {
            throw new IllegalArgumentException(String.format("%s must not be empty", name));
        }
    }

    public static void checkArgument(boolean condition, String message) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * IllegalStateException marks a wrong object state rather than a bad argument.
     */
    public static void checkState(boolean condition, String message) {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }
}
