package garleno.ui.views;

/**
 * One shown column of a table layout: the logical column it shows, with its header name (null:
 * the default), width (0: the default) and display mode (0 default, 1 text, 2 image). Values the
 * user or the preferences set override those the layout was built with.
 */
public class TableColumnConfig {

	private final int index;

	private final String name;

	private final int width;

	private final int mode;

	private Integer userWidth;

	private Integer userMode;

	public TableColumnConfig(int logicalIndex) {
		this.index = logicalIndex;
		this.name = null;
		this.width = 0;
		this.mode = 0;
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
