/*
 * Handles the children of a "fieldnotes" list. Each "fieldnote" element gets its own new
 * FieldNoteParser, which builds and stores one item, and every other child is skipped.
 */
package garleno.common.fieldnotes.xml;

import garleno.common.data.DataReaderContext;
import garleno.common.data.parsers.IAttributes;
import garleno.common.data.parsers.UserParser;

public class FieldNotesParser extends UserParser {

	// -------------------------------------------------------------------------

	public FieldNotesParser(DataReaderContext readerContext) {
		super(readerContext);
	}

	// -------------------------------------------------------------------------

	@Override
	public void startElement(String name, String namespace, String uri, IAttributes attrs) {

		if (name == null) {
			return;
		}

		switch (name) {
		case "fieldnote":
			installParser(new FieldNoteParser(readerContext));
			break;
		default:
			break;
		}
	}
}
