/*
 * Gives a Glazed Lists text filter the strings it matches for a field note: status, code, name,
 * owner, formatted log date, log type, log text, tag, cache type and size. Fields read through
 * text() are added only when non-null; the rest are added unconditionally.
 */
package garleno.api.groundspeak.ui;

import ca.odell.glazedlists.TextFilterator;

import garleno.common.data.FieldNoteItem;

import java.util.List;

import org.beltelin.utils.DateUtils;

public class FieldNoteItemTextFilterator implements TextFilterator<FieldNoteItem> {

	@Override
	public void getFilterStrings(List<String> baseList, FieldNoteItem item) {

		if (item.getFieldNoteStatus() != null) {
			baseList.add(item.getFieldNoteStatus().text());
		}

		baseList.add(item.getGeocacheCode());

		baseList.add(item.getGeocacheName());

		baseList.add(item.getGeocacheOwner());

		baseList.add(DateUtils.formatDate(item.getLogDate()));

		if (item.getLogType() != null) {
			baseList.add(item.getLogType().text());
		}

		baseList.add(item.getLogText());

		baseList.add(item.getTag());

		if (item.getType() != null) {
			baseList.add(item.getType().text());
		}

		if (item.getSize() != null) {
			baseList.add(item.getSize().text());
		}
	}
}
