/*
 * Plugin that advertises two parser entries for the gpx element, one per GPX namespace; both hand
 * parsing to a GpxParserFactory, so the same parser handles either schema version.
 */
package garleno.files.gpx;

import garleno.common.data.parsers.DataParserMeta;
import garleno.common.data.parsers.IDataParserPlugin;

/**
 * GPX file parser plugin.
 */
public class GpxFileParserPlugin implements IDataParserPlugin {

	/** GPX v1.0 parser meta-data. */
	private static final DataParserMeta metaGPX10 = new DataParserMeta("gpx",
			"http://www.topografix.com/GPX/1/0", new GpxParserFactory());

	/** GPX v1.1 parser meta-data. */
	private static final DataParserMeta metaGPX11 = new DataParserMeta("gpx",
			"http://www.topografix.com/GPX/1/1", new GpxParserFactory());

	@Override
	public void initialize() {
		// do nothing
	}

	@Override
	public void shutdown() {
		// do nothing
	}

	@Override
	public String getName() {
		return "GPX File Parser Plugin";
	}

	@Override
	public DataParserMeta[] getDataParserMeta() {
		// A new array is built on each call, so a caller changing it leaves the plugin's entries
		// untouched.
		return new DataParserMeta[] {metaGPX10, metaGPX11};
	}
}
