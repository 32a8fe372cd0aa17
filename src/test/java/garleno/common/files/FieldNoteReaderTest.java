package garleno.common.files;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import garleno.common.data.FieldNoteItem;
import garleno.common.fieldnotes.FieldNotesDateUtils;
import garleno.common.geocaching.GeocacheLogType;
import garleno.common.geocaching.GeocacheSite;

import java.nio.file.Paths;
import java.time.Instant;
import java.util.Date;
import java.util.List;

import org.beltelin.data.parsers.ParseException;
import org.junit.jupiter.api.Test;

/**
 * Reads a Garmin geocache_visits.txt (UTF-16LE with BOM) the way the field-notes import does.
 */
class FieldNoteReaderTest {

	@Test
	void readsGarminFileUpToTheLineWithABadDate() throws Exception {
		String filename = Paths.get(getClass().getResource("/fieldnotes/geocache_visits.txt").toURI()).toString();
		FieldNoteReader reader = new FieldNoteReader(true, FieldNotesDateUtils.createDateParser());

		// The fourth note's date "12 June 2023" matches no format: strict mode stops with code 1120.
		ParseException pe = assertThrows(ParseException.class, () -> reader.readFile(filename));
		assertEquals(1120, pe.getCode());

		List<FieldNoteItem> items = reader.getItems();
		assertEquals(3, items.size());

		assertNote(items.get(0), "GC1A2B3", GeocacheSite.GC, "2023-06-10T08:15:00Z", GeocacheLogType.FOUND_IT,
				"Nice cache, thanks!");
		assertNote(items.get(1), "OP9XYZ", GeocacheSite.OP, "2023-06-11T17:42:30Z", GeocacheLogType.DNF,
				String.format("Searched for half an hour.%nMuggles everywhere."));
		assertNote(items.get(2), "GC4D5E6", GeocacheSite.GC, "2023-06-12T09:05:00Z", GeocacheLogType.WRITE_NOTE,
				"Log book is full");
	}

	private static void assertNote(FieldNoteItem item, String code, GeocacheSite site, String gmtDate,
			GeocacheLogType logType, String text) {
		assertEquals(code, item.getGeocacheCode());
		assertEquals(site, item.getSite());
		assertEquals(Date.from(Instant.parse(gmtDate)), item.getLogDate());
		assertEquals(logType, item.getLogType());
		assertEquals(text, item.getLogText());
	}
}
