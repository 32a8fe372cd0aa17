/*
 * Runs one background thread that takes events from the usage queue in order. It sends each one as
 * JSON under the name usage through the web connect service. stop sets a flag and interrupts the
 * thread. The interrupt makes a blocked queue wait return null, so the loop gets to check the
 * flag.
 */
package garleno.common.app;

import org.beltelin.utils.AssertUtils;
import org.beltelin.utils.ThreadUtils;
import org.json.JSONException;

public class UsageSync {

    private final UsageQueue queue;

    private final Thread thread;

    private boolean stopped;

    public UsageSync(UsageQueue queue) {
        AssertUtils.notNull(queue, "UsageQueue");

        this.queue = queue;
        this.thread = new Thread(new Runnable() {
            @Override
            public void run() {
                execute();
            }
        }, "Usage Sync");
        this.stopped = false;
    }

    private void execute() {
        ThreadUtils.sleep(1000);

        WebConnectService conn = WebConnectService.getInstance();

        while (!stopped) {

            UsageEvent event = queue.getEvent();
            if (event == null) continue; // Check if stopped

            if (stopped) break; // Check if stopped

            while (!stopped && !conn.waitForConnection());
            if (stopped) break; // Check if stopped

            try {
                // An event whose JSON cannot be built is dropped, since it has already left the
                // queue.
                conn.send("usage", event.toJSON());
            } catch (JSONException e) {
            }
        }
    }

    public synchronized void start() {
        // Only a thread that was never started is started, so repeated calls do nothing.
        if (thread.getState().equals(Thread.State.NEW))
            thread.start();
    }

    public synchronized void stop() {
        stopped = true;
        thread.interrupt();
    }

}
