package org.beltelin.utils;

/**
 * Thread helpers.
 */
public final class ThreadUtils {

    /**
     * No instances; the helpers are static.
     */
    private ThreadUtils() {
    }

    /**
     * Runs the task in a new daemon thread, so it does not keep the program alive after the
     * window closes.
     */
    public static void exec(Runnable runnable) {
        Thread thread = new Thread(runnable);
        // setDaemon must come before start(), which otherwise throws IllegalThreadStateException.
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Sleeps the current thread; an interrupt ends the sleep early and is swallowed.
     */
    public static void sleep(long millis) {
        try {
            // The sleep can end before millis have passed, so callers must not count on the full
            // delay.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // the callers check their own state after waking
        }
    }
}
