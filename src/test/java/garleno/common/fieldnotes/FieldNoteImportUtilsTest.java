/*
 * Tests that importing Garmin visit files fills a note list, sorted and deduplicated, and that the
 * deduplication rules keep only the newest note per key. Each import test compares its result with
 * VISITS, using describe() to turn every note into code, formatted date, log type name and text.
 * DialogAnswerer records the message boxes the import opens, so tests can count and read them. The
 * visit-on-import preference is set by one test and put back to default after each, so the other
 * test sees it off.
 */
package garleno.common.fieldnotes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import garleno.common.data.FieldNoteItem;
import garleno.common.geocaching.GeocacheLogType;
import garleno.common.geocaching.GeocacheSite;
import garleno.common.ui.preferences.PreferenceStoreManager;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

/**
 * Import of Garmin geocache_visits.txt files as File > Import and a dropped file run it, and the
 * deduplication rules it applies.
 */
class FieldNoteImportUtilsTest {

	/**
	 * Preference key read by the import; tearDown resets it so its value never leaks into the next
	 * test.
	 */
	private static final String VISIT_ON_IMPORT = "garleno.preferences.fieldnotes.visit_on_import";

	@RegisterExtension
	final DialogAnswerer answerer = new DialogAnswerer();

	@AfterEach
	void tearDown() {
		PreferenceStoreManager.getStore().setToDefault(VISIT_ON_IMPORT);
	}

	static String resource(String name) throws Exception {
		// Turns the classpath resource into a file system path, because importFieldNotes takes
		// file paths as strings.
		return Paths.get(FieldNoteImportUtilsTest.class.getResource("/fieldnotes-data/" + name).toURI()).toString();
	}

	static String describe(FieldNoteItem item) {
		// One line per note, such as "GC1CCCC <date> NEEDS_ARCH Gone", so whole lists compare with
		// a single assertEquals and a failure shows every field.
		return String.format("%s %s %s %s", item.getGeocacheCode(), FieldNotesFormatUtils.formatDate(item.getLogDate()),
				item.getLogType().name(), item.getLogText());
	}

	static List<String> describe(List<FieldNoteItem> items) {
		return items.stream().map(FieldNoteImportUtilsTest::describe).collect(Collectors.toList());
	}

	/**
	 * The expected notes in log-date order, shared by both import tests. The OP9XYZ text uses %n,
	 * so its line break matches the platform separator that describe() will show. The two GC1BBBB
	 * DNFs are more than a day apart, so rule 3 keeps both.
	 */
	private static final List<String> VISITS = Arrays.asList(
			"GC1BBBB 2024-05-01T10:05:00Z DNF Again no luck",
			String.format("OP9XYZ 2024-05-01T17:42:30Z DNF Searched for half an hour.%nMuggles everywhere."),
			"GC1AAAA 2024-05-02T10:00:00Z FOUND_IT Found again",
			"GC1CCCC 2024-05-02T11:00:00Z NEEDS_MAINT Still wet",
			"GC1CCCC 2024-05-02T11:30:00Z NEEDS_ARCH Gone",
			"GC1EVNT 2024-05-03T07:00:00Z WILL_ATTEND Coming for sure",
			"GC1BBBB 2024-05-03T09:00:00Z DNF Next try, no luck");

	@Test
	void importsVisitsSortedDeduplicatedWithVisitOption() throws Exception {
		PreferenceStoreManager.getStore().setValue(VISIT_ON_IMPORT, true);
		List<FieldNoteItem> notes = new ArrayList<>();
		notes.add(new FieldNoteItem()); // replaced by the import

		// importFieldNotes replaces the list's contents, which is why the placeholder note must
		// not appear in the result.
		FieldNoteImportUtils.importFieldNotes(notes, new String[] { resource("geocache_visits.txt") });

		assertEquals(VISITS, describe(notes));
		// one notice for each of the four rules that removed something
		assertEquals(4, answerer.getMessages().size(), answerer.getMessages().toString());
		for (FieldNoteItem item : notes) {
			// With the option on, only the two DNF visits have visit-trackables off; every other
			// type has it on.
			assertEquals(item.getLogType() != GeocacheLogType.DNF, item.getVisitTrackables(), describe(item));
		}
	}

	@Test
	void fileWithBadLineIsReportedAndSkipped() throws Exception {
		List<FieldNoteItem> notes = new ArrayList<>();

		// The two bad files come first, so their error notices are the first two messages and the
		// good file is still imported after them.
		FieldNoteImportUtils.importFieldNotes(notes,
				new String[] { resource("bad_fields.txt"), resource("bad_date.txt"), resource("geocache_visits.txt") });

		// too few fields (1000) and a bad date (1120) each drop their whole file
		List<String> messages = answerer.getMessages();
		assertTrue(messages.get(0).contains("bad_fields.txt") && messages.get(0).contains("1000"), messages.get(0));
		assertTrue(messages.get(1).contains("bad_date.txt") && messages.get(1).contains("1120"), messages.get(1));
		assertEquals(VISITS, describe(notes));
		// The second visit, OP9XYZ, must carry the OP site rather than GC.
		assertEquals(GeocacheSite.OP, notes.get(1).getSite());
		// visit option off by default
		assertTrue(notes.stream().noneMatch(FieldNoteItem::getVisitTrackables));
	}

	private static FieldNoteItem note(String code, String guid, GeocacheLogType type, long minute) {
		FieldNoteItem item = new FieldNoteItem();
		item.setGeocacheCode(code);
		item.setGuid(guid);
		item.setLogType(type);
		// Minutes are offsets from a fixed instant, so minute 2880 is exactly two days after
		// minute 0.
		item.setLogDate(new Date(1714564800000L + minute * 60000L)); // 2024-05-01T12:00Z + minutes
		item.setLogText(code + "@" + minute);
		return item;
	}

	/**
	 * The deduplicator removes notes from the list it is given, so the mutable copy is read
	 * afterwards. groups is the value deduplicate() must return; each case below sets it to the
	 * number of keys that held more than one note.
	 */
	private static List<String> dedup(IFieldNoteDedupRule rule, int groups, FieldNoteItem... items) {
		List<FieldNoteItem> list = new ArrayList<>(Arrays.asList(items));
		assertEquals(groups, new FieldNoteDeduplicator(list).deduplicate(rule), rule.getClass().getSimpleName());
		return list.stream().map(FieldNoteItem::getLogText).collect(Collectors.toList());
	}

	@Test
	void dedupRulesKeepNewestPerKey() {
		// Rule 1: found it, attended and webcam count as one find per cache (or GUID); other types stay.
		assertEquals(Arrays.asList("GC1@3", "GC2@1", "GC1@4", "null@6"), dedup(new FieldNoteDedupRule1(), 2,
				note("GC1", null, GeocacheLogType.FOUND_IT, 2), note("GC1", null, GeocacheLogType.DNF, 3),
				note("GC2", null, GeocacheLogType.FOUND_IT, 1), note("GC1", null, GeocacheLogType.WEBCAM_PHOTO_TAKEN, 4),
				note(null, "g-1", GeocacheLogType.ATTENDED, 5), note(null, "g-1", GeocacheLogType.FOUND_IT, 6)));
		// Rule 2: will attend, newest wins regardless of list order.
		assertEquals(Arrays.asList("EV1@9"), dedup(new FieldNoteDedupRule2(), 1,
				note("EV1", null, GeocacheLogType.WILL_ATTEND, 9), note("EV1", null, GeocacheLogType.WILL_ATTEND, 2)));
		// Rule 3: DNFs collapse within one day only.
		assertEquals(Arrays.asList("GC1@2", "GC1@2880"), dedup(new FieldNoteDedupRule3(), 1,
				note("GC1", null, GeocacheLogType.DNF, 1), note("GC1", null, GeocacheLogType.DNF, 2),
				note("GC1", null, GeocacheLogType.DNF, 2880)));
		// Rule 4: one note per cache and type among needs maintenance / needs archive.
		assertEquals(Arrays.asList("GC1@2", "GC1@3"), dedup(new FieldNoteDedupRule4(), 1,
				note("GC1", null, GeocacheLogType.NEEDS_MAINT, 1), note("GC1", null, GeocacheLogType.NEEDS_MAINT, 2),
				note("GC1", null, GeocacheLogType.NEEDS_ARCH, 3)));
	}
}
