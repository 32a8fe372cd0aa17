/*
 * Tracks whether Ctrl, Shift and Alt are held down. It filters every key-down and key-up event on
 * the shared display and records three flags that callers poll.
 */
package garleno.common;

import garleno.common.ui.DisplayUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public final class KeyStatusService {

    private static final KeyStatusService instance = new KeyStatusService();

    public static KeyStatusService getInstance() {
        return instance;
    }

    private Listener listener;

    private boolean keyPressedMod1 = false;
    private boolean keyPressedMod2 = false;
    private boolean keyPressedMod3 = false;

    private KeyStatusService() {

        // The listener is registered as a display filter, so it sees key events before the widgets
        // that receive them.
        listener = new Listener() {
            public void handleEvent(Event e) {
                updateStatus(e);
            }
        };

        Display display = DisplayUtils.getDisplay();
        display.addFilter(SWT.KeyDown, listener);
        display.addFilter(SWT.KeyUp, listener);
    }

    /**
     * Each key event sets all three flags anew: from the key itself when it is that modifier,
     * otherwise from the state mask, which holds the modifiers down before the event.
     */
    private void updateStatus(Event e) {
        // KeyDown and KeyUp are distinct event types, so this is true for a press and false for a
        // release.
        boolean down = (e.type & SWT.KeyDown) != 0;
        // Example: releasing Shift while Ctrl stays down gives keyCode SHIFT, so mod2 becomes
        // false, while mod1 stays true from the CTRL bit in the state mask.
        keyPressedMod1 = e.keyCode == SWT.CTRL ? down : (e.stateMask & SWT.CTRL) != 0;
        keyPressedMod2 = e.keyCode == SWT.SHIFT ? down : (e.stateMask & SWT.SHIFT) != 0;
        keyPressedMod3 = e.keyCode == SWT.ALT ? down : (e.stateMask & SWT.ALT) != 0;
    }

    public boolean isMod1Pressed() {
        return keyPressedMod1;
    }

    public boolean isMod2Pressed() {
        return keyPressedMod2;
    }

    public boolean isMod3Pressed() {
        return keyPressedMod3;
    }

}
