/*
 * Reads field notes from CSV text and collects them as FieldNoteItems; each record holds a code,
 * date, log type and log text. readFile and readString only choose the source and the order of
 * encodings to try. readStream moves to the next encoding when a pass fails before any item was
 * parsed, and readStreamImpl does the line parsing. Strict mode rejects incomplete records, while
 * lenient mode fills the gaps with defaults. Results stay in a list owned by the reader.
 */
package garleno.common.files;

import garleno.common.data.FieldNoteItem;
import garleno.common.data.FieldNoteType;
import garleno.common.geocaching.DefaultGeocacheLogTypeMapper;
import garleno.common.geocaching.GeocacheCodeService;
import garleno.common.geocaching.GeocacheLogType;
import garleno.common.geocaching.GeocacheMapperUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.beltelin.data.parsers.ParseAssert;
import org.beltelin.data.parsers.ParseException;
import org.beltelin.utils.AssertUtils;
import org.beltelin.utils.DateParser;
import org.beltelin.utils.FileInputStreamProvider;
import org.beltelin.utils.InputStreamProvider;
import org.beltelin.utils.StringInputStreamProvider;
import org.beltelin.utils.StringUtils;
import org.beltelin.utils.UnicodeReader;

/**
 * Reads file containing Field Notes in CSV format.
 */
public class FieldNoteReader {

	/**
	 * Encoding orders tried in turn: strings are tried as UTF-8 first, files as UTF-16LE first.
	 */
	private static final String[] ENC_8_16 = { "UTF-8", "UTF-16LE" };
	private static final String[] ENC_16_8 = { "UTF-16LE", "UTF-8" };

	private final boolean strictMode;
	private final DateParser dateParser;
	private final List<FieldNoteItem> items;

	// -------------------------------------------------------------------------

	public FieldNoteReader(boolean strictMode, DateParser dateParser) {

		this.strictMode = strictMode;
		this.dateParser = dateParser;
		items = new LinkedList<>();
	}

	// -------------------------------------------------------------------------

	public void readFile(String filename) throws IOException, ParseException {

		AssertUtils.notNull(filename, "File name");
		readStream(ENC_16_8, new FileInputStreamProvider(filename));
	}

	public void readString(String data) throws IOException, ParseException {

		AssertUtils.notNull(data, "Data");
		readStream(ENC_8_16, new StringInputStreamProvider(data));
	}

	protected void readStream(String[] encodings, InputStreamProvider provider) throws IOException, ParseException {

		boolean tryAgain = true;

		// Try the next encoding only if nothing could be read with the previous one
		for (int i = 0; i < encodings.length && tryAgain; i++) {
			try {
				// Clearing here also discards the results of any earlier read on this reader.
				items.clear();
				readStreamImpl(provider, encodings[i]);
				tryAgain = false;
			} catch (ParseException pe) {
				// Once any item has been parsed, the encoding worked and the error is real, so it
				// is rethrown. If every encoding fails with no items, the last error is rethrown.
				if (items.size() > 0 || i == encodings.length - 1) {
					throw pe;
				}
			}
		}
	}

	protected void readStreamImpl(InputStreamProvider provider, String defaultEncoding)
			throws IOException, ParseException {

		try (UnicodeReader unicodeReader = new UnicodeReader(provider.createInputStream(), defaultEncoding);
				BufferedReader bufferedReader = new BufferedReader(unicodeReader)) {

			FieldNoteItem item = createFieldNoteItem();
			// cont stays true while the current record's log text has not yet ended with a quote,
			// so the following lines belong to that text.
			boolean cont = false;
			String line;
			DefaultGeocacheLogTypeMapper logTypeMapper = GeocacheMapperUtils.getLogTypeMapper();

			while ((line = bufferedReader.readLine()) != null) {

				if (cont) {

					String token = line;

					if (StringUtils.endsWith(token, "\"", true)) {
						// Remove trailing quotes
						token = token.substring(0, token.lastIndexOf("\""));
						cont = false;
					}

					// Each continuation line is joined with the platform line separator. For
					// example, "Great" followed by the line cache" gives "Great", a line break,
					// then "cache".
					item.setLogText(String.format("%s%n%s", item.getLogText(), token));
				} else {

					// Blank lines between records are skipped. Inside a continued text they are
					// appended instead, because that branch handles them first.
					if (!StringUtils.notEmpty(StringUtils.trim(line))) {
						continue;
					}

					// The limit of 4 keeps commas inside the log text in the last field, so
					// "GC1,d,t,a, b" yields the text "a, b".
					String[] fields = line.split(",", 4);

					if (strictMode) {
						ParseAssert.check(fields.length == 4, 1000);
					} else {
						ParseAssert.check(fields.length >= 1, 1000);
					}

					// 0. Read code

					String token = StringUtils.trim(getField(fields, 0));
					ParseAssert.notEmpty(token, 1110);
					item.setGeocacheCode(token);
					// The site is derived from the code through GeocacheCodeService.
					item.setSite(GeocacheCodeService.getInstance().getSite(token));

					// 1. Read log date

					token = StringUtils.trim(getField(fields, 1));
					Date date = dateParser.parse(token);

					if (strictMode) {
						ParseAssert.notNull(date, 1120);
					} else {
						if (date == null) {
							// In lenient mode, a null result from the date parser falls back to
							// the time of reading.
							date = new Date();
						}
					}

					item.setLogDate(date);

					// 2. Read log type

					token = StringUtils.trim(getField(fields, 2));

					if (strictMode) {
						ParseAssert.notEmpty(token, 1130);
					} else {
						if (StringUtils.isEmpty(token)) {
							// Lenient mode treats an empty log type as a write-note entry.
							token = GeocacheLogType.WRITE_NOTE.text();
						}
					}

					// null is passed as the mapper's fallback value.
					item.setLogType(logTypeMapper.getMappedValue(token, null));

					// 3. Read log text

					token = StringUtils.trim(getField(fields, 3));

					if (strictMode) {
						ParseAssert.notEmpty(token, 1140);
					} else {
						if (StringUtils.isEmpty(token)) {
							// Tracing an empty text: it becomes "" (two quotes), both quotes are
							// stripped below, and the log text ends up empty with no continuation.
							token = "\"\"";
						}
					}

					// Remove leading quote
					if (token.startsWith("\"")) {
						token = token.substring(1);
					}

					if (token.endsWith("\"")) {
						// Remove trailing quote
						token = token.substring(0, token.length() - 1);
					} else {
						// Text without a closing quote carries on into the following lines, which
						// the cont branch appends until one ends with a quote.
						cont = true;
					}

					item.setLogText(token);
				}

				if (!cont) {
					// The same item is reused across lines until its record is complete. If the
					// input ends while cont is still true, that last item is never added.
					items.add(item);
					item = createFieldNoteItem();
				}
			}
		}
	}

	// -------------------------------------------------------------------------

	private String getField(String[] fields, int index) {

		// Out-of-range indexes give null instead of throwing, so short lines still reach the
		// per-field checks.
		if (fields != null && index >= 0 && index < fields.length) {
			return fields[index];
		} else {
			return null;
		}
	}

	private FieldNoteItem createFieldNoteItem() {

		FieldNoteItem item = new FieldNoteItem();
		// Every item read by this class is marked with the FILE type.
		item.setFieldNoteType(FieldNoteType.FILE);
		return item;
	}

	// -------------------------------------------------------------------------

	public List<FieldNoteItem> getItems() {

		// Returns the reader's own list rather than a copy, and the next read clears it.
		return items;
	}
}
