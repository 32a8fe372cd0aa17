package garleno.common.fieldnotes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import garleno.common.app.SiteProfile;
import garleno.common.app.UserProfile;
import garleno.common.data.FieldNoteItem;
import garleno.common.data.FieldNoteType;
import garleno.common.geocaching.GeocacheLogType;
import garleno.common.geocaching.GeocacheSite;
import garleno.common.geocaching.GeocacheSize;
import garleno.common.geocaching.GeocacheType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

/**
 * Import of GPX files as File > Import > "GPX as field notes" runs it: FileReaderService, the GPX
 * and cache parsers over XmlParser, and GpxImportDataStore.
 */
class FieldNoteGpxImportTest {

	@RegisterExtension
	final DialogAnswerer answerer = new DialogAnswerer();

	private UserProfile profile;

	@BeforeEach
	void setUp() {
		// The GC site profile's id 42 marks a GPX log as the profile's own.
		profile = new UserProfile("profile-uuid", "tester");
		profile.addSiteProfile(new SiteProfile(GeocacheSite.GC, "42", "gc-uuid", "me"));
		profile.addSiteProfile(new SiteProfile(GeocacheSite.OP, "op-42", "op-uuid", "me"));
	}

	private List<FieldNoteItem> importGpx(String... names) throws Exception {
		String[] files = new String[names.length];
		for (int i = 0; i < names.length; i++) {
			files[i] = FieldNoteImportUtilsTest.resource(names[i]);
		}
		// The import adds notes from a background thread while the test thread polls, hence the
		// synchronized list.
		List<FieldNoteItem> notes = Collections.synchronizedList(new ArrayList<>());
		// The target is relative to the count before the call, with one ended task per file.
		int done = answerer.getTasksDone() + files.length;
		FieldNoteImportUtils.importGPX(profile, notes, files);
		// the files are read in the background, one after another
		assertTrue(answerer.waitFor(() -> answerer.getTasksDone() >= done, 20000), "GPX import did not end");
		return notes;
	}

	@Test
	void importsOwnLogsAndCacheWaypointsFromGpx10And11() throws Exception {
		// Taken before the import, so Write notes dated now must not be earlier.
		long start = System.currentTimeMillis();
		List<FieldNoteItem> notes = importGpx("gpx10.gpx", "gpx11.gpx");

		// On failure, the message lists every imported note.
		assertEquals(4, notes.size(), FieldNoteImportUtilsTest.describe(notes).toString());

		// GPX 1.0, Groundspeak cache: the profile's own log (finder id 42), signature stripped
		FieldNoteItem gc = notes.get(0);
		assertEquals("GC1AAAA 2024-05-01T19:00:00Z FOUND_IT Nice cache & view!\n\n", FieldNoteImportUtilsTest.describe(gc));
		assertEquals(FieldNoteType.FILE, gc.getFieldNoteType());
		assertEquals(GeocacheSite.GC, gc.getSite());
		assertEquals("Old Oak", gc.getGeocacheName());
		assertEquals("Tester", gc.getGeocacheOwner());
		assertEquals(GeocacheType.TRADI, gc.getType());
		assertEquals(GeocacheSize.SMALL, gc.getSize());
		assertEquals(1.5, gc.getRatingDifficulty());
		assertEquals(2.0, gc.getRatingTerrain());
		assertEquals("Under the root", gc.getHint());

		// a plain waypoint named with a cache code becomes a Write note dated now; "Parking" is skipped
		FieldNoteItem wpt = notes.get(1);
		assertEquals("GC1BBBB", wpt.getGeocacheCode());
		assertEquals("Plain waypoint", wpt.getGeocacheName());
		assertEquals(GeocacheLogType.WRITE_NOTE, wpt.getLogType());
		assertTrue(wpt.getLogDate().getTime() >= start);

		// GPX 1.1: Groundspeak cache in extensions with the own Opencaching.PL log (BBCode signature)
		FieldNoteItem op = notes.get(2);
		assertEquals("OP1234 2024-04-10T12:00:00Z DNF Not today.\n", FieldNoteImportUtilsTest.describe(op));
		assertEquals(GeocacheSite.OP, op.getSite());
		assertEquals("Leśna", op.getGeocacheName());
		assertEquals(GeocacheType.MULTI, op.getType());

		// GPX 1.1: Opencaching geocache element, no logs: Write note with the cache data
		FieldNoteItem oc = notes.get(3);
		assertEquals("OP5678", oc.getGeocacheCode());
		assertEquals(GeocacheLogType.WRITE_NOTE, oc.getLogType());
		assertEquals("Zamek", oc.getGeocacheName());
		assertEquals(GeocacheType.TRADI, oc.getType());
		assertEquals(2.0, oc.getRatingDifficulty());
	}

	@Test
	void cacheOfUnknownSiteEndsTheRead() throws Exception {
		// OC1234 is a valid code, but no item factory serves its site: reading stops there with
		// an error and the notes read before it are kept.
		List<FieldNoteItem> notes = importGpx("unknown_site.gpx");

		// Only the note read before the cache of the unknown site survives.
		assertEquals(1, notes.size());
		assertEquals("GC1AAAA", notes.get(0).getGeocacheCode());
		// and the user is told the read stopped
		assertEquals(1, answerer.getMessages().size(), answerer.getMessages().toString());
	}
}
