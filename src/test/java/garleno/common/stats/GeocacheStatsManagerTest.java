/*
 * Tests how log-text tokens are filled from statistics. It mimics posting: GeocacheStatsManager is
 * built from the notes of one file, and each note is passed to logged() before
 * GeocacheLogTextConverter converts its text. Counts and indexes therefore reflect the notes
 * logged so far, by file, by day and by tag. The tests also check which tokens stay as written,
 * split into invalid tokens and tokens with no value.
 */
package garleno.common.stats;

import static org.junit.jupiter.api.Assertions.assertEquals;

import garleno.common.data.FieldNoteItem;
import garleno.common.geocaching.GeocacheLogTextConverter;
import garleno.common.geocaching.GeocacheLogType;
import garleno.common.geocaching.GeocacheType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Statistics tokens in log texts, resolved as PostFieldNotesAction does while it posts the notes
 * of one file in log-date order: each note is counted, then its text converted.
 */
class GeocacheStatsManagerTest {

	private static FieldNoteItem note(String code, GeocacheType type, GeocacheLogType logType, String date, String tag,
			String text) {
		FieldNoteItem item = new FieldNoteItem();
		item.setGeocacheCode(code);
		item.setGeocacheName("Cache " + code);
		item.setType(type);
		item.setLogType(logType);
		item.setLogDate(Date.from(java.time.Instant.parse(date)));
		item.setTag(tag);
		item.setLogText(text);
		return item;
	}

	@Test
	void tokensCountFileDayAndTag() {
		List<FieldNoteItem> items = Arrays.asList(
				note("GC1", GeocacheType.TRADI, GeocacheLogType.FOUND_IT, "2024-05-01T12:00:00Z", "trip",
						"#$file.index.finds of $file.count.finds, day $day.index/$day.count(tag=trip)"),
				note("GC2", GeocacheType.TRADI, GeocacheLogType.DNF, "2024-05-01T12:03:00Z", " Trip ",
						"$file.count.dnfs DNF of $file.count(tag = TRIP) on the trip"),
				note("GC3", GeocacheType.MULTI, GeocacheLogType.FOUND_IT, "2024-05-01T12:06:00Z", null,
						"$day.count.finds finds today, $file.pct.finds% ($file.pct.finds(offset=10,total=20)%)"),
				note("GC4", GeocacheType.EVENT, GeocacheLogType.ATTENDED, "2024-05-03T12:00:00Z", null,
						"$day.index.finds. today at $cache.name, $total.finds in all, $total.finds.event event"));
		GeocacheStatsManager stats = new GeocacheStatsManager(items);
		GeocacheLogTextConverter converter = new GeocacheLogTextConverter(stats);

		List<String> texts = new ArrayList<>();
		// logged() must come before convert(), or each note's own index and percentage would leave
		// it out.
		for (FieldNoteItem item : items) {
			stats.logged(item);
			texts.add(converter.convert(item.getLogText(), item));
		}

		// Traces: the file has 3 finds (GC1, GC3 and the attended GC4), and GC1 is the first of
		// them. The trip tag matches " Trip " and TRIP, so it counts 2 notes. On the first day GC3
		// makes 2 finds out of the file's 3, which truncates to 66%. With offset 10 and total 20
		// the result is (2+10)/20 = 60%. GC4 is the first find on its own day.
		assertEquals(Arrays.asList(
				"#1 of 3, day 1/2",
				"1 DNF of 2 on the trip",
				"2 finds today, 66% (60%)",
				"1. today at Cache GC4, 3 in all, 1 event"), texts);
	}

	@Test
	void wholePercentAndTotalsNotAvailable() {
		FieldNoteItem item = note("GC1", GeocacheType.TRADI, GeocacheLogType.FOUND_IT, "2024-05-01T10:00:00Z", null,
				"$file.pct.finds(offset=28,total=100)% of $total.finds");
		GeocacheStatsManager stats = new GeocacheStatsManager(Arrays.asList(item));
		// the user's totals could not be had from the site
		stats.setTotalStats(null);
		GeocacheLogTextConverter converter = new GeocacheLogTextConverter(stats);

		stats.logged(item);

		// (1 find + offset 28) / total 100 gives 29%. The $total.finds token stays as written and
		// is reported as empty, not as invalid.
		assertEquals("29% of $total.finds", converter.convert(item.getLogText(), item));
		assertEquals(Arrays.asList("$total.finds"), converter.getEmptyTokens());
	}

	@Test
	void unknownTokensStayAndAreReported() {
		FieldNoteItem item = note("GC1", GeocacheType.TRADI, GeocacheLogType.FOUND_IT, "2024-05-01T10:00:00Z", null,
				"x");
		GeocacheStatsManager stats = new GeocacheStatsManager(Arrays.asList(item));
		GeocacheLogTextConverter converter = new GeocacheLogTextConverter(stats);

		String text = converter.convert("$cache.nme: $file.count(tag) $day.count(tag=none) $cache.name", item);

		// unknown name and bad parameters are invalid, an unknown tag has no value; all stay as written
		assertEquals("$cache.nme: $file.count(tag) $day.count(tag=none) Cache GC1", text);
		assertEquals(Arrays.asList("$cache.nme", "$file.count"), converter.getInvalidTokens());
		assertEquals(Arrays.asList("$day.count"), converter.getEmptyTokens());
	}
}
