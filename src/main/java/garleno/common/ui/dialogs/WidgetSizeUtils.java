package garleno.common.ui.dialogs;

import org.beltelin.utils.AssertUtils;
import org.beltelin.utils.MathUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Utility class for SWT widget size calculations.
 */
public final class WidgetSizeUtils {
	
	//-------------------------------
	// Initial size
	//-------------------------------
	
	/**
	 * Computes the initial "optimal" size  of given shell expressed in characters.
	 *
	 * @param shell given shell.
	 * @param cols number of character columns.
	 * @param rows number of character rows.
	 * @return computed size.
	 */
	public static Point initialSize(Shell shell, int cols, int rows) {
		AssertUtils.notNull(shell, "Shell");

		// The GC is created only to read font metrics and is disposed before returning.
		GC gc = new GC(shell);
		FontMetrics fm = gc.getFontMetrics();
		
		int width = fm.getAverageCharWidth();
		int height = fm.getHeight();
		
		gc.dispose();

		// Zero metrics, such as from a shell with no usable font, fall back to the default
		// character size and ignore cols and rows.
		if (width > 0 && height > 0)
			return new Point(width * cols, height * rows);

		// The fallback is a shared constant instance. Callers that change it through extendSize
		// would change it for everyone.
		return CharMetrics.DEFAULT_CHAR_SIZE;
	}
	
	/**
	 * Returns character dimensions specific to given shell.
	 * 
	 * @param shell given shell.
	 * @return character metrics.
	 */
	public static CharMetrics getCharMetrics(Shell shell) {
		// Passing one column and one row gives the size of a single average character.
		Point charSize = initialSize(shell, 1, 1);
		return new CharMetrics(charSize);
	}

	//-------------------------------
	// Default size
	//-------------------------------
	
	/**
	 * Returns default control size.
	 * 
	 * @param control given control.
	 * @return default control size or <code>null</code> if no SWT control provided.
	 */
	public static Point defaultSize(Control control) {
		if (control != null)
			return control.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		
		return null;
	}

	//-------------------------------
	// Size calculations
	//-------------------------------
	
	/**
	 * Extends given SWT point by given X- and Y-deltas.
	 * 
	 * @param size given SWT point.
	 * @param x X-axis delta.
	 * @param y Y-axis delta.
	 * @return extended point.
	 */
	public static Point extendSize(Point size, int x, int y) {
		if (size != null) {
			// The given point is changed in place and also returned, so the caller's object
			// changes too.
			size.x += x;
			size.y += y;
		}
		
		return size;
	}
	
	/**
	 * Returns a point representing widest X-range and highest Y-range
	 * of two given points representing sizes.
	 * 
	 * @param size1 first point.
	 * @param size2 second point.
	 * @return widest X and highest Y range.
	 */
	public static Point maxSize(Point size1, Point size2) {
		// Handling nulls...
		if (size1 == null) return size2;
		// If both are null, the result is null.
		if (size2 == null) return size1;
		
		int x = MathUtils.maxInt(size1.x, size2.x);
		int y = MathUtils.maxInt(size1.y, size2.y);
		return new Point(x, y);
	}
	
	//-------------------------------
	// Geometrical calculations
	//-------------------------------
	
	/**
	 * Returns location of child shell for it to be placed centrally on its parent.
	 * 
	 * @param parent parent control, cannot be <code>null</code>.
	 * @param size size of the child shell (or other control) to be placed centrally. 
	 * @return location of child shell.
	 */
	public static Point getCenteredLocation(Control parent, Point size) {
		// Sanity check
		AssertUtils.notNull(parent, "Parent");
		AssertUtils.notNull(size, "Size");
		
		// Geometrical calculations
		Rectangle rect = parent.getBounds();
		// Integer division rounds the centred position toward zero. For example, a 101-wide parent
		// and a 50-wide child give an offset of 25.
		int x = rect.x + (rect.width - size.x) / 2;
		int y = rect.y + (rect.height - size.y) / 2;
		return new Point(x, y);
	}
}
