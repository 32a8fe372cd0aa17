/*
 * A single test builds fourteen notes and then runs each FieldNoteChecker rule over the same list.
 * Each note differs from a valid base in one way, such as a missing log type, a blank text, an old
 * date, a long text, a password, a mismatched cache type, a skipped status, a bad template token
 * or a missing cache type. The flagged notes are compared by geocache code in list order, so the
 * assertions also fix which notes each rule must leave alone.
 */
package garleno.common.fieldnotes;

import static org.junit.jupiter.api.Assertions.assertEquals;

import garleno.common.data.FieldNoteItem;
import garleno.common.data.FieldNoteItemIterator;
import garleno.common.data.FieldNoteStatus;
import garleno.common.geocaching.GeocacheLogType;
import garleno.common.geocaching.GeocacheSite;
import garleno.common.geocaching.GeocacheType;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * Checks made before posting: the rules FieldNoteChecker applies.
 */
class FieldNoteCheckerTest {

	/**
	 * One day in milliseconds: 24 × 60 × 60 × 1000 = 86400000.
	 */
	private static final long DAY = 86400000L;

	/**
	 * This builds the shared base note: a new note on the GC site, for a traditional cache, dated
	 * now. Each test note then changes one field from this base.
	 */
	private static FieldNoteItem note(String code, GeocacheLogType logType, String text) {
		FieldNoteItem item = new FieldNoteItem();
		item.setGeocacheCode(code);
		item.setSite(GeocacheSite.GC);
		item.setFieldNoteStatus(FieldNoteStatus.NEW);
		item.setType(GeocacheType.TRADI);
		item.setLogType(logType);
		item.setLogDate(new Date());
		item.setLogText(text);
		return item;
	}

	/**
	 * The same list is passed to the iterator twice. The rule's result is mapped to codes, so the
	 * order of the list is kept in the comparison.
	 */
	private static List<String> flagged(IFieldNoteCheckRule rule, List<FieldNoteItem> items) {
		return rule.check(new FieldNoteItemIterator(items, items)).stream().map(FieldNoteItem::getGeocacheCode)
				.collect(Collectors.toList());
	}

	@Test
	void rulesFlagTheirNotes() {
		FieldNoteItem noType = note("GC0", null, "x");
		FieldNoteItem blank = note("GC1", GeocacheLogType.DNF, "  \n ");
		FieldNoteItem oldMaint = note("GC2", GeocacheLogType.NEEDS_MAINT, "wet");
		// This note is dated two days back. Rule 2 flags GC2 but not GC2B, which is dated now.
		oldMaint.setLogDate(new Date(System.currentTimeMillis() - 2 * DAY));
		FieldNoteItem todayMaint = note("GC2B", GeocacheLogType.NEEDS_ARCH, "gone");
		FieldNoteItem oldDisable = note("GC3", GeocacheLogType.DISABLE_LISTING, "off");
		oldDisable.setLogDate(new Date(System.currentTimeMillis() - 2 * DAY));
		// The text is 5000 "a" characters, and rule 4, built for the GC site, flags only this
		// note.
		FieldNoteItem longText = note("GC4", GeocacheLogType.FOUND_IT, String.join("", Collections.nCopies(5000, "a")));
		FieldNoteItem password = note("GC5", GeocacheLogType.FOUND_IT, "x");
		password.setPasswordRequired(true);
		FieldNoteItem foundEvent = note("GC6", GeocacheLogType.FOUND_IT, "x");
		foundEvent.setType(GeocacheType.EVENT);
		FieldNoteItem attendedTradi = note("GC6B", GeocacheLogType.ATTENDED, "x");
		FieldNoteItem posted = note("GC7", GeocacheLogType.FOUND_IT, "x");
		// SKIPPED is the one non-NEW status in the list, and rule 7 flags only this note.
		posted.setFieldNoteStatus(FieldNoteStatus.SKIPPED);
		// "$cache.nme" is not a known token, and GC10B calls index without the tag value that
		// GC10C gives it. Rule 10 flags both of those notes but not GC10C.
		FieldNoteItem unknownToken = note("GC10", GeocacheLogType.FOUND_IT, "My $cache.nme find");
		FieldNoteItem badParam = note("GC10B", GeocacheLogType.FOUND_IT, "Find $file.index(tag)");
		FieldNoteItem goodToken = note("GC10C", GeocacheLogType.FOUND_IT, "Find $file.index(tag=trip) at $cache.name");
		FieldNoteItem noCacheType = note("GC11", GeocacheLogType.FOUND_IT, "x");
		noCacheType.setType(null);
		List<FieldNoteItem> items = Arrays.asList(noType, blank, oldMaint, todayMaint, oldDisable, longText, password,
				foundEvent, attendedTradi, posted, unknownToken, badParam, goodToken, noCacheType);

		assertEquals(Arrays.asList("GC0"), flagged(new FieldNoteCheckRule0(), items));
		assertEquals(Arrays.asList("GC1"), flagged(new FieldNoteCheckRule1(), items));
		assertEquals(Arrays.asList("GC2"), flagged(new FieldNoteCheckRule2(), items));
		assertEquals(Arrays.asList("GC3"), flagged(new FieldNoteCheckRule3(), items));
		assertEquals(Arrays.asList("GC4"), flagged(new FieldNoteCheckRule4(GeocacheSite.GC), items));
		assertEquals(Arrays.asList("GC5"), flagged(new FieldNoteCheckRule5(), items));
		// Rule 6 flags the event found with FOUND_IT and the traditional cache logged as ATTENDED.
		// It also flags the notes with no log type, the maintenance and archive logs, and the
		// disable log, and it passes all the others.
		assertEquals(Arrays.asList("GC0", "GC2", "GC2B", "GC3", "GC6", "GC6B"), flagged(new FieldNoteCheckRule6(), items));
		assertEquals(Arrays.asList("GC7"), flagged(new FieldNoteCheckRule7(), items));
		assertEquals(Arrays.asList("GC10", "GC10B"), flagged(new FieldNoteCheckRule10(), items));
		// a missing cache type matters only when some log uses the total statistics
		assertEquals(Collections.emptyList(), flagged(new FieldNoteCheckRule11(), items));
		// The lists hold the note objects themselves, so this change is seen by the next check.
		// Now a log uses $total.finds, and rule 11 flags GC11, the note without a cache type.
		noType.setLogText("My find no. $total.finds");
		assertEquals(Arrays.asList("GC11"), flagged(new FieldNoteCheckRule11(), items));
	}
}
