package org.beltelin.utils;

import org.eclipse.swt.program.Program;

/**
 * Opens addresses with the desktop's default program (browser for http(s), mail client for
 * mailto:). Called on the UI thread.
 */
public final class DesktopUtils {

    private DesktopUtils() {
    }

    /**
     * Returns false when the address is empty or no program could be started for it.
     */
    public static boolean openUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            return false;
        }
        try {
            // Program.launch returns false when no program takes the address; runtime errors also
            // give false.
            return Program.launch(url);
        } catch (RuntimeException e) {
            return false;
        }
    }
}
