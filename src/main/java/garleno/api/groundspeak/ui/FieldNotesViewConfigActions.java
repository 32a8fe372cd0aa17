/*
 * Builds the three fixed column layouts (simple, standard and extended) offered for the field
 * notes table and hands them to the shared table-view configuration logic in the base class. The
 * constructor passes the view and document type up, then builds the layout list once and keeps it.
 * The base class reads that list through getStaticConfigs and asks getDefaultId which layout to
 * use first. The layouts differ only in which column indices they include and in what order.
 */
package garleno.api.groundspeak.ui;

import garleno.common.ui.TableViewConfigActions;
import garleno.ui.views.IConfigurableTableView;
import garleno.ui.views.TableColumnConfig;
import garleno.ui.views.TableViewConfig;

import java.util.LinkedList;
import java.util.List;

/**
 * Supplies fixed layouts and a default id, while the inherited TableViewConfigActions does the
 * work with the view.
 */
public class FieldNotesViewConfigActions extends TableViewConfigActions
{
    /**
     * Each id is stored in the matching TableViewConfig, so the default id below must equal one of
     * these three for a fixed layout to match it.
     */
    public static final String VIEW_ID_SIMPLE = "garleno.menu.view.fieldnotes.simple";
    public static final String VIEW_ID_STANDARD = "garleno.menu.view.fieldnotes.standard";
    public static final String VIEW_ID_EXTENDED = "garleno.menu.view.fieldnotes.extended";
	
	/**
	 * Points at the standard layout, the one that lists columns 0 through 14 in plain order.
	 */
	public static final String DEFAULT_VIEW_ID = VIEW_ID_STANDARD;
	
	/**
	 * Built once in the constructor and returned as the same list instance on every call to
	 * getStaticConfigs.
	 */
	private final List<TableViewConfig> staticConfigs;
	
	public FieldNotesViewConfigActions(IConfigurableTableView view, String docTypeId)
	{
		super(view, docTypeId);
		
		// Runs after super, so the list is still unset during the base constructor; any base-class
		// call to getStaticConfigs made from there would get null.
		staticConfigs = createStaticConfigs();
	}

	/**
	 * Returns the layouts in menu order simple, standard, extended. Columns are identified by
	 * index, and the order of addColumn calls is the order they are added to each layout.
	 */
	private List<TableViewConfig> createStaticConfigs()
	{		
		// The simple layout has 8 columns: indices 0 to 3, then jumps to 10 to 13.
		TableViewConfig configSimple = new TableViewConfig(VIEW_ID_SIMPLE, "&Simple");
		configSimple.addColumn(new TableColumnConfig(0));
		configSimple.addColumn(new TableColumnConfig(1));
		configSimple.addColumn(new TableColumnConfig(2));
		configSimple.addColumn(new TableColumnConfig(3));
		configSimple.addColumn(new TableColumnConfig(10));
		configSimple.addColumn(new TableColumnConfig(11));
		configSimple.addColumn(new TableColumnConfig(12));
		configSimple.addColumn(new TableColumnConfig(13));
		
		// The standard layout has 15 columns, every index from 0 to 14 in ascending order.
		TableViewConfig configStandard = new TableViewConfig(VIEW_ID_STANDARD, "S&tandard");
        configStandard.addColumn(new TableColumnConfig(0));
        configStandard.addColumn(new TableColumnConfig(1));
        configStandard.addColumn(new TableColumnConfig(2));
        configStandard.addColumn(new TableColumnConfig(3));
        configStandard.addColumn(new TableColumnConfig(4));
        configStandard.addColumn(new TableColumnConfig(5));
        configStandard.addColumn(new TableColumnConfig(6));
        configStandard.addColumn(new TableColumnConfig(7));
        configStandard.addColumn(new TableColumnConfig(8));
        configStandard.addColumn(new TableColumnConfig(9));
        configStandard.addColumn(new TableColumnConfig(10));
        configStandard.addColumn(new TableColumnConfig(11));
        configStandard.addColumn(new TableColumnConfig(12));
        configStandard.addColumn(new TableColumnConfig(13));
        configStandard.addColumn(new TableColumnConfig(14));

		// The extended layout has 19 columns: all of the standard ones plus 15 to 18, which are
		// placed between existing indices rather than at the end.
		TableViewConfig configExtended = new TableViewConfig(VIEW_ID_EXTENDED, "&Extended");
		configExtended.addColumn(new TableColumnConfig(0));
        configExtended.addColumn(new TableColumnConfig(1));
		configExtended.addColumn(new TableColumnConfig(2));
        configExtended.addColumn(new TableColumnConfig(3));
        configExtended.addColumn(new TableColumnConfig(4));
        configExtended.addColumn(new TableColumnConfig(5));
        configExtended.addColumn(new TableColumnConfig(6));
		configExtended.addColumn(new TableColumnConfig(7));
		configExtended.addColumn(new TableColumnConfig(8));
		// Indices 15 and 16 sit between 8 and 9, so this layout does not follow index order.
		configExtended.addColumn(new TableColumnConfig(15));
		configExtended.addColumn(new TableColumnConfig(16));
		configExtended.addColumn(new TableColumnConfig(9));
		configExtended.addColumn(new TableColumnConfig(10));
		configExtended.addColumn(new TableColumnConfig(11));
		configExtended.addColumn(new TableColumnConfig(12));
		configExtended.addColumn(new TableColumnConfig(13));
		// Indices 17 and 18 come before 14, which keeps 14 as the last column here, as in the
		// standard layout.
		configExtended.addColumn(new TableColumnConfig(17));
		configExtended.addColumn(new TableColumnConfig(18));
		configExtended.addColumn(new TableColumnConfig(14));
		
		// A change to the order of these adds changes the order the base class receives the
		// layouts in.
		List<TableViewConfig> result = new LinkedList<TableViewConfig>();
		result.add(configSimple);
		result.add(configStandard);
		result.add(configExtended);
		
		return result;
	}
	
	@Override
	public String getDefaultId() 
	{
		return DEFAULT_VIEW_ID;
	}

	/**
	 * Gives the base class the list built in the constructor rather than a new one on each call.
	 */
	@Override
	protected List<TableViewConfig> getStaticConfigs() 
	{
		return staticConfigs;
	}
}
