/*
 * Builds one TrackSegment per trkseg element and adds it to the enclosing TrackItem taken from the
 * top of the reader context's stack. Each trkpt goes to a WptParser that works against a child
 * context whose data store adds the waypoint to this segment instead of the main store.
 */
package garleno.files.gpx;

import garleno.common.data.DataReaderContext;
import garleno.common.data.IDataItem;
import garleno.common.data.IDataStore;
import garleno.common.data.parsers.IAttributes;
import garleno.common.data.parsers.UserParser;
import garleno.common.items.TrackItem;
import garleno.common.items.TrackSegment;
import garleno.common.items.WaypointItem;

/**
 * GPX file parser: trkseg element parser.
 */
public class TrksegParser extends UserParser {

	private TrackItem track;
	private TrackSegment segment;
	private DataReaderContext trackReaderContext;

	/**
	 * Create parser.
	 * 
	 * @param readerContext reader context
	 */
	public TrksegParser(DataReaderContext readerContext) {
		super(readerContext);
	}

	@Override
	public void startProcessing() {
		IDataItem item = readerContext.peekItem();
		if (!(item instanceof TrackItem)) {
			throw new IllegalStateException("No TrackItem on stack.");
		}
		// Peeked, not popped: the track stays on the stack so TrkParser can pop and store it
		// later.
		track = (TrackItem) readerContext.peekItem();
		segment = new TrackSegment();

		trackReaderContext = new DataReaderContext(readerContext, new IDataStore() {
			@Override
			public void putItem(IDataItem item) {
				// Expects the WaypointItem that WptParser.stopProcessing stores; an item of any
				// other type fails this cast.
				segment.addWaypoint((WaypointItem) item);
			}

			@Override
			public void flush() {
			}
		});
	}

	@Override
	public void stopProcessing() {
		// Runs when the element closes, after all its points; an empty trkseg still adds an empty
		// segment.
		track.addTrackSegment(segment);
	}

	@Override
	public void startElement(String name, String namespace, String uri, IAttributes attrs) {
		if ("trkpt".equals(name)) {
			double lat = getValueAsDouble(attrs.getAttributeValue("lat"), true);
			double lon = getValueAsDouble(attrs.getAttributeValue("lon"), true);
			installParser(new WptParser(trackReaderContext, lat, lon));
		}
	}
}
