/*
 * Builds per-type geocache counts from a profile statistics table. Each body row becomes a type
 * and count pair. Rows of an expanded tree level replace their parent row so that no count is
 * added twice. The pairs are then written into a GeocacheTypeCounter, and its total is checked
 * against the table footer. The counter is stored only after every check passes, so
 * getGeocacheTypeStats returns null only if construction never succeeded.
 */
package garleno.api.groundspeak;

import garleno.api.groundspeak.mappers.WaypointTypeMapper;
import garleno.common.geocaching.GeocacheType;
import garleno.common.stats.GeocacheTypeCounter;

import java.util.LinkedList;
import java.util.List;

import org.beltelin.data.parsers.ParseAssert;
import org.beltelin.data.parsers.ParseException;
import org.beltelin.utils.AssertUtils;
import org.beltelin.utils.StringUtils;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ProfileGeocachesParser {

	private static final WaypointTypeMapper wptTypeMapper = new WaypointTypeMapper();
	private GeocacheTypeCounter geocacheTypeStats;

	public ProfileGeocachesParser(Element root) throws ParseException {
		
		parse(root);
	}

	private void parse(Element root) throws ParseException {

		AssertUtils.notNull(root, "Root");

		Element main = root.getElementById("ctl00_ContentBody_ProfilePanel1_pnlStats");
		ParseAssert.notNull(main, 1000);
		
		Element table = main.select("table").first();
		ParseAssert.notNull(table, 1100);
		
		Elements trs = table.select("tbody > tr");
		ParseAssert.notNull(trs, 1110);
						
		GeocacheTypeCounter stats = new GeocacheTypeCounter();
		
		// Note: expanded tree levels are returned as separated items
		// Therefore owned traditionals will return 2 elements:
		// - traditionals (cumulative)
		// - owned traditionals
		
		List<Stats> list = new LinkedList<Stats>();
		// Counts consecutive subelement rows; any top-level row resets it to zero.
		int subelementCount = 0;
		
		for (Element tr : trs) {
			
			Elements tds = tr.select("td");
			ParseAssert.notNull(tds, 1200);			
			
			ParseAssert.check(2 == tds.size(), 1201);

			// check for subelements (depth)
			Element a = tds.get(0).getElementsByTag("a").first();
			ParseAssert.notNull(a, 1210);
			
			String id = a.attr("id");
			ParseAssert.notNull(id, 1212);
			
			boolean isSubelement = id.contains("uxSubTaxonomyTypes");			
			if (isSubelement) {
				
				// For rows Traditional 50, then subelements 30 and 20, the first subelement
				// removes the 50. The list keeps 30 and 20, so the footer total of 50 matches.
				// Only the entry immediately before is removed, so subelements must directly
				// follow their parent.
				if (++subelementCount == 1 && list.size() > 0) {
					
					// on the 1st subelement drop the preceding parent element (cumulative value)
					list.remove(list.size() - 1);
				}
			}
			else {
				
				subelementCount = 0;
			}
			
			// geocache type
			Element img = tds.get(0).getElementsByTag("img").first();
			ParseAssert.notNull(img, 1300);
			
			String src = img.attr("src");
			ParseAssert.notNull(src, 1301);
			
			// Reduces the icon path to its file name stem, as in ".../2.gif" becoming "2". An
			// unmapped stem yields null and fails with code 1303.
			String geocacheTypeStr = src.replaceAll(".+/([^.]+).(gif|png)", "$1");
			ParseAssert.notNull(geocacheTypeStr, 1302);
			
			GeocacheType geocacheType = wptTypeMapper.getMappedValue(geocacheTypeStr, null);
			ParseAssert.notNull(geocacheType, 1303);

			// geocache count
			Element span = tds.get(1).getElementsByTag("span").first();
			ParseAssert.notNull(span, 1400);
			
			String text = span.text();
			ParseAssert.notNull(text, 1401);

			// remove thousand separator
			text = text.replace(".", "");
			text = text.replace(",", "");
			ParseAssert.check(StringUtils.notEmpty(text), 1402);
			
			int count = StringUtils.parseInt(text, -1);
			ParseAssert.check(count >= 0, 1403);
			
			list.add(new Stats(geocacheType, count));
		}
		
		// set geocache type values
		for (Stats s : list) {
			
			stats.setValueByGroup(s.geocacheType, s.count);
		}
		
		// compare total count
		Element tr2 = table.select("tfoot > tr").first();
		ParseAssert.notNull(tr2, 1500);
		
		Elements tds = tr2.select("td");
		ParseAssert.notNull(tds, 1502);
		
		ParseAssert.check(2 == tds.size(), 1504);
		
		String totalStr = tds.get(1).text();
		ParseAssert.notNull(totalStr, 1506);
		
		// remove thousand separator
		totalStr = totalStr.replace(".", "");
		totalStr = totalStr.replace(",", "");
		ParseAssert.check(StringUtils.notEmpty(totalStr), 1508);
		
		int totalCount = StringUtils.parseInt(totalStr, -1);
		ParseAssert.check(totalCount >= 0, 1510);
		
		// The footer total must equal the counter's total. A mismatch means rows were missed or
		// counted twice.
		ParseAssert.check(totalCount == stats.getValue(), 1520);
		
		geocacheTypeStats = stats;
	}

	public GeocacheTypeCounter getGeocacheTypeStats() {
		
		return geocacheTypeStats;
	}
	
	/**
	 * Immutable type and count pair buffered in the row list before it is copied into the counter.
	 */
	class Stats {
		
		public final GeocacheType geocacheType;
		public final int count;
		
		public Stats(GeocacheType geocacheType, int count) {
			
			this.geocacheType = geocacheType;
			this.count = count;
			
		}
		
		@Override
		public String toString() {
			
			return String.format("%s: %d", geocacheType, count);
		}
	}
}
