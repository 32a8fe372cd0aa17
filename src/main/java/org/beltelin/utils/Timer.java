/*
 * One-shot timer that runs the callback on a named background thread once timeout milliseconds
 * pass; start during a pending countdown pushes the deadline back, and stop cancels it.
 */
package org.beltelin.utils;

public class Timer {
    private String name;
    private long timeout;
    private Runnable callback;
    private TimerThread thread;

    public Timer(String name, long timeout, Runnable callback) {
        this.name = name;
        this.timeout = timeout;
        this.callback = callback;
        this.thread = null;
    }

    /**
     * Reuses the thread while it is still counting down; once that countdown has ended, the old
     * thread is stopped and a fresh one takes its place.
     */
    public synchronized void start() {
        if (thread != null) {
            // try restart timer first ...
            if (thread.restartTimer()) {
                return;
            } else {
                thread.stopTimer();
            }
        }

        thread = new TimerThread(timeout, callback);
        thread.setName(name);
        thread.start();
    }

    public synchronized void stop() {
        if (thread != null) {
            thread.stopTimer();
            thread = null;
        }
    }

    public synchronized void restart() {
        start();
    }
}
