/*
 * Writes a UTF-8 text log of a posting run to a new file, named by timestamp, under the field
 * notes logs folder, or does nothing when constructed disabled. Callers write lines and delimiter
 * rows, then close the logger to flush and release the file.
 */
package garleno.api.groundspeak.ui.actions;

import garleno.common.app.StorageService;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import org.beltelin.utils.DateUtils;
import org.beltelin.utils.FileUtils;
import org.beltelin.utils.StringUtils;

public class PostFieldNotesLogger implements Closeable {

	private static final String LOG_PATH = StorageService.getInstance().getLogsPath("fieldnotes"); //$NON-NLS-1$
	private static final String LOG_DELIM = "------------------------------------------------------------------------------------------"; //$NON-NLS-1$
	
	private String filename = null;
	private OutputStreamWriter writer = null;

	/**
	 * When disabled, filename and writer stay null, so every write does nothing and getFilename
	 * returns null. The timestamp has one-second resolution, so two loggers enabled within the
	 * same second use the same file name.
	 */
	public PostFieldNotesLogger(boolean enabled) throws IOException {
		if (enabled) {
			String timestamp = DateUtils.formatDate(new Date(), "yyyyMMdd-HHmmss"); //$NON-NLS-1$
			this.filename = FileUtils.combinePath(LOG_PATH, String.format("log-%s.txt", timestamp)); //$NON-NLS-1$
			File file = new File(this.filename);
			FileUtils.mkdirs(file.getParentFile());
			writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8);
		}
	}
	
	public void writeDelim() throws IOException {
		writeLine(LOG_DELIM);
	}
	
	public void writeLine() throws IOException {
		writeLine("");
	}
	
	/**
	 * Each line ends with StringUtils.NEW_LINE, and the line is written only when the logger was
	 * enabled.
	 */
	public void writeLine(String data) throws IOException {
		if (writer != null) {
			writer.write(data);
			writer.write(StringUtils.NEW_LINE);
		}
	}
	
	/**
	 * True exactly when the constructor built a file name, that is, when the logger was created
	 * enabled.
	 */
	public boolean isEnabled() {
		if (this.filename != null) {
			return true;
		}
		return false;
	}
	
	public String getFilename() {
		return this.filename;
	}

	@Override
	public void close() throws IOException {
		// Flushes before closing, so nothing written before close is lost; a disabled logger has
		// nothing to close.
		if (writer != null) {
			writer.flush();
			writer.close();
		}
	}
}
