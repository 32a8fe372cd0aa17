/*
 * Converts SWT rectangles to and from a comma-separated x,y,width,height string, with null mapping
 * to null in both directions.
 */
package garleno.common.ui;

import org.eclipse.swt.graphics.Rectangle;

public final class SWTUtils {

    public static final String rectToString(Rectangle rect) {
        if (rect != null) {
            return String.format("%d,%d,%d,%d", rect.x, rect.y, rect.width, rect.height);
        } else {
            return null;
        }
    }

    public static final Rectangle stringToRect(String str) {
        if (str != null) {
            try {
                // For example " 10, 20, 300, 400" yields Rectangle(10,20,300,400); tokens after
                // the fourth are ignored, and fewer tokens or non-numbers throw an exception that
                // is caught below.
                String tok[] = str.split(",");
                int x = Integer.parseInt(tok[0].trim());
                int y = Integer.parseInt(tok[1].trim());
                int width = Integer.parseInt(tok[2].trim());
                int height = Integer.parseInt(tok[3].trim());
                return new Rectangle(x, y, width, height);
            } catch (Exception e) {
                // Malformed input yields null
            }
        }
        return null;
    }

}
