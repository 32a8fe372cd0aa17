package garleno.common.fieldnotes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import garleno.common.data.FieldNoteItem;
import garleno.common.data.FieldNoteStatus;
import garleno.common.data.FieldNoteType;
import garleno.common.geocaching.GeocacheLogType;
import garleno.common.geocaching.GeocacheSite;
import garleno.common.geocaching.GeocacheSize;
import garleno.common.geocaching.GeocacheType;
import garleno.common.ui.ClipboardService;

import java.net.URI;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

/**
 * Copy and paste of field notes through the system clipboard (the program's own XML and CSV text).
 */
class FieldNotesClipboardUtilsTest {

	@RegisterExtension
	final DialogAnswerer answerer = new DialogAnswerer();

	private static List<String> xml(List<FieldNoteItem> items) {
		return items.stream().map(FieldNotesFormatUtils::toXML).collect(Collectors.toList());
	}

	@Test
	void copiedNotesPasteBackWithAllFields() {
		FieldNoteItem found = new FieldNoteItem();
		found.setFieldNoteType(FieldNoteType.ONLINE);
		found.setFieldNoteStatus(FieldNoteStatus.NEW);
		found.setSite(GeocacheSite.GC);
		found.setGeocacheCode("GC1AAAA");
		found.setGuid("guid-1");
		found.setGeocacheName("Old <Oak> & Son");
		found.setGeocacheOwner("Tester");
		found.setType(GeocacheType.TRADI);
		found.setSize(GeocacheSize.SMALL);
		found.setRatingDifficulty(1.5);
		found.setRatingTerrain(2.0);
		found.setFavPoints(3);
		found.setHint("Under the root");
		found.setLogDate(new Date(1714557600000L));
		found.setLogType(GeocacheLogType.FOUND_IT);
		found.setLogText("  Thanks!\nTFTC  ");
		found.setFavourite(true);
		found.setTag("trip");
		found.setExistingLogChecked(true);
		found.setExistingLogDate(new Date(1714464000000L));
		found.setExistingLogType(GeocacheLogType.DNF);
		found.setNewLogLink(URI.create("https://www.geocaching.com/play/geocache/GC1AAAA/log"));
		FieldNoteItem dnf = new FieldNoteItem();
		dnf.setSite(GeocacheSite.OP);
		dnf.setGeocacheCode("OP1234");
		dnf.setLogDate(new Date(1714464000000L));
		dnf.setLogType(GeocacheLogType.DNF);
		List<FieldNoteItem> items = Arrays.asList(found, dnf);

		FieldNotesClipboardUtils.setContent(items);

		assertTrue(FieldNotesClipboardUtils.hasContent());
		List<FieldNoteItem> pasted = FieldNotesClipboardUtils.getContent();
		assertEquals(xml(items), xml(pasted));
		assertTrue(answerer.getMessages().isEmpty(), answerer.getMessages().toString());
	}

	@Test
	void plainTextLinesPaste() {
		long start = System.currentTimeMillis();
		ClipboardService.getInstance().setContent(String.join("\n",
				"GC1AAAA,2024-05-01T10:00Z,Found it,\"Found, at last\"",
				"GC1BBBB,2024-05-01 12:30,Didn't find it,\"no luck\"",
				"not a cache code, just text",
				"OP1234"));

		assertTrue(FieldNotesClipboardUtils.hasContent());
		List<FieldNoteItem> pasted = FieldNotesClipboardUtils.getContent();

		assertEquals(3, pasted.size());
		assertEquals("GC1AAAA 2024-05-01T10:00:00Z FOUND_IT Found, at last", FieldNoteImportUtilsTest.describe(pasted.get(0)));
		assertEquals(GeocacheLogType.DNF, pasted.get(1).getLogType());
		assertEquals("no luck", pasted.get(1).getLogText());
		// a bare code: Write note dated now
		FieldNoteItem code = pasted.get(2);
		assertEquals("OP1234", code.getGeocacheCode());
		assertEquals(GeocacheSite.OP, code.getSite());
		assertEquals(GeocacheLogType.WRITE_NOTE, code.getLogType());
		assertTrue(code.getLogDate().getTime() >= start - 1000);
	}
}
