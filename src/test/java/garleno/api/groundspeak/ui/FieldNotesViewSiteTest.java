package garleno.api.groundspeak.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import garleno.common.app.UserProfile;
import garleno.common.app.UserProfileService;
import garleno.common.data.FieldNoteDataModel;
import garleno.common.data.FieldNoteItem;
import garleno.common.data.FieldNoteStatus;
import garleno.common.documents.DocumentService;
import garleno.common.fieldnotes.DialogAnswerer;
import garleno.common.geocaching.GeocacheSite;
import garleno.common.plugins.PluginExecutor;
import garleno.common.ws.SiteLoginAction;

import java.util.ArrayList;
import java.util.UUID;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.MenuManager;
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
 * The view's menu against the geocaching.com stand-in (stubs/start.sh): get the drafts with their
 * details, then check and post the selected one.
 */
class FieldNotesViewSiteTest {

	@RegisterExtension
	final DialogAnswerer answerer = new DialogAnswerer();

	@Test
	void getDraftsThenCheckAndPost() throws Exception {
		assumeTrue(System.getProperty("https.proxyHost") != null, "stand-in not started");
		Shell shell = new Shell();
		FieldNotesView view = null;
		try {
			UserProfile profile = new UserProfile(UUID.randomUUID().toString(), "Drafts" + System.nanoTime());
			UserProfileService.getInstance().registerUserProfile(profile);
			UserProfileService.getInstance().login(profile, null);
			SiteLoginAction login = new SiteLoginAction(profile, GeocacheSite.GC);
			login.setUsername("FieldNoteFan");
			login.setPassword("secret123");
			PluginExecutor.getInstance().executeSync(login);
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

			run(view, "garleno.fieldnotes.getFieldNotes");
			Table table = FieldNotesViewTest.find(tab.getControl(), Table.class, new ArrayList<>()).get(0);
			// The drafts the stand-in still holds, each with the details of its cache
			assertTrue(answerer.waitFor(() -> table.getItemCount() > 0 && table.getItemCount() == model.getList().size(), 5000));
			for (FieldNoteItem item : model.getList()) {
				assertTrue(item.getGeocacheName() != null, "details of " + item.getGeocacheCode());
			}

			// a note of GC1A2B3, which no other test posts to
			int row = 0;
			while (!"GC1A2B3".equals(table.getItem(row).getText(2))) {
				row++;
			}
			table.setSelection(row);
			table.notifyListeners(SWT.Selection, new Event());
			FieldNoteItem found = null;
			for (FieldNoteItem item : model.getList()) {
				if (item.getGeocacheCode().equals(table.getItem(row).getText(2))) {
					found = item;
					break;
				}
			}
			// The cache page gives the link to log it; the cache may hold an earlier test's log
			run(view, "garleno.fieldnotes.getGeocache");
			assertTrue(found.getNewLogLink() != null, answerer.getMessages().toString());
			found.setFieldNoteStatus(FieldNoteStatus.NEW);
			run(view, "garleno.fieldnotes.post");
			assertEquals(FieldNoteStatus.POSTED, found.getFieldNoteStatus());
			assertTrue(model.isDirty());
		} finally {
			if (view != null) {
				view.closed();
			}
			shell.dispose();
		}
	}

	private static void run(FieldNotesView view, String id) {
		MenuManager menu = new MenuManager();
		view.fillMenu(menu);
		((ActionContributionItem) menu.find(id)).getAction().run();
	}
}
