/*
 * Builds one log entry for the geocache on top of the reader context's item stack and attaches it
 * to that geocache when the element ends. startProcessing creates the log through the
 * site-specific factory and takes its source id from the element's id attribute. value fills type,
 * date, finder and text from child values. The geocache is only peeked, never popped, so it stays
 * on the stack for the enclosing parser.
 */
package garleno.api.groundspeak.xml;

import garleno.common.data.DataReaderContext;
import garleno.common.data.parsers.IAttributes;
import garleno.common.data.parsers.UserParser;
import garleno.common.geocaching.GeocachingItemFactoryUtils;
import garleno.common.items.Geocache;
import garleno.common.items.GeocacheLog;
import garleno.common.items.GeocacheUser;

import org.beltelin.utils.AssertUtils;
import org.beltelin.utils.DateUtils;

public class GeocacheLogParser extends UserParser {
	
	private Geocache geocache;
	private GeocacheLog log;	

	public GeocacheLogParser(DataReaderContext readerContext) {
		super(readerContext);
	}

	@Override
	public void startProcessing() {
		// An enclosing parser must already have pushed a Geocache, or this state check fails.
		AssertUtils.checkState(readerContext.peekItem() instanceof Geocache, "Invalid parser state");
		geocache = (Geocache) readerContext.peekItem();
		
		log = GeocachingItemFactoryUtils.createGeocacheLog(geocache.getSite());
		AssertUtils.checkState(log != null, "Unknown site");
		
		log.setSrcId(getCurrentElementAttrs().getAttributeValue("id"));
		log.setGeocache(geocache);
	}

	@Override
	public void stopProcessing() {
		if(geocache != null)
			geocache.addLog(log);
	}

	@Override
	public void value(String name, Object value, IAttributes attrs) {
		
		if("type".equals(name)) {
			log.setType(getValueAsString(value));
		} else if("date".equals(name)) {
			// The date text is parsed as ISO 8601.
			log.setDate(DateUtils.parseDateIso8601(getValueAsString(value)));
		} else if("finder".equals(name)) {
			// The finder is built as a user of the geocache's own site, with its id taken from the
			// current element's id attribute.
			GeocacheUser owner = GeocachingItemFactoryUtils.createGeocacheUser(geocache.getSite());
			AssertUtils.checkState(owner != null, "Unknown site");
			
			owner.setSrcId(getCurrentElementAttrs().getAttributeValue("id"));
			owner.setUsername(getValueAsString(value));
			log.setUser(owner);
		} else if("text".equals(name)) {
			log.setText(getValueAsString(value));
		}
	}
}
