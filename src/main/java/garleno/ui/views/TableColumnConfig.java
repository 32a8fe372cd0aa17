package garleno.ui.views;

/**
 * One shown column of a table layout: the logical column it shows, with the default header name
 * (null), and the width (0: the default) and display mode (0 default, 1 text, 2 image) that the
 * user or the preferences set.
 */
public class TableColumnConfig {

	private final int index;

	/**
	 * Null until the user or the preferences set them; the getters then report 0, the default.
	 */
	private Integer userWidth;

	private Integer userMode;

	public TableColumnConfig(int logicalIndex) {
		this.index = logicalIndex;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * Always null, so the table uses the column's default header.
	 */
	public String getName() {
		return null;
	}

	public int getWidth() {
		return userWidth != null ? userWidth : 0;
	}

	public int getMode() {
		return userMode != null ? userMode : 0;
	}

	public void setUserWidth(int width) {
		this.userWidth = width;
	}

	public void setUserMode(int mode) {
		this.userMode = mode;
	}
}
