/*
 * Serialises field notes into two textual forms. The text form is one line per note,
 * "CODE,date,type,\"text\"". The XML form nests one fieldnote element per note under
 * garleno/fieldnotes, with note tags followed by a geocache block. Empty values are omitted rather
 * than written as empty elements, and every value is escaped for XML 1.0. All dates are written in
 * GMT at second precision with a Z suffix.
 */
package garleno.common.fieldnotes;

import garleno.common.data.FieldNoteItem;
import garleno.common.geocaching.GeocacheLogType;
import garleno.common.geocaching.GeocacheSize;
import garleno.common.geocaching.GeocacheType;

import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringEscapeUtils;
import org.beltelin.http.URLUtils;
import org.beltelin.utils.DateUtils;
import org.beltelin.utils.EnumUtils;
import org.beltelin.utils.StringUtils;

public final class FieldNotesFormatUtils {

	/**
	 * Matches the DF_STD_2 layout, so dates written here parse back with the standard parser.
	 */
	public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";
	
	/**
	 * Locale and zone are fixed so output does not depend on machine defaults; a null date gives
	 * null, which the tag writers then skip.
	 */
	public static String formatDate(Date date) {
		if (date != null) {
			return DateUtils.formatDate(date, DATE_FORMAT, "GMT", Locale.UK);
		}
		return null;
	}
	
	/**
	 * Returns null for a null or empty list; notes that toString(item) rejects are skipped, and
	 * every kept line, including the last, ends with StringUtils.NEW_LINE.
	 */
	public static String toString(List<FieldNoteItem> items) {
		if ((items != null) && (items.size() > 0)) {
			StringBuilder sb = new StringBuilder();
			
			for (FieldNoteItem item : items) {
				String data = toString(item);
				if (data != null) {
					sb.append(data);
					sb.append(StringUtils.NEW_LINE);
				}
			}
			
			return sb.toString();
		}
		return null;
	}
	
	/**
	 * A note missing its code, date or log type gives null. Otherwise, for example, code "gc1a2b",
	 * log type text T and log text " nice " give GC1A2B,<date>,T,"nice": the code is upper-cased
	 * and the text trimmed.
	 */
	public static String toString(FieldNoteItem item) {
		if (item == null) {
			return null;
		}
		
		if (item.getGeocacheCode() == null) {
			return null;
		}

		if (item.getLogDate() == null) {
			return null;
		}

		if (item.getLogType() == null) {
			return null;
		}
		
		String code = StringUtils.toUpperCase(item.getGeocacheCode());
		String date = formatDate(item.getLogDate());
		String type = item.getLogType().text();
		String text = StringUtils.nvl(StringUtils.trim(item.getLogText()));

		return String.format("%s,%s,%s,\"%s\"", code, date, type, text);
	}
	
	/**
	 * The header and wrapper elements are always written, so a list whose notes all give null
	 * still yields a document with an empty fieldnotes element; %n inserts the platform line
	 * separator.
	 */
	public static String toXML(List<FieldNoteItem> items) {
		StringBuilder sb = new StringBuilder();
		
		sb.append(String.format("<?xml version=\"1.0\" encoding=\"utf-8\"?>%n"));
		sb.append(String.format("<garleno>%n"));
		sb.append(String.format("\t<fieldnotes>%n"));
		
		for (FieldNoteItem item : items) {
			String data = toXML(item);
			if (data != null) {
				sb.append(data);
			}
		}
		
		sb.append(String.format("\t</fieldnotes>%n"));
		sb.append(String.format("</garleno>%n"));

		return sb.toString();
	}
	
	/**
	 * Only a null note gives null. getSite() is dereferenced directly, so a note must carry a
	 * site; any other field that is null or empty just omits its tag.
	 */
	public static String toXML(FieldNoteItem item) {
		if (item == null) {
			return null;
		}

		StringBuilder sb = new StringBuilder();
		
		sb.append(String.format("\t\t<fieldnote>%n"));

		appendFieldNoteTag(sb, "item_type", EnumUtils.getName(item.getFieldNoteType()));
		appendFieldNoteTag(sb, "status", EnumUtils.getName(item.getFieldNoteStatus()));
		appendFieldNoteTag(sb, "site", item.getSite().name());
		appendFieldNoteTag(sb, "date", formatDate(item.getLogDate()));
		appendFieldNoteTag(sb, "type", GeocacheLogType.getText(item.getLogType()));
		appendFieldNoteTag(sb, "comment", item.getLogText());
		appendFieldNoteTag(sb, "options", StringUtils.format(calcOptions(item)));
		appendFieldNoteTag(sb, "tag", item.getTag());
		
		// The existing-log fields and the flag, written as "true", appear only for notes whose
		// existing log is checked.
		if (item.isExistingLogChecked()) {
			appendFieldNoteTag(sb, "existing_log_date", formatDate(item.getExistingLogDate()));
			appendFieldNoteTag(sb, "existing_log_type", GeocacheLogType.getText(item.getExistingLogType()));
			appendFieldNoteTag(sb, "existing_log_checked", Boolean.toString(true));
		}
		
		appendFieldNoteTag(sb, "new_log_link", URLUtils.toASCIIString(item.getNewLogLink()));
		appendFieldNoteTag(sb, "compose_link", URLUtils.toASCIIString(item.getComposeLink()));
		appendFieldNoteTag(sb, "delete_link", URLUtils.toASCIIString(item.getDeleteLink()));
		
		sb.append(String.format("\t\t\t<geocache>%n"));
		
		appendGeocacheTag(sb, "code", item.getGeocacheCode());
		appendGeocacheTag(sb, "guid", item.getGuid());
		appendGeocacheTag(sb, "name", item.getGeocacheName());
		appendGeocacheTag(sb, "owner", item.getGeocacheOwner());
		appendGeocacheTag(sb, "type", GeocacheType.getText(item.getType()));
		appendGeocacheTag(sb, "size", GeocacheSize.getText(item.getSize()));
		appendGeocacheTag(sb, "diff", StringUtils.format(item.getRatingDifficulty()));
		appendGeocacheTag(sb, "terr", StringUtils.format(item.getRatingTerrain()));
		appendGeocacheTag(sb, "fav_points", StringUtils.format(item.getFavPoints()));
		appendGeocacheTag(sb, "hint", item.getHint());
		
		sb.append(String.format("\t\t\t</geocache>%n"));
		
		sb.append(String.format("\t\t</fieldnote>%n"));

		return sb.toString();
	}
	
	/**
	 * Writes at three tabs for children of fieldnote; appendGeocacheTag differs only by using four
	 * tabs for children of geocache.
	 */
	private static void appendFieldNoteTag(StringBuilder sb, String tag, String data) {
		if (StringUtils.notEmpty(data)) {
			sb.append(String.format("\t\t\t<%1$s>%2$s</%1$s>%n", tag, escapeXml(data)));
		}
	}
	
	private static void appendGeocacheTag(StringBuilder sb, String tag, String data) {
		if (StringUtils.notEmpty(data)) {
			sb.append(String.format("\t\t\t\t<%1$s>%2$s</%1$s>%n", tag, escapeXml(data)));
		}
	}

	/**
	 * escapeXml10 escapes the five XML special characters and removes characters not allowed in
	 * XML 1.0.
	 */
	private static String escapeXml(String text) {
		return StringEscapeUtils.escapeXml10(StringUtils.nvl(text));
	}

	/**
	 * Bit flags: favourite adds 1 and visiting trackables adds 2, so both give 3; with neither
	 * set, null is returned and the options tag is omitted.
	 */
	private static Integer calcOptions(FieldNoteItem item) {
		int opt = 0;
		
		opt += (item.getFavourite() ? 1 : 0);
		opt += (item.getVisitTrackables() ? 2 : 0);
		
		return (opt > 0) ? new Integer(opt) : null;
	}
	
}
