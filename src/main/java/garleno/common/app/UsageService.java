/*
 * Owns the usage queue, capped at 1000 pending events, and the background sender that drains it.
 * Building the single instance starts the sender thread. event only enqueues and never waits on
 * the network.
 */
package garleno.common.app;

public final class UsageService {

    private static final int MAX_PENDING_EVENTS = 1000;

    private static final UsageService instance = new UsageService();

    private final UsageQueue queue;

    private final UsageSync sync;

    public static UsageService getInstance() {
        return instance;
    }

    private UsageService() {
        queue = new UsageQueue(MAX_PENDING_EVENTS);
        sync = new UsageSync(queue);
        sync.start();
    }

    public void event(UsageEvent event) {
        queue.addEvent(event);
    }

    /**
     * Stops the sender; events still in the queue are not sent.
     */
    public void shutdown() {
        sync.stop();
    }

}
