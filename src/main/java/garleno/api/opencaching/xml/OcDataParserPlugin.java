/*
 * Registers the geocache parser with the parser framework. getDataParserMeta returns one
 * descriptor pairing the element name "geocache" and a namespace with a GeocacheParserFactory;
 * initialize and shutdown do nothing.
 */
package garleno.api.opencaching.xml;

import garleno.common.data.parsers.DataParserMeta;
import garleno.common.data.parsers.IDataParserPlugin;

public class OcDataParserPlugin implements IDataParserPlugin {

	private static final DataParserMeta parserMeta = new DataParserMeta("geocache",
			"http://geocaching.com.au/geocache/1", new GeocacheParserFactory());

	@Override
	public void initialize() {
		// nothing to do
	}

	@Override
	public void shutdown() {
		// nothing to do
	}

	@Override
	public String getName() {
		return "OC Data Parser Plugin";
	}

	@Override
	public DataParserMeta[] getDataParserMeta() {
		// A new array is built on each call, so a caller writing into it cannot change what later
		// calls return.
		return new DataParserMeta[] { parserMeta };
	}

}
