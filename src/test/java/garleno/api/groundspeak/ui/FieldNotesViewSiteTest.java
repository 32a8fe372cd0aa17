/*
 * Drives the field notes view end to end in a real SWT shell: a new user profile logs in to the
 * geocaching site, the view's menu actions fetch drafts and cache details, and one draft for a
 * cache found before is posted. Assertions read the view's data model and the site itself, through
 * GcWebService and through raw page fetches made with the profile's web client. The registered
 * DialogAnswerer answers dialogs and records their messages. The steps depend on their order:
 * login before any action, the draft list before rows are selected, and details before the
 * duplicate status is reset and the note posted.
 */
package garleno.api.groundspeak.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import garleno.api.groundspeak.GcWebService;
import garleno.common.Messages;
import garleno.common.app.UserProfile;
import garleno.common.app.UserProfileService;
import garleno.common.data.FieldNoteDataModel;
import garleno.common.data.FieldNoteItem;
import garleno.common.data.FieldNoteStatus;
import garleno.common.data.GeocacheItem;
import garleno.common.documents.DocumentService;
import garleno.common.fieldnotes.DialogAnswerer;
import garleno.common.fieldnotes.FieldNoteSignatureManager;
import garleno.common.geocaching.GeocacheLogType;
import garleno.common.geocaching.GeocacheSite;
import garleno.common.geocaching.GeocacheSize;
import garleno.common.geocaching.GeocacheType;
import garleno.common.plugins.AsyncContext;
import garleno.common.plugins.PluginExecutor;
import garleno.common.ws.SiteLoginAction;
import garleno.http.WebClientManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.beltelin.http.RequestUtils;
import org.beltelin.http.WebResponse;
import org.beltelin.utils.DateUtils;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

/**
 * The geocaching.com jobs of the view's menu against the stand-in (stubs/start.sh, data in
 * stubs/gc-data.json): get the drafts with their texts, get the details of selected caches, then
 * check and post one (GC5E6F7 and its draft LD3CD4E, which no other test posts to).
 */
class FieldNotesViewSiteTest {

	/**
	 * Context with a null argument, used only for direct web service calls made outside the view.
	 */
	private static final AsyncContext CTX = new AsyncContext(null);

	/**
	 * Registered as a JUnit extension; waitFor and the recorded dialog messages come from it.
	 */
	@RegisterExtension
	final DialogAnswerer answerer = new DialogAnswerer();

	@Test
	void getDraftsAndDetailsThenPost() throws Exception {
		Shell shell = new Shell();
		FieldNotesView view = null;
		try {
			// A random id and a nanoTime-based name keep each run's profile apart.
			UserProfile profile = new UserProfile(UUID.randomUUID().toString(), "Drafts" + System.nanoTime());
			UserProfileService.getInstance().registerUserProfile(profile);
			UserProfileService.getInstance().login(profile, null);
			SiteLoginAction login = new SiteLoginAction(profile, GeocacheSite.GC);
			login.setUsername("FieldNoteFan");
			login.setPassword("secret123");
			PluginExecutor.getInstance().executeSync(login);
			// The answerer's messages are the failure text, so a rejected login shows which dialog
			// appeared.
			assertTrue(login.isLoginOk(), answerer.getMessages().toString());

			shell.setLayout(new FillLayout());
			CTabFolder folder = new CTabFolder(shell, SWT.NONE);
			DocumentService.getInstance().register(new FieldNotesProvider());
			view = (FieldNotesView) DocumentService.getInstance().getProvider(FieldNotesProvider.DOC_TYPE_ID)
					.createView();
			CTabItem tab = new CTabItem(folder, SWT.NONE);
			tab.setControl(view.createControl(tab));
			shell.open();
			FieldNoteDataModel model = (FieldNoteDataModel) view.getDataModel();
			Table table = FieldNotesViewTest.find(tab.getControl(), Table.class, new ArrayList<>()).get(0);
			// With no rows selected, the details action starts disabled.
			assertFalse(FieldNotesViewTest.action(shell, view, "garleno.fieldnotes.getGeocache").isEnabled());

			FieldNotesViewTest.action(shell, view, "garleno.fieldnotes.getFieldNotes").run();
			// Fetching runs off the UI thread, so this waits up to 5000 ms until the table has
			// rows and as many as the model.
			assertTrue(answerer.waitFor(() -> table.getItemCount() > 0 && table.getItemCount() == model.getList().size(), 5000));
			// toMap throws on a repeated ref code, so this also asserts that no draft appears
			// twice.
			Map<String, FieldNoteItem> byRef = model.getList().stream()
					.collect(Collectors.toMap(FieldNoteItem::getRefCode, Function.identity()));
			// of the two "Will attend" drafts of GC6F7A8 the newer one, on the second page of 20, stays
			assertTrue(byRef.containsKey("LD5WA02"));
			assertFalse(byRef.containsKey("LD5WA01"));
			FieldNoteItem dnf = byRef.get("LD2BC3D");
			assertEquals("GC2B3C4", dnf.getGeocacheCode());
			assertEquals(GeocacheLogType.DNF, dnf.getLogType());
			assertEquals("2026-11-29", DateUtils.formatDate(dnf.getLogDate()));
			// the full text comes from the detail route; the list gives a preview of 40 characters
			assertEquals("No luck today, the final stage was covered in snow. Will come back in spring.",
					dnf.getLogText());

			// Details of a cache found before, a premium-only one and an unknown one besides
			FieldNoteItem found = byRef.get("LD3CD4E");
			// Notes built by hand for caches with no draft on the site; they are added to the
			// model so that their rows can be selected.
			FieldNoteItem premium = note("GC4D5E6");
			model.getList().addAll(List.of(premium, note("GC0ZZZZ")));
			// Four caches at once: a new one, one already found, a premium-only one and an unknown
			// one.
			select(table, "GC2B3C4", "GC5E6F7", "GC4D5E6", "GC0ZZZZ");
			FieldNotesViewTest.action(shell, view, "garleno.fieldnotes.getGeocache").run();

			assertEquals("RiverRat", dnf.getGeocacheOwner());
			assertEquals(GeocacheType.MULTI, dnf.getType());
			assertEquals(GeocacheSize.REGULAR, dnf.getSize());
			assertEquals(3.0, dnf.getRatingDifficulty());
			assertEquals(2.5, dnf.getRatingTerrain());
			assertEquals("Final: behind the sign, magnetic", dnf.getHint());
			// The DNF draft, for a cache not logged before, stays NEW, while the found one becomes
			// DUPLICATE.
			assertEquals(FieldNoteStatus.NEW, dnf.getFieldNoteStatus());
			assertEquals(GeocacheLogType.FOUND_IT, found.getExistingLogType());
			assertEquals(FieldNoteStatus.DUPLICATE, found.getFieldNoteStatus());
			assertEquals(FieldNoteStatus.NOT_SUPPORTED, premium.getFieldNoteStatus());
			// the unknown cache: the page is not a listing, and the user is asked whether to go on
			assertTrue(answerer.getMessages().contains(String.format(Messages.getString("GetGeocacheAction.error"), "GC0ZZZZ")),
					answerer.getMessages().toString());

			// Found before: the user posts it all the same, and the site asks for a confirmation
			int favourites = found.getFavPoints();
			// The user's find count before posting, so the expanded $total.finds can be checked as
			// this count plus one.
			int finds;
			try (GcWebService ws = new GcWebService(profile)) {
				finds = ws.getUserStats(new NullProgressMonitor()).getValue();
			}
			// Set back to NEW, as the user would do, because the details step marked it DUPLICATE.
			found.setFieldNoteStatus(FieldNoteStatus.NEW);
			// Template variables that posting replaces; the log page is later checked for the
			// cache name and the find count plus one.
			found.setLogText("Again at $cache.name, find number $total.finds.");
			found.setFavourite(true);
			found.setVisitTrackables(true);
			select(table, "GC5E6F7");
			FieldNotesViewTest.action(shell, view, "garleno.fieldnotes.post").run();

			assertEquals(FieldNoteStatus.POSTED, found.getFieldNoteStatus());
			// A posted note loses its ref code, and the model is marked as changed.
			assertNull(found.getRefCode());
			assertTrue(model.isDirty());
			// the cache page now shows the user's new find, and the favourite point given
			try (GcWebService ws = new GcWebService(profile)) {
				GeocacheItem gc = ws.getGeocacheByCode(CTX, "GC5E6F7");
				assertEquals(GeocacheLogType.FOUND_IT, gc.getExistingLogType());
				assertEquals("2026-12-01", DateUtils.formatDate(gc.getExistingLogDate()));
				assertEquals(favourites + 1, gc.getFavPoints());
				// The posted draft no longer shows in the site's draft list.
				assertFalse(ws.getFieldNotes(CTX).stream().anyMatch(n -> "LD3CD4E".equals(n.getRefCode())));
			}
			// The new log's page is reached through the LUID link on the cache page.
			Matcher luid = Pattern.compile("log\\.aspx\\?LUID=[\\w-]+")
					.matcher(page(profile, "/seek/cache_details.aspx?wp=GC5E6F7"));
			assertTrue(luid.find());
			String logPage = page(profile, "/seek/" + luid.group());
			assertTrue(logPage.contains("Again at Lighthouse View, find number " + (finds + 1) + "."), logPage);
			assertTrue(logPage.contains(FieldNoteSignatureManager.getInstance().getSignatureText("PL_01")), logPage);
			assertTrue(logPage.contains("(added to Favorites)"), logPage);
			assertTrue(logPage.contains("TB7XQ2A visited"), logPage);
		} finally {
			// view stays null if setup fails before it is created, so it is closed only when it
			// exists; the shell is disposed in every case.
			if (view != null) {
				view.closed();
			}
			shell.dispose();
		}
	}

	/**
	 * A bare note with no ref code, dated at the current time.
	 */
	private static FieldNoteItem note(String code) {
		FieldNoteItem item = new FieldNoteItem();
		item.setSite(GeocacheSite.GC);
		item.setGeocacheCode(code);
		item.setLogType(GeocacheLogType.FOUND_IT);
		item.setLogDate(new Date());
		return item;
	}

	/** Selects the rows of the given cache codes, as a click does. */
	private static void select(Table table, String... codes) {
		List<String> list = List.of(codes);
		// Column 2 holds the cache code; rows are picked by it, and a code with no row is ignored.
		table.setSelection(IntStream.range(0, table.getItemCount())
				.filter(row -> list.contains(table.getItem(row).getText(2))).toArray());
		// setSelection sends no event by itself, so a Selection event is fired by hand to let the
		// view update its actions.
		table.notifyListeners(SWT.Selection, new Event());
	}

	private static String page(UserProfile profile, String path) throws Exception {
		// Uses the profile's logged-in client, so the pages show the user's own data;
		// try-with-resources closes the response after its text is read.
		try (WebResponse response = WebClientManager.getInstance().getClient(profile)
				.execute(RequestUtils.get("https://www.geocaching.com" + path))) {
			return response.getContentText();
		}
	}
}
