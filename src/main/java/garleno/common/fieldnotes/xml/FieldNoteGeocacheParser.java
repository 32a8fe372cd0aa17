/*
 * Fills in the geocache details of the field note that is currently being built. Each named child
 * value is converted and stored on that item. The item is taken from the reader context's stack
 * rather than created here. So this parser only works when nested under a parser that has already
 * pushed a FieldNoteItem.
 */
package garleno.common.fieldnotes.xml;

import garleno.common.data.DataReaderContext;
import garleno.common.data.FieldNoteItem;
import garleno.common.data.parsers.IAttributes;
import garleno.common.data.parsers.UserParser;
import garleno.common.geocaching.GeocacheSize;
import garleno.common.geocaching.GeocacheType;

public class FieldNoteGeocacheParser extends UserParser {

	private FieldNoteItem item;

	// -------------------------------------------------------------------------

	public FieldNoteGeocacheParser(DataReaderContext readerContext) {
		super(readerContext);
	}

	// -------------------------------------------------------------------------

	@Override
	public void startProcessing() {
		// Reads the top of the context stack without removing it. The cast requires that entry to
		// be a FieldNoteItem, such as the one FieldNoteParser pushes before it installs this
		// parser.
		item = (FieldNoteItem) readerContext.peekItem();
	}

	// -------------------------------------------------------------------------

	@Override
	public void value(String name, Object value, IAttributes attrs) {

		if (name == null) {
			return;
		}

		switch (name) {
		case "code":
			item.setGeocacheCode(getValueAsString(value));
			break;
		case "guid":
			item.setGuid(getValueAsString(value));
			break;
		case "name":
			item.setGeocacheName(getValueAsString(value));
			break;
		case "owner":
			item.setGeocacheOwner(getValueAsString(value));
			break;
		case "type":
			// Type and size go through their own parse methods, while the plain text fields are
			// stored unchanged.
			item.setType(GeocacheType.parse(getValueAsString(value)));
			break;
		case "size":
			item.setSize(GeocacheSize.parse(getValueAsString(value)));
			break;
		case "diff":
			// Difficulty and terrain are read as doubles, so ratings such as 2.5 keep their
			// fraction.
			item.setRatingDifficulty(getValueAsDouble(value, true));
			break;
		case "terr":
			item.setRatingTerrain(getValueAsDouble(value, true));
			break;
		case "fav_points":
			item.setFavPoints(getValueAsInt(value, true));
			break;
		case "hint":
			item.setHint(getValueAsString(value));
			break;
		default:
			break;
		}
	}
}
