/*
 * Static helpers load field notes into a list supplied by the caller. importFieldNotes clears the
 * list and reads each file with a FieldNoteReader, keeping non-null notes that have a geocache
 * code. It then sorts them by log date, appends them, runs all four dedup rules and finally
 * applies the visit-on-import preference. A file that fails with an IOException or ParseException
 * is reported in an error dialog and skipped, and the other files are still read. importGPX clears
 * the list and instead runs each file through FileReaderService with a GpxImportDataStore built on
 * that list. It does no deduplication and no option handling.
 */
package garleno.common.fieldnotes;

import garleno.api.groundspeak.ui.FieldNoteOptionsHelper;
import garleno.common.Messages;
import garleno.common.actions.AppContext;
import garleno.common.app.UserProfile;
import garleno.common.data.DataModelUtils;
import garleno.common.data.FieldNoteItem;
import garleno.common.data.IDataStore;
import garleno.common.data.files.FileReaderService;
import garleno.common.data.files.ReadFileArgs;
import garleno.common.files.FieldNoteReader;
import garleno.common.plugins.AppContextService;
import garleno.common.ui.DialogUtils;
import garleno.common.ui.preferences.PreferenceStoreManager;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.beltelin.data.parsers.ParseException;
import org.beltelin.utils.AssertUtils;
import org.beltelin.utils.StringUtils;

public final class FieldNoteImportUtils {
	
	public static void importFieldNotes(List<FieldNoteItem> fieldNotes, String[] files) {
		AssertUtils.notNull(fieldNotes, "Field Notes");
		AssertUtils.notNull(files, "Files");
		List<FieldNoteItem> items = new LinkedList<FieldNoteItem>();
		fieldNotes.clear();
		for (String filename : files) {
			try {
				// A new reader is made for each file, so items from one file are not carried into
				// the next.
				FieldNoteReader reader = new FieldNoteReader(true, FieldNotesDateUtils.createDateParser());
				reader.readFile(filename);
				for (FieldNoteItem item : reader.getItems()) {
					if (item != null && item.getGeocacheCode() != null) {
						items.add(item);
					}
				}
			} catch (IOException | ParseException e) {
				DialogUtils.showError(String.format("%s: %s%n%n%s",
						Messages.getString("FieldNoteImportUtils.fileImportError"), filename, e.getMessage()));
			}
		}
		// The notes from all files are sorted together before being added. Deduplication only
		// removes entries, so the result stays in log date order.
		Collections.sort(items, new FieldNoteItemLogDateComparator());
		fieldNotes.addAll(items);
		deduplicateFieldNotes(fieldNotes);
		// The local list passed here still holds every imported note, including those that
		// deduplication took out of fieldNotes.
		handleOptions(items);
	}
	
	public static void importGPX(UserProfile profile, List<FieldNoteItem> fieldNotes, String[] files) {
		AssertUtils.notNull(profile, "User Profile");
		AssertUtils.notNull(fieldNotes, "Field Notes");
		AssertUtils.notNull(files, "Files");
		fieldNotes.clear();
		for (String filename : files) {
			// Each file gets its own store and app context, and every store is built on the same
			// fieldNotes list.
			IDataStore store = new GpxImportDataStore(profile, fieldNotes);
			AppContext appContext = AppContextService.getInstance().createAppContext(null);
			DataModelUtils.setDataStore(appContext, store);
			ReadFileArgs args = new ReadFileArgs(filename);
			FileReaderService.getInstance().readAction(args, appContext);
		}
	}
	
	public static void deduplicateFieldNotes(List<FieldNoteItem> fieldNotes) {
		AssertUtils.notNull(fieldNotes, "Field Notes");
		FieldNoteDeduplicator dedup = new FieldNoteDeduplicator(fieldNotes);
		// The rules run in this order on the same list, so each rule sees what the rules before it
		// left.
		final IFieldNoteDedupRule[] rules = new IFieldNoteDedupRule[] {
				new FieldNoteDedupRule1(), new FieldNoteDedupRule2(),
				new FieldNoteDedupRule3(), new FieldNoteDedupRule4()};
		for (IFieldNoteDedupRule rule : rules) {
			int dups = dedup.deduplicate(rule);
			// One info dialog is shown for each rule that found duplicate groups. The number shown
			// is the group count returned by the deduplicator.
			if (dups > 0) {
				DialogUtils.showInfo(
						String.format("%s%n%n%s: %s.%n%s: %d",
								Messages.getString("FieldNoteImportUtils.duplicatesRemoved"),
								Messages.getString("FieldNoteImportUtils.rule"),
								StringUtils.nvl(rule.getRuleName(), Messages.getString("FieldNoteImportUtils.noRuleName")),
								Messages.getString("FieldNoteImportUtils.duplicates"),
								Integer.valueOf(dups)));
			}
		}
	}
	
	public static void handleOptions(List<FieldNoteItem> fieldNotes) {
		AssertUtils.notNull(fieldNotes, "Field Notes");
		final boolean visitByDefault =
				PreferenceStoreManager.getStore().getBoolean("garleno.preferences.fieldnotes.visit_on_import");
		// Only when the preference is true are the notes passed to FieldNoteOptionsHelper.onVisit
		// with true. Otherwise the notes are left unchanged.
		if (visitByDefault) {
			FieldNoteOptionsHelper helper = new FieldNoteOptionsHelper();
			helper.onVisit(fieldNotes, true);
		}
	}
}
