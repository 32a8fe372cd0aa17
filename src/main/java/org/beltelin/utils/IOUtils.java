package org.beltelin.utils;

/**
 * Quiet closing of streams, connections and other resources.
 */
public final class IOUtils {

    private IOUtils() {
    }

    /**
     * Closes the resource if it is not null; any exception is swallowed.
     */
    public static void close(AutoCloseable closeable) {
        if (closeable != null) {
            try {
                // A failed close, such as a failed final flush of an output stream, goes
                // unnoticed.
                closeable.close();
            } catch (Exception e) {
            }
        }
    }
}
