/*
 * Builds one FieldNoteItem for each "fieldnote" element and hands it to the context's data store
 * when the element ends. While the element is open, the item sits on top of the context stack. The
 * nested geocache parser installed for a "geocache" child therefore writes into the same item.
 * Note-level values such as status, dates, log type, text, options and links are set here
 * directly. startProcessing and stopProcessing must pair up, because the pop removes the item that
 * the push added.
 */
package garleno.common.fieldnotes.xml;

import garleno.common.data.DataReaderContext;
import garleno.common.data.FieldNoteItem;
import garleno.common.data.FieldNoteStatus;
import garleno.common.data.FieldNoteType;
import garleno.common.data.parsers.IAttributes;
import garleno.common.data.parsers.UserParser;
import garleno.common.fieldnotes.FieldNotesDateUtils;
import garleno.common.geocaching.GeocacheLogType;
import garleno.common.geocaching.GeocacheSite;

import org.beltelin.http.URLUtils;
import org.beltelin.utils.StringUtils;

public class FieldNoteParser extends UserParser {

	private FieldNoteItem item;

	// -------------------------------------------------------------------------

	public FieldNoteParser(DataReaderContext readerContext) {
		super(readerContext);
	}

	// -------------------------------------------------------------------------

	@Override
	public void startProcessing() {
		// A fresh item per element keeps the values of one note from leaking into the next.
		item = new FieldNoteItem();
		readerContext.pushItem(item);
	}

	@Override
	public void stopProcessing() {
		// Popping first restores the stack to its state before this element. The field still holds
		// the item for putItem.
		readerContext.popItem();
		readerContext.getDataStore().putItem(item);
	}

	// -------------------------------------------------------------------------

	@Override
	public void startElement(String name, String namespace, String uri, IAttributes attrs) {

		if (name == null) {
			return;
		}

		switch (name) {
		case "geocache":
			installParser(new FieldNoteGeocacheParser(readerContext));
			break;
		default:
			break;
		}
	}

	@Override
	public void value(String name, Object value, IAttributes attrs) {

		if (name == null) {
			return;
		}

		switch (name) {
		case "item_type":
			// Type, status and site are read with valueOf on the raw text, whereas log types below
			// go through GeocacheLogType.parse.
			item.setFieldNoteType(FieldNoteType.valueOf(getValueAsString(value)));
			break;
		case "status":
			item.setFieldNoteStatus(FieldNoteStatus.valueOf(getValueAsString(value)));
			break;
		case "site":
			item.setSite(GeocacheSite.valueOf(getValueAsString(value)));
			break;
		case "date":
			// Both date fields use the same shared parser, so they are expected in the same text
			// format.
			item.setLogDate(
					FieldNotesDateUtils.CUSTOM_PARSER.parse(getValueAsString(value)));
			break;
		case "type":
			item.setLogType(GeocacheLogType.parse(getValueAsString(value)));
			break;
		case "comment":
			item.setLogText(getValueAsString(value));
			break;
		case "options":
			// Bit flags: 1 = favourite, 2 = visit trackables
			int opt = StringUtils.parseInt(getValueAsString(value), 0);
			item.setFavourite((opt & 1) != 0);
			item.setVisitTrackables((opt & 2) != 0);
			break;
		case "tag":
			// The tag is trimmed, unlike the comment text, which keeps its surrounding whitespace.
			item.setTag(StringUtils.trim(getValueAsString(value)));
			break;
		case "existing_log_date":
			item.setExistingLogDate(
					FieldNotesDateUtils.CUSTOM_PARSER.parse(getValueAsString(value)));
			break;
		case "existing_log_type":
			item.setExistingLogType(GeocacheLogType.parse(getValueAsString(value)));
			break;
		case "existing_log_checked":
			// The existing-log check is read as a boolean with the same extra argument as the
			// numeric values in the geocache parser.
			item.setExistingLogChecked(getValueAsBoolean(value, true));
			break;
		case "new_log_link":
			item.setNewLogLink(URLUtils.create(getValueAsString(value)));
			break;
		case "compose_link":
			item.setComposeLink(URLUtils.create(getValueAsString(value)));
			break;
		case "delete_link":
			item.setDeleteLink(URLUtils.create(getValueAsString(value)));
			break;
		default:
			break;
		}
	}
}
