/*
 * Collects one waypoint: lat and lon arrive through the constructor, and values named name, time,
 * desc, type, sym, url, urlname and ele are copied onto the WaypointItem. At the end the item is
 * popped from the context stack and put into that context's data store, which for track points is
 * the segment. Child elements may be passed to another parser looked up by name and namespace.
 */
package garleno.files.gpx;

import garleno.common.data.DataReaderContext;
import garleno.common.data.parsers.DataParserService;
import garleno.common.data.parsers.IAttributes;
import garleno.common.data.parsers.UserParser;
import garleno.common.items.WaypointItem;

import org.beltelin.utils.DateUtils;

/**
 * GPX file parser: wpt element parser.
 */
public class WptParser extends UserParser {

	private static final DataParserService dataParserService = DataParserService.getInstance();

	private final WaypointItem waypoint = new WaypointItem();

	/**
	 * Create parser.
	 * 
	 * @param readerContext reader context
	 * @param lat latitude
	 * @param lon longitude
	 */
	public WptParser(DataReaderContext readerContext, double lat, double lon) {
		super(readerContext);
		waypoint.setLat(lat);
		waypoint.setLon(lon);
	}

	@Override
	public void startProcessing() {
		// This push pairs with the pop in stopProcessing, keeping the stack balanced for the
		// enclosing parser.
		readerContext.pushItem(waypoint);
	}

	@Override
	public void stopProcessing() {
		readerContext.getDataStore().putItem(readerContext.popItem());
	}

	@Override
	public void startElement(String name, String namespace, String uri, IAttributes attrs) {
		// Lookup is by element name and namespace uri; when it returns null no parser is installed
		// and the element reaches this parser's value handling.
		UserParser parser = dataParserService.getParser(name, uri, readerContext);
		if (parser != null) {
			installParser(parser);
		}
	}

	@Override
	public void value(String name, Object value, IAttributes attrs) {
		if ("name".equals(name)) {
			waypoint.setName(getValueAsString(value));
		} else if ("time".equals(name)) {
			// The time text is parsed as an ISO 8601 date.
			waypoint.setDate(DateUtils.parseDateIso8601(getValueAsString(value)));
		} else if ("desc".equals(name)) {
			waypoint.setDescription(getValueAsString(value));
		} else if ("type".equals(name)) {
			waypoint.setType(getValueAsString(value));
		} else if ("sym".equals(name)) {
			waypoint.setSymbol(getValueAsString(value));
		} else if ("url".equals(name)) {
			waypoint.setUrl(getValueAsString(value));
		} else if ("urlname".equals(name)) {
			waypoint.setUrlname(getValueAsString(value));
		} else if ("ele".equals(name)) {
			// Elevation is passed in its text form, unlike lat and lon, which arrive already
			// converted to doubles.
			waypoint.setElevation(getValueAsString(value));
		}
	}
}
