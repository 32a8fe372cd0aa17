package garleno.api.groundspeak.ui.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import garleno.api.groundspeak.GcWebService;
import garleno.common.Messages;
import garleno.common.app.SiteProfile;
import garleno.common.app.StorageService;
import garleno.common.app.UserProfile;
import garleno.common.data.FieldNoteItem;
import garleno.common.data.FieldNoteItemIterator;
import garleno.common.data.FieldNoteStatus;
import garleno.common.data.GeocacheItem;
import garleno.common.fieldnotes.FieldNoteSignatureManager;
import garleno.common.geocaching.GeocacheLogType;
import garleno.common.geocaching.GeocacheSite;
import garleno.common.geocaching.GeocacheSize;
import garleno.common.geocaching.GeocacheType;
import garleno.common.plugins.AsyncContext;
import garleno.common.ws.ActionTestSupport;
import garleno.common.ws.ActionTestSupport.Message;
import garleno.http.WebClientManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.beltelin.http.RequestUtils;
import org.beltelin.http.WebResponse;
import org.beltelin.utils.DateUtils;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The geocaching.com jobs of the field-notes view, each through its action as the view runs it,
 * against the stand-in (stubs/start.sh, data in stubs/gc-data.json). Each test uses caches and
 * drafts no other test depends on: posting takes GC5E6F7 and its draft LD3CD4E, the test mode
 * GC7A8B9.
 */
class GcActionsTest {

	private static UserProfile profile;

	private static final AsyncContext CTX = new AsyncContext(null);

	static UserProfile loggedInProfile() throws Exception {
		UserProfile p = new UserProfile(UUID.randomUUID().toString(), "h3-" + System.nanoTime());
		try (GcWebService ws = new GcWebService(p)) {
			ws.login(CTX, "FieldNoteFan", "secret123");
			p.addSiteProfile(ws.getUserInfo(CTX));
		}
		return p;
	}

	@BeforeAll
	static void login() throws Exception {
		profile = loggedInProfile();
	}

	private static FieldNoteItem note(String code, String refCode, GeocacheLogType type, String date, String text) {
		FieldNoteItem item = new FieldNoteItem();
		item.setSite(GeocacheSite.GC);
		item.setGeocacheCode(code);
		item.setRefCode(refCode);
		item.setLogType(type);
		item.setLogDate(DateUtils.parseDate(date, "yyyy-MM-dd HH:mm"));
		item.setLogText(text);
		return item;
	}

	private static GeocacheItem geocache(String code) throws Exception {
		try (GcWebService ws = new GcWebService(profile)) {
			return ws.getGeocacheByCode(CTX, code);
		}
	}

	private static String page(String url) throws Exception {
		try (WebResponse response = WebClientManager.getInstance().getClient(profile).execute(RequestUtils.get(url))) {
			return response.getContentText();
		}
	}

	@Test
	void getFieldNotesDownloadsDraftsWithText() throws Exception {
		int drafts;
		try (GcWebService ws = new GcWebService(profile)) {
			drafts = ws.getFieldNotes(CTX).size();
		}
		// more than one page of 20
		assertTrue(drafts > 20, "drafts: " + drafts);
		List<FieldNoteItem> items = new ArrayList<>();
		ActionTestSupport.run(new GetFieldNotesAction(profile, items));

		// of the two "Will attend" drafts of GC6F7A8 the newer one stays
		assertEquals(drafts - 1, items.size());
		assertTrue(items.stream().anyMatch(n -> "LD5WA02".equals(n.getRefCode())));
		assertFalse(items.stream().anyMatch(n -> "LD5WA01".equals(n.getRefCode())));

		Map<String, FieldNoteItem> byRef = items.stream()
				.collect(Collectors.toMap(FieldNoteItem::getRefCode, Function.identity()));
		FieldNoteItem dnf = byRef.get("LD2BC3D");
		assertEquals("GC2B3C4", dnf.getGeocacheCode());
		assertEquals(GeocacheLogType.DNF, dnf.getLogType());
		assertEquals("2026-11-29", DateUtils.formatDate(dnf.getLogDate()));
		// the full text comes from the detail route; the list gives a preview of 40 characters
		assertEquals("No luck today, the final stage was covered in snow. Will come back in spring.",
				dnf.getLogText());
		assertEquals(GeocacheSite.GC, dnf.getSite());
	}

	@Test
	void getGeocacheSetsDetailsAndStatusAndReportsPremiumAndUnknownCaches() {
		FieldNoteItem fresh = note("GC2B3C4", null, GeocacheLogType.DNF, "2026-11-29 10:30", "x");
		FieldNoteItem found = note("GC5E6F7", null, GeocacheLogType.FOUND_IT, "2026-12-01 16:45", "x");
		FieldNoteItem premium = note("GC4D5E6", null, GeocacheLogType.FOUND_IT, "2026-12-01 16:45", "x");
		FieldNoteItem unknown = note("GC0ZZZZ", null, GeocacheLogType.FOUND_IT, "2026-12-01 16:45", "x");

		List<Message> messages = ActionTestSupport.run(
				new GetGeocacheAction(profile, Arrays.asList(fresh, found, premium, unknown)));

		assertEquals("Three Bridges Walk", fresh.getGeocacheName());
		assertEquals("RiverRat", fresh.getGeocacheOwner());
		assertEquals(GeocacheType.MULTI, fresh.getType());
		assertEquals(GeocacheSize.REGULAR, fresh.getSize());
		assertEquals(3.0, fresh.getRatingDifficulty());
		assertEquals(2.5, fresh.getRatingTerrain());
		assertEquals("Final: behind the sign, magnetic", fresh.getHint());
		assertEquals(FieldNoteStatus.NEW, fresh.getFieldNoteStatus());

		assertEquals(GeocacheLogType.FOUND_IT, found.getExistingLogType());
		assertEquals(FieldNoteStatus.DUPLICATE, found.getFieldNoteStatus());

		assertEquals(FieldNoteStatus.NOT_SUPPORTED, premium.getFieldNoteStatus());

		// the unknown cache: the page is not a listing, and the user is asked whether to go on
		assertEquals(2, messages.size(), messages.toString());
		assertEquals(Messages.getString("MessageUtils.parseError"), messages.get(0).title);
		assertEquals(String.format(Messages.getString("GetGeocacheAction.error"), "GC0ZZZZ"), messages.get(1).text);
	}

	@Test
	void postFieldNotesPostsLogWithOptionsAndTokensAndDeletesDraft() throws Exception {
		FieldNoteItem item = note("GC5E6F7", "LD3CD4E", GeocacheLogType.FOUND_IT, "2026-12-01 16:45",
				"Again at $cache.name, find number $total.finds.");
		item.setFavourite(true);
		item.setVisitTrackables(true);
		List<FieldNoteItem> items = new LinkedList<>(List.of(item));
		ActionTestSupport.run(new GetGeocacheAction(profile, items));
		// found before: the user posts it all the same, and the site asks for a confirmation
		assertEquals(FieldNoteStatus.DUPLICATE, item.getFieldNoteStatus());
		item.setFieldNoteStatus(FieldNoteStatus.NEW);
		int favourites = item.getFavPoints();
		int finds;
		try (GcWebService ws = new GcWebService(profile)) {
			finds = ws.getUserStats(new NullProgressMonitor()).getValue();
		}

		List<Message> messages = ActionTestSupport.run(
				new PostFieldNotesAction(profile, new FieldNoteItemIterator(items, items), false));

		assertEquals(1, messages.size(), messages.toString());
		assertEquals(FieldNoteStatus.POSTED, item.getFieldNoteStatus());
		assertNull(item.getRefCode());

		// the cache page now shows the user's new find, and the favourite point given
		GeocacheItem gc = geocache("GC5E6F7");
		assertEquals(GeocacheLogType.FOUND_IT, gc.getExistingLogType());
		assertEquals("2026-12-01", DateUtils.formatDate(gc.getExistingLogDate()));
		assertEquals(favourites + 1, gc.getFavPoints());

		String logPage = page(gc.getExistingLogLink().toString());
		assertTrue(logPage.contains("Again at Lighthouse View, find number " + (finds + 1) + "."), logPage);
		assertTrue(logPage.contains(FieldNoteSignatureManager.getInstance().getSignatureText("PL_01")), logPage);
		assertTrue(logPage.contains("(added to Favorites)"), logPage);
		assertTrue(logPage.contains("TB7XQ2A visited"), logPage);

		try (GcWebService ws = new GcWebService(profile)) {
			assertFalse(ws.getFieldNotes(CTX).stream().anyMatch(n -> "LD3CD4E".equals(n.getRefCode())));
		}
	}

	@Test
	void postFieldNotesInTestModeWritesLogFileAndPostsNothing() throws Exception {
		FieldNoteItem item = note("GC7A8B9", null, GeocacheLogType.FOUND_IT, "2026-12-02 09:00", "Waved at $cache.name");
		List<FieldNoteItem> items = new LinkedList<>(List.of(item));
		ActionTestSupport.run(new GetGeocacheAction(profile, items));

		ActionTestSupport.run(new PostFieldNotesAction(profile, new FieldNoteItemIterator(items, items), true));

		assertEquals(FieldNoteStatus.POSTED, item.getFieldNoteStatus());
		File[] logs = new File(StorageService.getInstance().getLogsPath("fieldnotes")).listFiles();
		File newest = Arrays.stream(logs).max(Comparator.comparingLong(File::lastModified)).get();
		assertTrue(Files.readString(newest.toPath(), StandardCharsets.UTF_8).contains("Waved at Town Square Webcam"));
		assertNull(geocache("GC7A8B9").getExistingLogType());
	}

	@Test
	void createFieldNotesMakesNotesForOwnCachesButEvents() {
		List<FieldNoteItem> items = new ArrayList<>();
		List<Message> messages = ActionTestSupport.run(new CreateFieldNotesAction(profile, items));

		assertEquals(1, items.size());
		assertEquals("GC3C4D5", items.get(0).getGeocacheCode());
		assertEquals("Puzzle of the Field Notes", items.get(0).getGeocacheName());
		assertEquals(GeocacheLogType.WRITE_NOTE, items.get(0).getLogType());
		assertEquals(String.format(Messages.getString("CreateFieldNotesAction.eventsSkipped"), 1),
				messages.get(messages.size() - 1).text);
	}

	@Test
	void notLoggedInReportsLoginRequiredAndDropsSiteProfile() throws Exception {
		UserProfile other = loggedInProfile();
		// the session ends at the site while the profile still holds the log-in
		SiteProfile site = other.getSiteProfile(GeocacheSite.GC);
		ActionTestSupport.run(new LogoutAction(other, GeocacheSite.GC));
		other.addSiteProfile(site);
		List<FieldNoteItem> items = new ArrayList<>();

		List<Message> messages = ActionTestSupport.run(new GetFieldNotesAction(other, items));

		assertEquals(List.of(), items);
		assertNull(other.getSiteProfile(GeocacheSite.GC));
		assertEquals(1, messages.size());
		assertEquals(Messages.getString("MessageUtils.unauthorized.title"), messages.get(0).title);
	}
}
