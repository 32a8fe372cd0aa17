package garleno.ui.views;

import garleno.common.data.DataModel;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.StatusLineManager;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Control;

/**
 * A document view hosted in a tab of the main window. The window asks it for its data model, its
 * control and its menu, and passes on the file, clipboard and activation events of its tab.
 */
public abstract class View {

	/**
	 * The model shown by this view; the window registers it under the tab's document id.
	 */
	public abstract DataModel<?> getDataModel();

	/**
	 * Creates the view's control. The tab item cannot hold children, so the parent is its folder.
	 */
	public abstract Control createControl(CTabItem tabItem);

	public abstract void setFocus();

	/**
	 * The view's own menu, shown in the main menu bar while its tab is current; null for none.
	 * Called before createControl.
	 */
	public MenuManager getMenuManager() {
		return null;
	}

	/**
	 * Handles OPEN, SAVE and TRY_CLOSE; a view vetoes a close by clearing args.doit.
	 */
	public void onAction(ViewActionArgs args) {
	}

	/**
	 * The activation hooks follow the tab becoming current or not; by default they do nothing.
	 */
	public void activated() {
	}

	public void deactivated() {
	}

	/**
	 * Called once, when the tab has been closed.
	 */
	public void closed() {
	}

	public void addStatusLineContributions(StatusLineManager manager) {
	}

	/**
	 * The clipboard and delete handlers do nothing unless a view overrides them, so an unsupported
	 * command is ignored without notice.
	 */
	public void onCut() {
	}

	public void onCopy() {
	}

	public void onPaste() {
	}

	public void onDelete() {
	}
}
