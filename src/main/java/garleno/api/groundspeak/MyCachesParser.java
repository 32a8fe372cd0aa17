/*
 * Turns a list of the user's caches into GeocacheItem objects, parsing eagerly in the constructor.
 * It walks the rows of the first table inside divContentMain. For each row it reads the cache type
 * from the icon file name, using a shared WaypointTypeMapper, and reads the name, owner and code
 * from the two spans in the fourth cell. Rows without td cells are skipped. Only items whose code
 * was recognized end up in the list returned by getGeocaches.
 */
package garleno.api.groundspeak;

import garleno.api.groundspeak.mappers.WaypointTypeMapper;
import garleno.common.data.GeocacheItem;
import garleno.common.geocaching.GeocacheType;

import java.util.LinkedList;
import java.util.List;

import org.beltelin.data.parsers.ParseAssert;
import org.beltelin.data.parsers.ParseException;
import org.beltelin.utils.AssertUtils;
import org.beltelin.utils.StringUtils;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class MyCachesParser {
	
	private static final WaypointTypeMapper wptTypeMapper = new WaypointTypeMapper();
	
	private List<GeocacheItem> geocaches = new LinkedList<GeocacheItem>();

	public MyCachesParser(Element root) throws ParseException {
		
		parse(root);
	}

	private void parse(Element root) throws ParseException {
		
		AssertUtils.notNull(root, "Root");

		Element div = root.getElementById("divContentMain");
		ParseAssert.notNull(div, 1000);
		
		Element tab = div.getElementsByTag("table").first();
		// A missing table means an empty listing, not a parse error, and leaves the list empty.
		if (null == tab) {
			
			// no geocaches listed
			return;
		}
		
		Elements rows = tab.select("tbody > tr");
		ParseAssert.notNull(rows, 1020);

		for (Element row : rows) {

			Elements cols = row.getElementsByTag("td");
			// Rows with no td cells, such as header rows, carry no cache data.
			if (0 == cols.size()) {
				
				continue;
			}
			
			// Any data row that does not have exactly eight cells aborts the whole parse with code
			// 1030.
			ParseAssert.check(8 == cols.size(), 1030);
			
			GeocacheItem gc = new GeocacheItem();
			
			// geocache type
			GeocacheType geocacheType = getGeocacheTypeByImg(cols.get(2));			
			gc.setType(geocacheType);
			
			// geocache name
			Elements spans = cols.get(3).select("span");
			ParseAssert.check(2 == spans.size(), 1035);
						
			String cacheName = spans.get(0).text();
			gc.setName(cacheName);
						
			String span = spans.get(1).text();
			if (null != span) {

				// The second span must split on "|" into exactly three parts. For example, "by
				// owner1 | GC12AB | x" gives owner "owner1" and code "GC12AB". Any other part
				// count leaves both unset.
				String[] tokens = span.split("\\|");
				if (null != tokens && 3 == tokens.length) {
					
					// owner
					String owner = tokens[0].trim();
					if (owner.startsWith("by ")) {
						
						owner = owner.replaceFirst("by ", "");
						gc.setOwner(owner);
					}
					
					// geocache code
					String code = tokens[1].trim();
					if (code.startsWith("GC")) {
						
						gc.setCode(code);
					}
				}
			}

			// Items without a code are dropped, so only rows whose second token starts with "GC"
			// are kept.
			if (StringUtils.notEmpty(gc.getCode())) {

				geocaches.add(gc);
			}
		}
	}

	private GeocacheType getGeocacheTypeByImg(Element element) {

		if (null != element) {

			Element img = element.getElementsByTag("img").first();
			if (null != img) {
				
				String src = img.attr("src");
				if (null != src) {
					
					// Reduces the icon path to its file name stem: ".../wpttypes/2.gif" becomes
					// "2". If nothing matches, the whole src goes to the mapper. The mapper is
					// given a null default, so an unknown type yields null rather than an error.
					String geocacheTypeStr = src.replaceAll(".+/([^.]+).(gif|png)", "$1");
					
					return wptTypeMapper.getMappedValue(geocacheTypeStr, null);
				}
			}
		}
		
		return null;
	}
		
	public List<GeocacheItem> getGeocaches() {
		
		return geocaches;
	}
}
