/*
 * Hands each log child element to a new GeocacheLogParser that shares this reader context; other
 * child elements are ignored here.
 */
package garleno.api.groundspeak.xml;

import garleno.common.data.DataReaderContext;
import garleno.common.data.parsers.IAttributes;
import garleno.common.data.parsers.UserParser;

public class GeocacheLogsParser extends UserParser {

	public GeocacheLogsParser(DataReaderContext readerContext) {
		super(readerContext);
	}

	@Override
	public void startElement(String name, String namespace, String uri, IAttributes attrs) {
		
		if("log".equals(name)) {
			installParser(new GeocacheLogParser(readerContext));
		}
	}
}
