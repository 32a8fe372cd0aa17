package garleno.ui.views;

/**
 * Actions the main window asks a view to carry out.
 */
public enum ViewActionType {
	/**
	 * TRY_CLOSE asks before closing; a view refuses by clearing doit in the args.
	 */
	OPEN, SAVE, TRY_CLOSE;
}
