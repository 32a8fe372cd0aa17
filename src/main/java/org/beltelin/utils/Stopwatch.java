/*
 * Measures elapsed wall-clock time in milliseconds, summed over any number of start/stop pairs
 * until reset. A start value of -1 marks the watch as stopped. start is ignored while running, and
 * stop adds only positive intervals. The total and its parts are recomputed only on stop and
 * reset, so readings leave out a still-running interval.
 */
package org.beltelin.utils;

public class Stopwatch {

    private long start;

    private long time;

    private int hours;

    private int minutes;

    private int seconds;

    private int millis;

    public Stopwatch() {

        reset();
    }

    public synchronized void reset() {

        start = -1;

        time = 0;

        calc(time);
    }

    public synchronized void start() {

        if (start < 0)
            start = System.currentTimeMillis();
    }

    public synchronized void stop() {

        if (start > 0) {

            long stop = System.currentTimeMillis();

            if (stop > start) {

                time = time + (stop - start);

                calc(time);
            }

            start = -1;
        }
    }

    /**
     * Example: 3,723,004 ms gives 1 hour, 2 minutes, 3 seconds and 4 ms, shown as 01:02:03.004.
     */
    private void calc(long t) {
        hours = (int) (t / 3600000);
        t = t - ((long) hours * 3600000);
        minutes = (int) (t / 60000);
        t = t - ((long) minutes * 60000);
        seconds = (int) (t / 1000);
        t = t - ((long) seconds * 1000);
        millis = (int) t;
    }

    public synchronized long getTime() {
        return time;
    }

    public synchronized int getHours() {
        return hours;
    }

    public synchronized int getMinutes() {
        return minutes;
    }

    public synchronized int getSeconds() {
        return seconds;
    }

    public synchronized int getMillis() {
        return millis;
    }

    /**
     * Synchronized like the getters, so a concurrent stop cannot produce a mix of old and new
     * parts.
     */
    @Override
    public synchronized String toString() {
        return String.format("%02d:%02d:%02d.%03d", hours, minutes, seconds, millis);
    }

}
