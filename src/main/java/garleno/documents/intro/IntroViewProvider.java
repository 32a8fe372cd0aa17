/*
 * Registers the welcome screen as a document type: it exposes a constant id and display name and
 * returns a fresh IntroView from each createView call.
 */
package garleno.documents.intro;

import garleno.common.documents.IDocumentProvider;
import garleno.ui.views.View;

/**
 * View provider for Welcome screen.
 */
public class IntroViewProvider implements IDocumentProvider {

	/** Document type id. */
	public static final String DOC_TYPE_ID = "garleno.document.intro";

	/** Document type name. */
	public static final String DOC_TYPE_NAME = "Witaj";

	@Override
	public String getDocTypeId() {
		return DOC_TYPE_ID;
	}

	@Override
	public String getDocTypeName() {
		return DOC_TYPE_NAME;
	}

	@Override
	public View createView() {
		return new IntroView();
	}
}
