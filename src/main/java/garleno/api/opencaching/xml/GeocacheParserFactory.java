/*
 * Creates a new GeocacheParser bound to the given reader context each time one is requested.
 */
package garleno.api.opencaching.xml;

import garleno.common.data.DataReaderContext;
import garleno.common.data.parsers.IUserParserFactory;
import garleno.common.data.parsers.UserParser;

public class GeocacheParserFactory implements IUserParserFactory {

	@Override
	public UserParser createUserParser(DataReaderContext readerContext) {
		return new GeocacheParser(readerContext);
	}

}
