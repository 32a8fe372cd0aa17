/*
 * Feeds a saved listing page, and an inline page that is not a listing, through GeocacheParser
 * with a day-first date preference. It checks the fields read from the found listing and the
 * exception raised for the other page.
 */
package garleno.api.groundspeak;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import garleno.common.data.GeocacheItem;
import garleno.common.geocaching.GeocacheLogType;

import java.io.InputStream;

import org.beltelin.data.parsers.ParseException;
import org.beltelin.utils.DateUtils;
import org.jsoup.Jsoup;
import org.junit.jupiter.api.Test;

/**
 * The listing page parser: the user's existing log from the found-status block, and a page that
 * is not a listing.
 */
class GeocacheParserTest {

	/**
	 * Each test gets fresh preferences holding a day/month/year date pattern.
	 */
	private static PreferencesMeta prefs() {
		PreferencesMeta prefs = new PreferencesMeta();
		prefs.setDateFormat("dd/MM/yyyy");
		return prefs;
	}

	@Test
	void readsExistingLogTypeFromAbsoluteImageLink() throws Exception {
		try (InputStream in = getClass().getResourceAsStream("/gc/cache-found.html")) {
			// The base URI given to Jsoup lets relative links on the page resolve to absolute
			// ones, and the new log link is compared against that absolute form.
			GeocacheItem gc = new GeocacheParser(
					Jsoup.parse(in, "UTF-8", "https://www.geocaching.com/seek/cache_details.aspx?wp=GC5E6F7"),
					prefs()).getGeocache();
			assertEquals("GC5E6F7", gc.getCode());
			assertEquals("SeaGull", gc.getOwner());
			assertEquals(GeocacheLogType.FOUND_IT, gc.getExistingLogType());
			assertEquals("2026-06-14", DateUtils.formatDate(gc.getExistingLogDate()));
			assertEquals("https://www.geocaching.com/seek/log.aspx?ID=1560705&lcn=1", gc.getNewLogLink().toString());
		}
	}

	@Test
	void pageWithoutListingFailsWithParseException() {
		// Parsing already fails in the constructor, before getGeocache is called.
		ParseException e = assertThrows(ParseException.class, () -> new GeocacheParser(
				Jsoup.parse("<html><body><h1>Error</h1></body></html>", "https://www.geocaching.com/"), prefs()));
		assertEquals(1000, e.getCode());
	}
}
