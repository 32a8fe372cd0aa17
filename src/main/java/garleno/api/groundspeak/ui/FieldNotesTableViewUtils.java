/*
 * Switches table columns between image mode 2 and text mode 1 by setting a user mode on their
 * configs. Rating mode covers difficulty and terrain (logical 5 and 6), and size mode covers size
 * (7). A null config, or a column missing from it, is skipped.
 */
package garleno.api.groundspeak.ui;

import garleno.ui.views.TableColumnConfig;
import garleno.ui.views.TableViewConfig;

public final class FieldNotesTableViewUtils {

	public static void configureRatingMode(final TableViewConfig config, boolean ratingMode) {

		if (config != null) {

			// 2 = image mode, 1 = text mode
			int mode =
					ratingMode ? 2 : 1;

			TableColumnConfig col5 = config.getColumnByIndex(5);
			TableColumnConfig col6 = config.getColumnByIndex(6);

			if (col5 != null) {
				col5.setUserMode(mode);
			}

			if (col6 != null) {
				col6.setUserMode(mode);
			}
		}
	}

	public static void configureSizeMode(final TableViewConfig config, boolean sizeMode) {

		if (config != null) {

			// 2 = image mode, 1 = text mode
			int mode =
					sizeMode ? 2 : 1;

			TableColumnConfig col7 = config.getColumnByIndex(7);

			if (col7 != null) {
				col7.setUserMode(mode);
			}
		}
	}
}
