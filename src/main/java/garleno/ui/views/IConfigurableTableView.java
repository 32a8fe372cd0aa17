package garleno.ui.views;

/**
 * A view whose table can switch to another column layout.
 */
public interface IConfigurableTableView {

	/**
	 * The config gives the columns to show, in order, with their widths and modes.
	 */
	public void changeTableColumns(TableViewConfig config);
}
