/*
 * Returns a new GpxParser bound to the given reader context on each call, so separate parse runs
 * share no parser state.
 */
package garleno.files.gpx;

import garleno.common.data.DataReaderContext;
import garleno.common.data.parsers.IUserParserFactory;
import garleno.common.data.parsers.UserParser;

/**
 * Parser factory.
 */
public class GpxParserFactory implements IUserParserFactory {

	@Override
	public UserParser createUserParser(DataReaderContext readerContext) {
		return new GpxParser(readerContext);
	}
}
