/*
 * Tests that clipboard text becomes field notes, one candidate per line. Lines with a code, date,
 * log type and quoted text become full notes. A line that is only a cache code becomes a
 * write-note dated now, and plain text is dropped.
 */
package garleno.common.fieldnotes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import garleno.common.data.FieldNoteItem;
import garleno.common.geocaching.GeocacheLogType;
import garleno.common.geocaching.GeocacheSite;
import garleno.common.ui.ClipboardService;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

/**
 * Paste of plain text lines as field notes through the system clipboard.
 */
class FieldNotesClipboardUtilsTest {

	@RegisterExtension
	final DialogAnswerer answerer = new DialogAnswerer();

	@Test
	void plainTextLinesPaste() {
		long start = System.currentTimeMillis();
		// Covers an ISO date with a quoted comma in the text, a date with a space and no zone, a
		// line with no cache code, and a bare OP code.
		ClipboardService.getInstance().setContent(String.join("\n",
				"GC1AAAA,2024-05-01T10:00Z,Found it,\"Found, at last\"",
				"GC1BBBB,2024-05-01 12:30,Didn't find it,\"no luck\"",
				"not a cache code, just text",
				"OP1234"));

		assertTrue(FieldNotesClipboardUtils.hasContent());
		List<FieldNoteItem> pasted = FieldNotesClipboardUtils.getContent();

		// Three notes from four lines: the plain-text line gives none.
		assertEquals(3, pasted.size());
		assertEquals("GC1AAAA 2024-05-01T10:00:00Z FOUND_IT Found, at last", FieldNoteImportUtilsTest.describe(pasted.get(0)));
		assertEquals(GeocacheLogType.DNF, pasted.get(1).getLogType());
		assertEquals("no luck", pasted.get(1).getLogText());
		// a bare code: Write note dated now
		FieldNoteItem code = pasted.get(2);
		assertEquals("OP1234", code.getGeocacheCode());
		assertEquals(GeocacheSite.OP, code.getSite());
		assertEquals(GeocacheLogType.WRITE_NOTE, code.getLogType());
		// The date only has to be no more than a second before the test started, which allows for
		// clock granularity.
		assertTrue(code.getLogDate().getTime() >= start - 1000);
	}
}
