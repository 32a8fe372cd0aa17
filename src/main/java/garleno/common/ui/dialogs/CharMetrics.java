/*
 * Holds a character cell size in pixels that can be clamped from below and above, and turns
 * character counts into pixel widths and heights by plain multiplication.
 */
package garleno.common.ui.dialogs;

import org.beltelin.utils.AssertUtils;
import org.eclipse.swt.graphics.Point;

public class CharMetrics {

    public static final Point DEFAULT_CHAR_SIZE = new Point(10, 24);

    private final Point size;

    public CharMetrics(Point size) {
        AssertUtils.notNull(size, "size");
        // Copies the point so later clamping never alters the caller's object.
        this.size = new Point(size.x, size.y);
    }

    public void setMinSize(int x, int y) {
        // A negative bound leaves that dimension as it is; e.g. size 10x24 with setMinSize(12, -1)
        // becomes 12x24.
        if (x >= 0) {
            if (x > size.x) {
                size.x = x;
            }
        }
        if (y >= 0) {
            if (y > size.y) {
                size.y = y;
            }
        }
    }

    public void setMaxSize(int x, int y) {
        if (x >= 0) {
            if (x < size.x) {
                size.x = x;
            }
        }
        if (y >= 0) {
            if (y < size.y) {
                size.y = y;
            }
        }
    }

    public int getCharWidth() {
        return size.x;
    }

    public int getCharHeight() {
        return size.y;
    }

    /**
     * No overflow check: e.g. 10 px per char times 80 chars gives 800.
     */
    public int getWidth(int chars) {
        return chars * getCharWidth();
    }

    public int getHeight(int chars) {
        return chars * getCharHeight();
    }

    @Override
    public String toString() {
        return String.format("width=%d, height=%d", size.x, size.y);
    }

}
