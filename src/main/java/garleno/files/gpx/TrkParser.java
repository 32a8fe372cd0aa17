/*
 * Parses a trk element into a TrackItem: it pushes the track on the reader context's item stack,
 * gives each trkseg child to a TrksegParser that reads the track from that stack, sets the name
 * value, and at the end pops the track into the data store.
 */
package garleno.files.gpx;

import garleno.common.data.DataReaderContext;
import garleno.common.data.parsers.IAttributes;
import garleno.common.data.parsers.UserParser;
import garleno.common.items.TrackItem;

/**
 * GPX file parser: trk element parser.
 */
public class TrkParser extends UserParser {

	private TrackItem track;

	/**
	 * Create parser.
	 * 
	 * @param readerContext reader context
	 */
	public TrkParser(DataReaderContext readerContext) {
		super(readerContext);
	}

	@Override
	public void startProcessing() {
		track = new TrackItem();
		// The push must come before any trkseg child starts, since TrksegParser peeks the stack
		// and throws when no TrackItem is on top.
		readerContext.pushItem(track);
	}

	@Override
	public void stopProcessing() {
		readerContext.getDataStore().putItem(readerContext.popItem());
	}

	@Override
	public void startElement(String name, String namespace, String uri, IAttributes attrs) {
		if ("trkseg".equals(name)) {
			installParser(new TrksegParser(readerContext));
		}
	}

	@Override
	public void value(String name, Object value, IAttributes attrs) {
		if ("name".equals(name)) {
			track.setName(getValueAsString(value));
		}
	}
}
