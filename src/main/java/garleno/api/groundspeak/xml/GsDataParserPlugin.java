/*
 * Parser plugin that registers the geocache parser for the cache element under two namespace
 * versions, each entry with its own factory instance. initialize and shutdown do nothing.
 */
package garleno.api.groundspeak.xml;

import garleno.common.data.parsers.DataParserMeta;
import garleno.common.data.parsers.IDataParserPlugin;

public class GsDataParserPlugin implements IDataParserPlugin {

	private static final DataParserMeta parserMeta1 = new DataParserMeta("cache",
			"http://www.groundspeak.com/cache/1/0", new GeocacheParserFactory());

	private static final DataParserMeta parserMeta2 = new DataParserMeta("cache",
			"http://www.groundspeak.com/cache/1/0/1", new GeocacheParserFactory());

	@Override
	public void initialize() {
	}

	@Override
	public void shutdown() {
	}

	@Override
	public String getName() {
		return "Groundspeak Data Parser Plugin";
	}

	@Override
	public DataParserMeta[] getDataParserMeta() {
		// A new array is built on each call, so a caller changing the array does not affect the
		// plugin's stored entries.
		return new DataParserMeta[] { parserMeta1, parserMeta2 };
	}
}
