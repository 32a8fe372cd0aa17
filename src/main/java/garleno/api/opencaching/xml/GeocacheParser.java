/*
 * Builds a Geocache from an XML geocache element whose waypoint was already parsed.
 * startProcessing takes the WaypointItem on top of the reader context's item stack, turns it into
 * a site-specific Geocache and pushes that in its place. value then fills fields from child
 * elements, and stopProcessing pops the finished item into the data store. The geocache field and
 * the context stack are shared state, so startProcessing must run before any value call.
 */
package garleno.api.opencaching.xml;

import garleno.api.opencaching.data.OkapiGeocacheTypeMapper;
import garleno.common.data.DataReaderContext;
import garleno.common.data.parsers.IAttributes;
import garleno.common.data.parsers.UserParser;
import garleno.common.geocaching.GeocacheMapperUtils;
import garleno.common.geocaching.GeocachingItemFactoryUtils;
import garleno.common.geocaching.RatingUtils;
import garleno.common.items.Geocache;
import garleno.common.items.WaypointItem;

import org.beltelin.utils.AssertUtils;

public class GeocacheParser extends UserParser {

	private static final OkapiGeocacheTypeMapper typeMapper = new OkapiGeocacheTypeMapper();
	private Geocache geocache;

	public GeocacheParser(DataReaderContext readerContext) {
		super(readerContext);
	}

	@Override
	public void startProcessing() {

		// Get geocache waypoint
		AssertUtils.checkState(readerContext.peekItem() instanceof WaypointItem, "Invalid parser state");
		WaypointItem wpt = (WaypointItem) this.readerContext.popItem();
		// The site is derived from the waypoint name, which is expected to be a geocache code.
		String site = GeocachingItemFactoryUtils.getSiteByGeocacheCode(wpt.getName());

		// Create geocache item
		geocache = GeocachingItemFactoryUtils.createGeocache(site);
		// A code whose site has no known geocache type yields null and stops parsing here.
		AssertUtils.checkState(geocache != null, "Unknown site");
		geocache.initialize(wpt);
		// Keeps the element's "id" attribute as the source identifier.
		geocache.setSrcId(this.getCurrentElementAttrs().getAttributeValue("id"));
		// Pushing the geocache makes it the item that stopProcessing later pops and stores.
		this.readerContext.pushItem(geocache);

	}

	@Override
	public void stopProcessing() {

		// Put geocache into data store
		this.readerContext.getDataStore().putItem(this.readerContext.popItem());

	}

	@Override
	public void value(String name, Object value, IAttributes attrs) {

		// Element names are matched exactly; unknown names are ignored, so the geocache keeps its
		// earlier values.
		if ("name".equals(name)) {
			geocache.setName(this.getValueAsString(value));
		} else if ("owner".equals(name)) {
			// The "owner" value is intentionally not assigned
		} else if ("type".equals(name)) {
			// Raw type and container strings are translated through mappers before being stored.
			geocache.setType(typeMapper.getMappedValue(this.getValueAsString(value)));
		} else if ("difficulty".equals(name)) {
			geocache.setRatingDifficulty(RatingUtils.valueOf(value));
		} else if ("terrain".equals(name)) {
			geocache.setRatingTerrain(RatingUtils.valueOf(value));
		} else if ("container".equals(name)) {
			geocache.setSize(GeocacheMapperUtils.getSizeMapper().getMappedValue(this.getValueAsString(value)));
		} else if ("country".equals(name)) {
			geocache.setCountry(this.getValueAsString(value));
		} else if ("state".equals(name)) {
			geocache.setState(this.getValueAsString(value));
		}

	}

}
