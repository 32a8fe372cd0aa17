package org.beltelin.utils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Screen captures of windows. Called on the UI thread.
 */
public final class ScreenCaptureUtils {

    private ScreenCaptureUtils() {
    }

    /**
     * Saves the screen area the shell covers as a PNG file; a failed write throws SWTException.
     */
    public static void captureImageToFile(Shell shell, String filename) {
        AssertUtils.notNull(shell, "Shell");
        AssertUtils.notEmpty(filename, "File name");

        Display display = shell.getDisplay();
        Rectangle bounds = shell.getBounds();
        Image image = new Image(display, bounds.width, bounds.height);
        // A GC on the display reads the screen itself, so windows lying over the shell appear in
        // the image.
        GC gc = new GC(display);
        try {
            // Shell bounds are in display coordinates, so the copy starts at the shell's screen
            // position.
            gc.copyArea(image, bounds.x, bounds.y);
            ImageLoader loader = new ImageLoader();
            loader.data = new ImageData[] { image.getImageData() };
            loader.save(filename, SWT.IMAGE_PNG);
        } finally {
            // Both hold native resources; the finally block frees them even when save throws.
            gc.dispose();
            image.dispose();
        }
    }
}
