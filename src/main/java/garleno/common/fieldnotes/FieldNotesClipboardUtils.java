/*
 * Moves field notes to and from the system clipboard in two forms built by FieldNotesFormatUtils:
 * a plain text line per note and an XML document stored as custom content. Reading prefers the
 * custom XML, which ClipboardParser feeds into the result list through a temporary app context and
 * list-backed data store. Only when no custom content exists does it fall back to the text, read
 * by FieldNoteReader with the extended date parser and filtered by geocache code. Any reading
 * error is logged, shown in an error dialog, and the list as filled so far is returned.
 */
package garleno.common.fieldnotes;

import garleno.common.actions.ActionContext;
import garleno.common.actions.AppContext;
import garleno.common.data.DataModelUtils;
import garleno.common.data.DataReaderContext;
import garleno.common.data.DataStoreListAdapter;
import garleno.common.data.FieldNoteItem;
import garleno.common.data.parsers.ParserException;
import garleno.common.data.parsers.XmlParser;
import garleno.common.fieldnotes.xml.ClipboardParser;
import garleno.common.files.FieldNoteReader;
import garleno.common.geocaching.GeocacheCodeService;
import garleno.common.plugins.AppContextService;
import garleno.common.ui.ClipboardService;
import garleno.common.ui.DialogUtils;
import garleno.common.ui.MessageUtils;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.beltelin.data.parsers.ParseException;
import org.eclipse.core.runtime.NullProgressMonitor;

public final class FieldNotesClipboardUtils {

	private static final Log log = LogFactory.getLog(FieldNotesClipboardUtils.class);
	
	/**
	 * An empty list leaves the clipboard untouched; the text form drops notes lacking code, date
	 * or log type, while the XML form keeps every non-null note.
	 */
	public static void setContent(List<FieldNoteItem> fieldNotes) {
		if (fieldNotes.size() > 0) {
			String content = FieldNotesFormatUtils.toString(fieldNotes);
			String customContent = FieldNotesFormatUtils.toXML(fieldNotes);
			ClipboardService.getInstance().setContent(content, customContent);
		}
	}
	
	/**
	 * True when either form is present, so getContent may still return an empty list if the text
	 * holds no usable notes.
	 */
	public static boolean hasContent() {
		return ClipboardService.getInstance().hasCustomContent() || ClipboardService.getInstance().hasTextContent();
	}

	/**
	 * Never returns null: an empty clipboard or any failure yields the result list, possibly
	 * empty.
	 */
	public static List<FieldNoteItem> getContent() {
		List<FieldNoteItem> result = new LinkedList<FieldNoteItem>();

		try {
			String data = ClipboardService.getInstance()
					.getCustomContent();

			// Custom XML content takes precedence even when text content is also present.
			if (data != null) {
				getContentFromXML(data, result);
				return result;
			} else {
				data = ClipboardService.getInstance().getTextContent();
				if (data == null) {
					return result;
				}
				
				getContentFromString(data, result);
				return result;
			}
		} catch (Exception ex) {
			log.debug("Error processing clipboard data", ex);
			DialogUtils.showError(MessageUtils.getMessage(ex));
			return result;
		}
	}

	/**
	 * The extended date parser accepts the two Z-suffixed GMT forms plus the plain "yyyy-MM-dd
	 * HH:mm:ss", "yyyy-MM-dd HH:mm" and "yyyy-MM-dd" forms.
	 */
	private static void getContentFromString(String data, List<FieldNoteItem> items)
			throws IOException, ParseException {
		FieldNoteReader reader = new FieldNoteReader(false,
				FieldNotesDateUtils.createDateParserEx());
		reader.readString(data);

		for (FieldNoteItem item : reader.getItems()) {
			if (item != null) {
				// Notes with no code, or a code GeocacheCodeService rejects, are dropped silently.
				if (item.getGeocacheCode() != null
						&& GeocacheCodeService.getInstance().isValid(item.getGeocacheCode())) {
					items.add(item);
				}				
			}
		}
	}

	/**
	 * The store wraps the caller's list and is registered on a fresh app context, so items the
	 * parser puts into the store land directly in that list; NullProgressMonitor means no progress
	 * is reported.
	 */
	private static void getContentFromXML(String data, List<FieldNoteItem> items)
			throws IOException, ParseException {
		DataStoreListAdapter<FieldNoteItem> store = new DataStoreListAdapter<FieldNoteItem>(
				items);
		AppContext appContext = AppContextService.getInstance().createAppContext(null);
		DataModelUtils.setDataStore(appContext, store);
		ActionContext actionContext = new ActionContext(new NullProgressMonitor(), appContext);
		DataReaderContext readerContext = new DataReaderContext(actionContext, store);

		ClipboardParser parser = new ClipboardParser(readerContext);
		
		try {
			XmlParser.parse(data, parser);
		} catch (ParserException ex) {
			// Wrapping keeps the declared exception types, so the failure reaches the catch in
			// getContent.
			throw new ParseException(ex);
		}
	}
	
}
