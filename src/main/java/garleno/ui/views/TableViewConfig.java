package garleno.ui.views;

import java.util.LinkedList;
import java.util.List;

/**
 * A named column layout of a table view: the columns to show, in the order they are added.
 */
public class TableViewConfig {

	private final String id;

	private final String name;

	private final List<TableColumnConfig> columns = new LinkedList<TableColumnConfig>();

	public TableViewConfig(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void addColumn(TableColumnConfig column) {
		columns.add(column);
	}

	public List<TableColumnConfig> getColumns() {
		// The live list, not a copy, so changes made through it change the layout.
		return columns;
	}

	/**
	 * The first column showing the given logical column, or null when the layout leaves it out.
	 */
	public TableColumnConfig getColumnByIndex(int logicalIndex) {
		for (TableColumnConfig column : columns) {
			// Null entries can be added and are skipped. When a logical column is listed twice,
			// the first entry wins.
			if (column != null && column.getIndex() == logicalIndex) {
				return column;
			}
		}
		return null;
	}
}
