/*
 * Holds the three field note option icons and picks one by option value: 1 for favorite, 2 for
 * visit trackables, 3 for both. Any other value, including 0, gives null.
 */
package garleno.api.groundspeak.ui;

import org.eclipse.swt.graphics.Image;
import org.eclipse.wb.swt.SWTResourceManager;

public final class FieldNoteOptionsUtils {

	/**
	 * Loaded once, when the class initializes, through SWTResourceManager.
	 */
	public static final Image imgFav = SWTResourceManager.getImage(FieldNoteOptionsUtils.class,
			"/icons/star.png");

	public static final Image imgVisit = SWTResourceManager.getImage(FieldNoteOptionsUtils.class,
			"/icons/bug.png");

	public static final Image imgBoth = SWTResourceManager.getImage(FieldNoteOptionsUtils.class,
			"/images/misc/star_bug.png");

	public static Image getOptionsImage(final int options) {

		// 1 = favorite, 2 = visit trackables, 3 = both
		switch (options) {
		case 1:
			return imgFav;
		case 2:
			return imgVisit;
		case 3:
			return imgBoth;
		}

		return null;
	}
}
