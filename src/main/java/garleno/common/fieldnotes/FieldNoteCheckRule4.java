/*
 * Non-blocking rule, built per site, that warns about selected notes whose trimmed log text is
 * longer than a limit fixed at construction. The limit is the site's maximum from
 * GeocachingApiService minus room for a signature, so creating the rule performs that lookup.
 */
package garleno.common.fieldnotes;

import garleno.common.Messages;
import garleno.common.data.FieldNoteItem;
import garleno.common.data.ItemIterator;
import garleno.common.geocaching.GeocacheSite;
import garleno.common.geocaching.api.GeocachingApiService;
import garleno.common.geocaching.api.LogOptions;

import java.util.LinkedList;
import java.util.List;

import org.beltelin.utils.AssertUtils;
import org.beltelin.utils.StringUtils;

public class FieldNoteCheckRule4 implements IFieldNoteCheckRule {

	/**
	 * Fallback maximum, used when the site returns no options or a maxLength that is not positive.
	 */
	private static final int DEFAULT_LOG_LENGTH = 4000;

	/**
	 * Characters subtracted from the site maximum to leave room for a signature.
	 */
	private static final int SIG_LENGTH = 100;

	private final GeocacheSite site;

	/**
	 * Example: maxLength 4000 gives 3900. Null options fall back to the default, which also gives
	 * 3900. A maxLength of 60 gives max(0, -40) = 0, so any non-empty log is then flagged.
	 */
	private final int max;

	public FieldNoteCheckRule4(GeocacheSite site) {
		AssertUtils.notNull(site, "Site");

		this.site = site;

		LogOptions opts = GeocachingApiService.getInstance().getLogOptions(site);
		if (opts != null && opts.maxLength > 0) { // reserve space for signature
			this.max = Math.max(0, opts.maxLength - SIG_LENGTH);
		}
		else { // use default
			this.max = Math.max(0, DEFAULT_LOG_LENGTH - SIG_LENGTH);
		}
	}

	@Override
	public String getRuleName() {
		return String.format(Messages.getString("FieldNoteCheckRule4.name"), site.getSiteName());
	}

	@Override
	public String getRuleComment() {
		// The comment shows the reduced limit, not the site's raw maximum.
		return String.format(Messages.getString("FieldNoteCheckRule4.comment"), max);
	}

	@Override
	public boolean isBlocking() {
		return false;
	}

	@Override
	public List<FieldNoteItem> check(final ItemIterator<FieldNoteItem> iter) {
		List<FieldNoteItem> result = new LinkedList<>();

		while (iter.hasNext()) {
			FieldNoteItem item = iter.next();
			if (iter.isSelected()) {
				String logText = StringUtils.trim(item.getLogText());
				// Length is measured after trimming, so leading and trailing whitespace does not
				// count toward the limit.
				if (StringUtils.length(logText) > this.max) { // log too long
					result.add(item);
				}
			}
		}

		return result;
	}



}
