package garleno.common.documents;

import garleno.ui.views.View;

/**
 * A document type the main window can open in a tab.
 */
public interface IDocumentProvider {

	/**
	 * The key in DocumentService. Two providers with the same id replace each other there.
	 */
	public String getDocTypeId();

	public String getDocTypeName();

	/**
	 * A new view, with its own data model, for each call.
	 */
	public View createView();
}
