/*
 * Gives each parse its own GeocacheParser bound to the supplied reader context.
 */
package garleno.api.groundspeak.xml;

import garleno.common.data.DataReaderContext;
import garleno.common.data.parsers.IUserParserFactory;
import garleno.common.data.parsers.UserParser;

public class GeocacheParserFactory implements IUserParserFactory {

	@Override
	public UserParser createUserParser(DataReaderContext readerContext) {
		return new GeocacheParser(readerContext);
	}
}
