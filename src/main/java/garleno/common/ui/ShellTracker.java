/*
 * Remembers the last activated shell of a display, seeded with the shell active at construction
 * and updated through a display-wide Activate filter.
 */
package garleno.common.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class ShellTracker implements Listener {

    Shell activeShell;

    ShellTracker(Display display) {
        activeShell = display.getActiveShell();
        // Track every shell activation on the display
        display.addFilter(SWT.Activate, this);
    }

    public void handleEvent(Event event) {
        // Non-shell activations leave it unchanged.
        if (event.widget instanceof Shell) {
            activeShell = (Shell) event.widget;
        }
    }
    
}
