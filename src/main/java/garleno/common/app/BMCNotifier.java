/*
 * Shows a dialog for the latest paid flag passed to show, from a task scheduled through
 * DisplayUtils with a delay of 1000. Calls coalesce: each push empties the one-slot list first,
 * and while a run is pending or looping no second run is scheduled. The run pops values until the
 * list is empty, and that empty pop also clears the active flag so the next show schedules a new
 * run.
 */
package garleno.common.app;

import garleno.common.ui.DisplayUtils;

import java.util.LinkedList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BMCNotifier {

    private static final Log log = LogFactory.getLog(BMCNotifier.class);

    private final LinkedList<Boolean> list = new LinkedList<Boolean>();
    private boolean active = false;
    public static final Object lock = new Object();

    /**
     * Clearing first keeps at most one pending value; e.g. show(true) then show(false) before the
     * task runs opens one dialog, with false.
     */
    private synchronized void push(Boolean paid) {
        list.clear();
        list.push(paid);
    }

    private synchronized Boolean pop() {
        if (list.isEmpty()) {
            setActive(false);
            return null;
        }

        return list.pop();
    }

    private synchronized void setActive(boolean active) {
        this.active = active;
    }

    private synchronized boolean isActive() {
        return active;
    }

    public synchronized void show(boolean paid) {
        push(paid);
        if (isActive()) {
            return;
        }

        setActive(true);
        showImpl();
    }

    private void showImpl() {

        Runnable task = new Runnable() {
            @Override
            public void run() {
                Boolean paid = null;
                while ((paid = pop()) != null) {

                    try {
                        // Dialogs are opened while holding the shared static lock, so they never
                        // overlap with other code holding it.
                        synchronized (lock) {
                            BMCDialog dlg = new BMCDialog(DisplayUtils.getShell(), paid);
                            dlg.open();
                        }
                    } catch (Exception e) {
                    }
                }
            }
        };

        DisplayUtils.asyncExecWithDelay(1000, task);
    }
}
