package garleno.common.app;

import java.util.LinkedList;

/**
 * Bounded FIFO between event producers and the sync thread.
 */
public class UsageQueue {

    private final int max;

    private final LinkedList<UsageEvent> events;

    public UsageQueue(int max) {
        this.max = max;
        this.events = new LinkedList<UsageEvent>();
    }

    public synchronized void addEvent(UsageEvent event) {
        if (event == null) return;
        // Remove oldest event if no place for a new one
        while (events.size() >= max)
            events.removeFirst();
        events.add(event);
        // Wakes a consumer blocked in getEvent.
        notifyAll();
    }

    // Returns null if current thread is interrupted.
    public synchronized UsageEvent getEvent() {
        while (events.size() == 0) {
            try {
                wait();
            } catch (InterruptedException e) {
                return null;
            }
        }
        return events.removeFirst();
    }

}
