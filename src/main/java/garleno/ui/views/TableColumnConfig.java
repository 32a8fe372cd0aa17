package garleno.ui.views;

/**
 * One shown column of a table layout: the logical column it shows, with an optional header name,
 * width and display mode (0 default, 1 text, 2 image). Values the user or the preferences set
 * override those the layout was built with.
 */
public class TableColumnConfig {

	private final int index;

	private final String name;

	private final int width;

	private final int mode;

	private Integer userWidth;

	private Integer userMode;

	public TableColumnConfig(int logicalIndex) {
		this(logicalIndex, null, 0, 0);
	}

	/**
	 * For layouts made by scripts: a null name and a width or mode of 0 keep the defaults.
	 */
	public TableColumnConfig(int logicalIndex, String name, int width, int mode) {
		this.index = logicalIndex;
		this.name = name;
		this.width = width;
		this.mode = mode;
	}

	public int getIndex() {
		return index;
	}

	public String getName() {
		return name;
	}

	public int getWidth() {
		return userWidth != null ? userWidth : width;
	}

	public int getMode() {
		return userMode != null ? userMode : mode;
	}

	public void setUserWidth(int width) {
		this.userWidth = width;
	}

	public void setUserMode(int mode) {
		this.userMode = mode;
	}
}
