package garleno.ui.views;

/**
 * Arguments of a view action: its type and its data (the file name for OPEN and SAVE, the tab
 * title for TRY_CLOSE). The view clears doit to refuse the action.
 */
public class ViewActionArgs {

	public final ViewActionType type;

	public final String data;

	/**
	 * Starts true, so an action goes ahead unless the view clears it.
	 */
	public boolean doit = true;

	public ViewActionArgs(ViewActionType type, String data) {
		this.type = type;
		this.data = data;
	}
}
