/*
 * Worker thread behind Timer. It sleeps for timeout and treats an interrupt as either a restart or
 * a stop, and after a sleep with no restart it runs the callback unless stopped. Every flag change
 * here and in the control methods happens under lock.
 */
package org.beltelin.utils;

class TimerThread extends Thread {
    private Object lock = new Object();
    private boolean exitFlag;
    /**
     * True while the countdown can still be restarted; run clears it after a sleep ends without a
     * restart, and from then on restartTimer answers false.
     */
    private boolean waitingFlag;
    private boolean restartFlag;
    private long timeout;
    private Runnable callback;

    public TimerThread(long timeout, Runnable callback) {
        this.callback = callback;
        this.timeout = timeout;
        this.exitFlag = false;
        this.waitingFlag = true;
        this.restartFlag = false;
    }

    public boolean restartTimer() {
        synchronized (lock) {
            if (this.isAlive() && waitingFlag) {
                restartFlag = true;
                this.interrupt();
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Interrupts only while the thread is still waiting, so a callback that is already running is
     * not interrupted.
     */
    public void stopTimer() {
        synchronized (lock) {
            exitFlag = true;

            if (waitingFlag) {
                this.interrupt();
            }
        }
    }

    @Override
    public void run() {
        while (waitingFlag) {
            if (exitFlag) {
                return; // exit thread
            }

            try {
                sleep(timeout);
            } catch (InterruptedException ignore) {
            }

            // A stop also wakes the sleep, but with restartFlag unset the loop ends and the
            // exitFlag check below skips the callback.
            synchronized (lock) {
                if (restartFlag) {
                    restartFlag = false;
                    waitingFlag = true;
                    // A restart that came after the sleep had ended left its interrupt pending;
                    // it is cleared so the next sleep is a full one.
                    interrupted();
                } else {
                    waitingFlag = false;
                }
            }
        }

        if (exitFlag) {
            return; // exit thread
        }

        if (callback != null) {
            callback.run();
        }
    }
}
