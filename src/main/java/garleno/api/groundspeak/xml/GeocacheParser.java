/*
 * Turns a waypoint already read from the stream into a site-specific geocache and fills it from
 * the cache element's child values. startProcessing pops the waypoint, picks the site from the
 * waypoint's name, and creates and initialises the geocache from it. It then pushes the geocache
 * in the waypoint's place, so nested log parsers can peek it. value maps named children onto
 * geocache fields, and a logs element installs a logs parser. stopProcessing pops the stack and
 * stores the geocache.
 */
package garleno.api.groundspeak.xml;

import garleno.common.data.DataReaderContext;
import garleno.common.data.parsers.IAttributes;
import garleno.common.data.parsers.UserParser;
import garleno.common.geocaching.GeocacheMapperUtils;
import garleno.common.geocaching.GeocachingItemFactoryUtils;
import garleno.common.geocaching.RatingUtils;
import garleno.common.items.Geocache;
import garleno.common.items.GeocacheUser;
import garleno.common.items.WaypointItem;

import org.beltelin.utils.AssertUtils;

public class GeocacheParser extends UserParser {
	
	private Geocache geocache;

	public GeocacheParser(DataReaderContext readerContext) {
		super(readerContext);
	}

	@Override
	public void startProcessing() {
		AssertUtils.checkState(readerContext.peekItem() instanceof WaypointItem, "Invalid parser state");
		// Popping removes the waypoint, so after the push below only the geocache represents this
		// point on the stack.
		WaypointItem wpt = (WaypointItem) readerContext.popItem();

		// Pobieranie strony
		String site = GeocachingItemFactoryUtils.getSiteByGeocacheCode(wpt.getName());

		// Utworzenie geocache z odpowiedniej strony
		geocache = GeocachingItemFactoryUtils.createGeocache(site);
		AssertUtils.checkState(geocache != null, "Unknown site");
		geocache.initialize(wpt);
		geocache.setSrcId(getCurrentElementAttrs().getAttributeValue("id"));
		readerContext.pushItem(geocache);
	}

	@Override
	public void stopProcessing() {
		// Storing happens only when the popped item is the same object pushed in startProcessing;
		// otherwise the item is popped and nothing is stored.
		if(geocache == readerContext.popItem()) {
			readerContext.getDataStore().putItem(geocache);
		}
	}

	@Override
	public void startElement(String name, String namespace, String uri, IAttributes attrs) {

		if("logs".equals(name)) {
			installParser(new GeocacheLogsParser(readerContext));
		}
	}
	
	@Override
	public void value(String name, Object value, IAttributes attrs) {

		if("name".equals(name)) {
			geocache.setName(getValueAsString(value));
		} else if("owner".equals(name)) {
			// An owner is created for the geocache's own site; the state check fails if that site
			// has no user factory.
			GeocacheUser owner = GeocachingItemFactoryUtils.createGeocacheUser(geocache.getSite());
			AssertUtils.checkState(owner != null, "Unknown site");
			
			owner.setSrcId(getCurrentElementAttrs().getAttributeValue("id"));
			owner.setUsername(getValueAsString(value));
			geocache.setOwner(owner);
		} else if("type".equals(name)) {
			// Type and container size are translated from raw text by mappers, while difficulty
			// and terrain are converted by RatingUtils from the raw value.
			geocache.setType(GeocacheMapperUtils.getTypeMapper().getMappedValue(getValueAsString(value)));
		} else if("difficulty".equals(name)) {
			geocache.setRatingDifficulty(RatingUtils.valueOf(value));
		} else if("terrain".equals(name)) {
			geocache.setRatingTerrain(RatingUtils.valueOf(value));
		} else if("container".equals(name)) {
			geocache.setSize(GeocacheMapperUtils.getSizeMapper().getMappedValue(getValueAsString(value)));
		} else if("country".equals(name)) {
			geocache.setCountry(getValueAsString(value));
		} else if("state".equals(name)) {
			geocache.setState(getValueAsString(value));
		} else if("long_description".equals(name)) {
			geocache.setDescription(getValueAsString(value));
		} else if("encoded_hints".equals(name)) {
			geocache.setHint(getValueAsString(value));
		}
	}
}
