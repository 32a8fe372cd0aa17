/*
 * Opens field-notes .db files that the program's own Save did not write, running
 * OpenFieldNotesAction synchronously through PluginExecutor, and checks what ends up in the model
 * and which messages appear. One test writes a database with the "v1.0" DAO and no meta table and
 * reads it back; the other gives a file that is not a database and then a path that does not
 * exist. note() builds a note with every stored field set and fields() flattens notes into
 * comparable strings; both are public static so GarlenoTest can reuse them.
 */
package garleno.api.groundspeak.ui.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import garleno.common.data.FieldNoteDataModel;
import garleno.common.data.FieldNoteItem;
import garleno.common.data.FieldNoteStatus;
import garleno.common.data.FieldNoteType;
import garleno.common.fieldnotes.DialogAnswerer;
import garleno.common.fieldnotes.FieldNotesFormatUtils;
import garleno.common.geocaching.GeocacheLogType;
import garleno.common.geocaching.GeocacheSite;
import garleno.common.geocaching.GeocacheSize;
import garleno.common.geocaching.GeocacheType;
import garleno.common.plugins.PluginExecutor;
import garleno.common.sql.ConnectionManager;
import garleno.common.sql.FieldNoteItemDAO;
import garleno.common.sql.FieldNoteItemDAOManager;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

/**
 * Field-notes documents opened from .db files that the program's Save did not write, as the
 * field-notes view runs the open through PluginExecutor; GarlenoTest saves and opens with them the
 * notes that note() makes.
 */
public class FieldNotesDocumentTest {

	/**
	 * A new empty directory for each test, so file names never clash between tests.
	 */
	@TempDir
	Path dir;

	@RegisterExtension
	final DialogAnswerer answerer = new DialogAnswerer();

	/** A note with every field the v1.5 document stores set. */
	public static FieldNoteItem note(String code, GeocacheLogType type, long time) {
		FieldNoteItem item = new FieldNoteItem();
		item.setFieldNoteType(FieldNoteType.FILE);
		item.setFieldNoteStatus(FieldNoteStatus.NEW);
		item.setGeocacheCode(code);
		item.setSite(GeocacheSite.GC);
		item.setGeocacheName("Cache " + code);
		item.setGeocacheOwner("Owner");
		item.setGuid("guid-" + code);
		item.setType(GeocacheType.MULTI);
		item.setSize(GeocacheSize.SMALL);
		item.setRatingDifficulty(2.5);
		item.setRatingTerrain(1.0);
		item.setLogDate(new Date(time));
		item.setLogType(type);
		item.setLogText("  Log of <" + code + "> & co,\n\"quoted\"  ");
		item.setExistingLogDate(new Date(time - 86400000L));
		item.setExistingLogType(GeocacheLogType.DNF);
		item.setExistingLogChecked(true);
		item.setNewLogLink(URI.create("https://www.geocaching.com/play/geocache/" + code + "/log"));
		item.setComposeLink(URI.create("https://www.geocaching.com/compose/" + code));
		item.setDeleteLink(URI.create("https://www.geocaching.com/delete/" + code));
		item.setFavourite(true);
		item.setVisitTrackables(true);
		item.setFavPoints(7);
		item.setHint("Hint " + code);
		item.setTag("trip");
		item.setRefCode("LD" + code);
		item.setLat(52.25);
		item.setLon(21.5);
		item.setRating(4.5);
		item.setRatingVotes(12);
		item.setPasswordRequired(true);
		item.setOptRating(3.0);
		item.setOptPassword("secret");
		return item;
	}

	/** Every field the v1.5 DAO stores. */
	private static String fields(FieldNoteItem item) {
		// The XML form followed by the remaining fields joined with "|": two lists of these
		// strings are equal only when every note matches in every value and in the same order.
		return FieldNotesFormatUtils.toXML(item) + String.format("%s|%s|%s|%s|%s|%s|%s|%s",
				item.getRefCode(), item.getLat(), item.getLon(), item.getRating(), item.getRatingVotes(),
				item.isPasswordRequired(), item.getOptRating(), item.getOptPassword());
	}

	public static List<String> fields(List<FieldNoteItem> items) {
		return items.stream().map(FieldNotesDocumentTest::fields).collect(Collectors.toList());
	}

	private FieldNoteDataModel open(String file) {
		FieldNoteDataModel model = new FieldNoteDataModel();
		// Marked dirty first, so a failed open can be seen to leave the flag as it was; the action
		// gets both the list to fill and the model.
		model.setDirty(true);
		// executeSync returns after the action has finished, so the model can be checked at once.
		PluginExecutor.getInstance().executeSync(new OpenFieldNotesAction(model.getList(), file, model));
		return model;
	}

	@Test
	void documentWithoutMetaTableOpensAsV10() throws Exception {
		String file = dir.resolve("old.db").toString();
		// The site is changed after note() to check that a non-GC site also survives the old
		// format.
		FieldNoteItem item = note("OP1234", GeocacheLogType.WRITE_NOTE, 1714557600000L);
		item.setSite(GeocacheSite.OP);
		// The connection is committed explicitly before the try block closes it; the DAO writes
		// only its schema and one row, with no meta table, which is what makes the file open as
		// the old format.
		try (Connection conn = ConnectionManager.getInstance().getConnection(file, true)) {
			FieldNoteItemDAO dao = FieldNoteItemDAOManager.getInstance().createDAO("v1.0", conn);
			dao.createSchema();
			dao.insert(item);
			conn.commit();
		}

		FieldNoteItem read = open(file).getList().get(0);

		assertEquals("OP1234", read.getGeocacheCode());
		assertEquals(GeocacheSite.OP, read.getSite());
		assertEquals(item.getLogDate().getTime(), read.getLogDate().getTime());
		assertEquals(item.getLogText(), read.getLogText());
		assertEquals(item.getComposeLink(), read.getComposeLink());
		assertTrue(read.getVisitTrackables());
		// not in v1.0
		assertNull(read.getHint());
		assertNull(read.getNewLogLink());
	}

	@Test
	void fileThatIsNoDatabaseShowsAnError() throws Exception {
		Path file = dir.resolve("notes.db");
		// Plain text bytes, so the file exists but is no database.
		Files.write(file, "geocache_visits, not a database".getBytes(StandardCharsets.UTF_8));

		FieldNoteDataModel model = open(file.toString());

		// A failed open leaves the list empty and no file name set, keeps the model dirty, and
		// shows exactly one message.
		assertTrue(model.getList().isEmpty());
		assertNull(model.getFilename());
		assertTrue(model.isDirty());
		assertEquals(1, answerer.getMessages().size(), answerer.getMessages().toString());

		// nor does one that has gone since it was chosen
		model = open(dir.resolve("gone.db").toString());
		assertNull(model.getFilename());
		// The answerer's message list grows across the test, so the missing file is the second
		// message.
		assertEquals(2, answerer.getMessages().size(), answerer.getMessages().toString());
	}
}
