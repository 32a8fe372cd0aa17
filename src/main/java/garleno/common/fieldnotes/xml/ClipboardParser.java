package garleno.common.fieldnotes.xml;

import garleno.common.data.DataReaderContext;
import garleno.common.data.parsers.IAttributes;
import garleno.common.data.parsers.UserParser;

/**
 * Root handler for clipboard XML. Only a "garleno" element installs a nested parser, and every
 * other top-level element is ignored.
 */
public class ClipboardParser extends UserParser {

	// -------------------------------------------------------------------------

	public ClipboardParser(DataReaderContext readerContext) {
		super(readerContext);
	}

	// -------------------------------------------------------------------------

	@Override
	public void startElement(String name, String namespace, String uri, IAttributes attrs) {

		if (name == null) {
			return;
		}

		switch (name) {
		case "garleno":
			installParser(new GarlenoParser(readerContext));
			break;
		default:
			break;
		}
	}
}
