package garleno.common.fieldnotes.xml;

import garleno.common.data.DataReaderContext;
import garleno.common.data.parsers.IAttributes;
import garleno.common.data.parsers.UserParser;

/**
 * Sits between the root "garleno" element and the "fieldnotes" list. Any other child element is
 * ignored without error.
 */
public class GarlenoParser extends UserParser {

	// -------------------------------------------------------------------------

	public GarlenoParser(DataReaderContext readerContext) {
		super(readerContext);
	}

	// -------------------------------------------------------------------------

	@Override
	public void startElement(String name, String namespace, String uri, IAttributes attrs) {

		if (name == null) {
			return;
		}

		switch (name) {
		case "fieldnotes":
			installParser(new FieldNotesParser(readerContext));
			break;
		default:
			break;
		}
	}
}
