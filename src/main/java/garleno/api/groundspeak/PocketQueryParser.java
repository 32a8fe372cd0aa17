/*
 * Reads the pocket query page into PocketQueryMeta objects, kept both in page order and by name,
 * and also extracts the server time. The constructor parses the active queries first and the
 * downloadable ones second. The order matters because the second pass looks queries up by name,
 * merges the waypoint count, days remaining and, if still missing, the generation date into
 * existing objects, and adds only unseen queries. Dates are read as US-locale text in the PST
 * zone. Any layout mismatch throws ParseException with a numeric code.
 */
package garleno.api.groundspeak;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.beltelin.data.parsers.ParseAssert;
import org.beltelin.data.parsers.ParseException;
import org.beltelin.http.URLUtils;
import org.beltelin.utils.AssertUtils;
import org.beltelin.utils.DateUtils;
import org.beltelin.utils.StringUtils;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class PocketQueryParser {
	
	/**
	 * These formatters are shared static instances, so all parsers use the same locale and zone
	 * settings.
	 */
	private static final DateFormat DF_SERVER_TIME = createDateFormat("E, dd MMM yyyy HH:mm:ss");
	private static final DateFormat DF_GENERATED_TIME = createDateFormat("yyyy-MM-dd HH:mm:ss");
	private static final DateFormat DF_GENERATED_TIME_SIMPLE = createDateFormat("yyyy-MM-dd");
		
	private List<PocketQueryMeta> pqList = new LinkedList<PocketQueryMeta>();
	/**
	 * A second query with the same name replaces the first in this map, while the list keeps both.
	 */
	private Map<String, PocketQueryMeta> pqByName = new HashMap<String, PocketQueryMeta>();

	private Date serverTime = null;
	
	private static DateFormat createDateFormat(String format) {
		
		DateFormat df = new SimpleDateFormat(format, Locale.US);
		// Locale.US is needed for the English day and month names in the "E" and "MMM" patterns.
		df.setTimeZone(TimeZone.getTimeZone("PST"));
		
		return df;
	}

	public PocketQueryParser(Element root) throws ParseException {

		parse(root);
	}

	private void parse(Element root) throws ParseException {

		AssertUtils.notNull(root, "Root");

		parseActivePQs(root);
		parseDownloadablePQs(root);
	}

	private void parseActivePQs(Element root) throws ParseException {

		Element div = root.select("div#ActivePQs").first();
		ParseAssert.notNull(div, 1000);
		
		// server time
		Element p = div.select("p").first();
		ParseAssert.notNull(p, 1010);
		
		String text = p.text();
		ParseAssert.notEmpty(text, 1011);
		
		// The search is case-insensitive because the text is lowercased. The 12 added below is the
		// length of "server time:", so the substring keeps only the date text after the label.
		int i = text.toLowerCase().indexOf("server time:");
		ParseAssert.check(i >= 0, 1012);
		
		text = text.substring(i + 12).trim();
		ParseAssert.notEmpty(text, 1013);
		
		serverTime = DateUtils.parseDate(text, DF_SERVER_TIME);
		ParseAssert.notNull(serverTime, 1014);

		Element tabPQ = div.select("table#pqRepeater").first();
		Element tabMyFinds = div.select("table#ctl00_ContentBody_PQListControl1_tblMyFinds").first();
		// At least one of the two tables must exist. A page with only the my-finds table yields no
		// active queries but still a server time.
		ParseAssert.check(null != tabPQ || null != tabMyFinds, 1020);
		
		if (null != tabPQ) {
			
			Elements rows = tabPQ.select("tbody > tr");
			ParseAssert.check(rows.size() > 0, 1021);
	
			int countPQs = 0;
			int countFooters = 0;
			
			for (Element row : rows) {
	
				// Footer rows are counted and skipped; at least one is required after the loop.
				boolean isFooter = "TableFooter".equals(row.attr("class"));
				if (isFooter) {
				
					countFooters++;
					continue;
				}
				
				countPQs++;
				
				Elements cols = row.getElementsByTag("td");
				// Thirteen cells are expected: the name link at index 3, seven day links at
				// indexes 5 to 11, and the generation time at index 12.
				ParseAssert.check(13 == cols.size(), 1022);
	
				// name, guid
				Element a = cols.get(3).getElementsByTag("a").first();
				ParseAssert.notNull(a, 1023);
	
				String name = StringUtils.nvl(a.text(), a.attr("title"));
				ParseAssert.notEmpty(name, 1024);
	
				String link = URLUtils.decode(a.attr("href"));
				
				String guid = URLUtils.getParamValue(link, "guid");						
				ParseAssert.notEmpty(guid, 1025);
				
				PocketQueryMeta pq = new PocketQueryMeta(name, guid);
				
				// days of week run
				for (i = 0; i < 7; i++) {
					
					Element dayA = cols.get(5+i).getElementsByTag("a").first();
					ParseAssert.notNull(dayA, 1026);
					
					String dayLink = URLUtils.decode(dayA.attr("href"));
					
					Integer day = StringUtils.parseInteger(URLUtils.getParamValue(dayLink, "d"));
					Integer opt = StringUtils.parseInteger(URLUtils.getParamValue(dayLink, "opt"));
					
					// Out-of-range or missing values fail with code 1027, so the switch below
					// always hits one of its cases.
					ParseAssert.check(day != null && day >= 0 && day <= 6, 1027);
					ParseAssert.check(opt != null && opt >= 0 && opt <= 1, 1027);
					
					switch (day) {
					
					case 0:
						pq.setCheckedSu(opt == 0);
						break;
					
					case 1:
						pq.setCheckedMo(opt == 0);
						break;
					
					case 2:
						pq.setCheckedTu(opt == 0);
						break;
					
					case 3:
						pq.setCheckedWe(opt == 0);
						break;
					
					case 4:
						pq.setCheckedTh(opt == 0);
						break;
					
					case 5:
						pq.setCheckedFr(opt == 0);
						break;
					
					case 6:
						pq.setCheckedSa(opt == 0);
						break;
					}
				}
				
				// generated
				String generatedStr = cols.get(12).text();
				ParseAssert.notEmpty(generatedStr, 1028);
				
				// A "Never" entry leaves lastGenerated null, so the downloadable pass may still
				// supply a date.
				if (!generatedStr.contains("Never")) {
					
					Date generated = DateUtils.parseDate(generatedStr.trim(), DF_GENERATED_TIME);
					ParseAssert.notNull(generated, 1028);
					
					pq.setLastGenerated(generated);
				}
	
				pq.setActive(true);
				
				pqList.add(pq);
				pqByName.put(pq.getName(), pq);
			}
			
			ParseAssert.check(countPQs == pqList.size(), 1030);
			ParseAssert.check(countFooters > 0, 1031);
		}
	}

	private void parseDownloadablePQs(Element root) throws ParseException {

		Element div = root.select("div#DownloadablePQs").first();
		// The downloadable section and its table are mandatory, unlike the tables in the active
		// section.
		ParseAssert.notNull(div, 1200);
		
		Element tabPQ = div.select("table#uxOfflinePQTable").first();
		ParseAssert.notNull(tabPQ, 1210);
		
		Elements rows = tabPQ.select("tbody > tr");
		ParseAssert.check(rows.size() > 0, 1221);

		int countPQs = 0;
		int countFooters = 0;
		
		for (Element row : rows) {

			boolean isFooter = "TableFooter".equals(row.attr("class"));
			if (isFooter) {
			
				countFooters++;
				continue;
			}
			
			countPQs++;
			
			Elements cols = row.getElementsByTag("td");
			// Six cells are expected: the name link at index 2, the waypoint count at index 4, and
			// the generation text at index 5.
			ParseAssert.check(6 == cols.size(), 1222);

			// name & guid
			Element a = cols.get(2).getElementsByTag("a").first();
			ParseAssert.notNull(a, 1223);

			String name = a.text();
			ParseAssert.notEmpty(name, 1224);

			String link = URLUtils.decode(a.attr("href"));
			
			// This table puts the guid in the "g" parameter rather than "guid".
			String guid = URLUtils.getParamValue(link, "g");						
			ParseAssert.notEmpty(guid, 1225);
			
			boolean created = false;
			
			// When the name already came from the active table, that object is updated and this
			// row's guid is ignored.
			PocketQueryMeta pq = getPQByName(name);
			if (null == pq) {

				pq = new PocketQueryMeta(name, guid);
				created = true;
			}

			// # of geocaches
			Integer waypoints = StringUtils.parseInteger(cols.get(4).text());
			ParseAssert.notNull(waypoints, 1227);
			
			pq.setWaypoints(waypoints);
			
			// generated
			String generatedStr = cols.get(5).text();
			ParseAssert.notEmpty(generatedStr, 1228);
			
			// A date from the active table takes precedence. Only a missing one is filled here,
			// and only to day precision.
			if (null == pq.getLastGenerated()) {
				
				Date generated = DateUtils.parseDate(generatedStr, DF_GENERATED_TIME_SIMPLE);
				ParseAssert.notNull(generated, 1228);
				
				pq.setLastGenerated(generated);
			}
			
			// # of days remaining
			String daysStr = generatedStr.replaceAll("[^\\(]+\\(([0-9]+)[^\\)]+\\)", "$1");
			Integer days = StringUtils.parseInteger(daysStr);
			ParseAssert.notNull(days, 1228);
			
			pq.setDaysRemaining(days);
			
			pq.setDownloadable(true);

			// Objects found by name are already in both collections and must not be added twice.
			if (created) {
				
				pqList.add(pq);
				pqByName.put(pq.getName(), pq);
			}
		}

		// Exactly one footer row is accepted here, whereas the active table accepts any number
		// above zero.
		ParseAssert.check(countFooters == 1, 1230);
	}
	
	public List<PocketQueryMeta> getPQList() {
		return pqList;
	}
	
	public PocketQueryMeta getPQByName(String name) {
		
		// A null name returns null without consulting the map.
		if (null != name) {
			
			return pqByName.get(name);
		}
		
		return null;
	}
	
	public Date getServerTime() {
		return serverTime;
	}
}
