/*
 * Runs delayed and repeating tasks on one shared pool of four threads, with all times in
 * milliseconds.
 */
package garleno.common.app;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.beltelin.utils.AssertUtils;

public final class SchedulerService {

    private static final int MAX_THREADS = 4;

    private static final SchedulerService instance = new SchedulerService();

    public static SchedulerService getInstance() {
        return instance;
    }

    private final ScheduledExecutorService ses;

    private SchedulerService() {
        ses = Executors.newScheduledThreadPool(MAX_THREADS);
    }

    public ScheduledFuture<?> schedule(Runnable task, long initialDelay) {
        AssertUtils.notNull(task, "task");
        // A zero or negative delay runs the task as soon as a thread is free.
        return ses.schedule(task, initialDelay, TimeUnit.MILLISECONDS);
    }

    public ScheduledFuture<?> scheduleWithFixedDelay(Runnable task, long initialDelay, long delay) {
        AssertUtils.notNull(task, "task");
        // The delay counts from the end of one run to the start of the next; if a run throws,
        // later runs are suppressed.
        return ses.scheduleWithFixedDelay(task, initialDelay, delay, TimeUnit.MILLISECONDS);
    }

    public void shutdown() {
        // Interrupts running tasks and drops queued ones; later schedule calls are rejected with
        // RejectedExecutionException.
        ses.shutdownNow();
    }
}
