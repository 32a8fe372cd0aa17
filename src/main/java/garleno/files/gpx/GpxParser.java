/*
 * Top-level handler for a gpx element: on wpt it reads the lat and lon attributes and hands the
 * element to a WptParser, on trk to a TrkParser; other children are ignored here.
 */
package garleno.files.gpx;

import garleno.common.data.DataReaderContext;
import garleno.common.data.parsers.IAttributes;
import garleno.common.data.parsers.UserParser;

/**
 * GPX file parser.
 */
public class GpxParser extends UserParser {

	/**
	 * Create parser.
	 * 
	 * @param readerContext reader context
	 */
	public GpxParser(DataReaderContext readerContext) {
		super(readerContext);
	}

	@Override
	public void startElement(String name, String namespace, String uri, IAttributes attrs) {
		// Coordinates are attributes of the element, so they are read before the waypoint parser
		// takes over.
		if ("wpt".equals(name)) {
			double lat = getValueAsDouble(attrs.getAttributeValue("lat"), true);
			double lon = getValueAsDouble(attrs.getAttributeValue("lon"), true);
			installParser(new WptParser(readerContext, lat, lon));
		} else if ("trk".equals(name)) {
			installParser(new TrkParser(readerContext));
		}
	}
}
