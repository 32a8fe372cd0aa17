/*
 * Runs geocaching.com jobs of the field-notes view through their actions with ActionTestSupport,
 * as the view runs them, against the service the profile logs in to. A single profile is logged in
 * once for the class and shared by the first two tests; the session test logs in its own profile
 * so ending its session affects no other test. The checks cover a post in test mode that writes a
 * log file but leaves the cache unlogged, notes made for the user's own caches with events
 * skipped, and the messages and profile state after the site session has ended.
 */
package garleno.api.groundspeak.ui.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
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
import garleno.common.geocaching.GeocacheLogType;
import garleno.common.geocaching.GeocacheSite;
import garleno.common.plugins.AsyncContext;
import garleno.common.ws.ActionTestSupport;
import garleno.common.ws.ActionTestSupport.Message;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.beltelin.utils.DateUtils;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The geocaching.com jobs of the field-notes view that FieldNotesViewSiteTest does not run, each
 * through its action as the view runs it, against the stand-in (stubs/start.sh, data in
 * stubs/gc-data.json): posting in test mode (GC7A8B9, which no other test posts to), notes for
 * the user's own caches, and a job after the session has ended.
 */
class GcActionsTest {

	private static UserProfile profile;

	/**
	 * One context, built with null, serves every web-service call here.
	 */
	private static final AsyncContext CTX = new AsyncContext(null);

	static UserProfile loggedInProfile() throws Exception {
		// A random id and a name with nanoTime make a fresh profile on each call; the web service
		// is closed by try-with-resources once the site profile read from the user info is added.
		UserProfile p = new UserProfile(UUID.randomUUID().toString(), "Actions" + System.nanoTime());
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

	/**
	 * The date text must match the pattern yyyy-MM-dd HH:mm.
	 */
	private static FieldNoteItem note(String code, GeocacheLogType type, String date, String text) {
		FieldNoteItem item = new FieldNoteItem();
		item.setSite(GeocacheSite.GC);
		item.setGeocacheCode(code);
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

	@Test
	void postFieldNotesInTestModeWritesLogFileAndPostsNothing() throws Exception {
		// GetGeocacheAction runs first on the same list so the note carries the cache's data; the
		// posted text is then checked with $cache.name already replaced by the cache's name.
		FieldNoteItem item = note("GC7A8B9", GeocacheLogType.FOUND_IT, "2026-12-02 09:00", "Waved at $cache.name");
		List<FieldNoteItem> items = new LinkedList<>(List.of(item));
		ActionTestSupport.run(new GetGeocacheAction(profile, items));

		// The last argument turns on test mode, so the note ends POSTED while nothing reaches the
		// site.
		ActionTestSupport.run(new PostFieldNotesAction(profile, new FieldNoteItemIterator(items, items), true));

		assertEquals(FieldNoteStatus.POSTED, item.getFieldNoteStatus());
		File[] logs = new File(StorageService.getInstance().getLogsPath("fieldnotes")).listFiles();
		// The newest file by last-modified time is the one this post wrote; get() throws if the
		// log folder is empty.
		File newest = Arrays.stream(logs).max(Comparator.comparingLong(File::lastModified)).get();
		assertTrue(Files.readString(newest.toPath(), StandardCharsets.UTF_8).contains("Waved at Town Square Webcam"));
		// No existing log type on the cache shows the post did not reach the site.
		assertNull(geocache("GC7A8B9").getExistingLogType());
	}

	@Test
	void createFieldNotesMakesNotesForOwnCachesButEvents() {
		List<FieldNoteItem> items = new ArrayList<>();
		// The returned messages come in order; the last one reports the skipped events, formatted
		// with a count of 1.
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
		// The failed job removes the GC site profile, leaves the list empty and shows a single
		// message with the unauthorized title.
		assertNull(other.getSiteProfile(GeocacheSite.GC));
		assertEquals(1, messages.size());
		assertEquals(Messages.getString("MessageUtils.unauthorized.title"), messages.get(0).title);
	}
}
