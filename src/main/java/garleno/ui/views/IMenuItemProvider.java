package garleno.ui.views;

import org.eclipse.jface.action.IMenuManager;

/**
 * A view that fills the main window's View menu each time it opens.
 */
public interface IMenuItemProvider {

	/**
	 * Runs on every opening of the menu, so the items reflect the view's current state.
	 */
	public void initMenuManager(IMenuManager menu);
}
