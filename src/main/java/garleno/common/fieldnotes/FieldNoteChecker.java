/*
 * Runs the configured check rules over the notes of each site and opens a dialog for every rule
 * that reports notes. Each site gets its own FieldNoteItemIterator built from the shared one. The
 * rules from FieldNoteCheckerConfig run on it in registration order. A true result means that no
 * rule reported any note or that the user confirmed every warning.
 */
package garleno.common.fieldnotes;

import garleno.common.data.FieldNoteItem;
import garleno.common.data.FieldNoteItemIterator;
import garleno.common.geocaching.GeocacheSite;
import garleno.common.ui.DisplayUtils;

import java.util.List;

import org.beltelin.utils.AssertUtils;
import org.eclipse.jface.window.Window;

public class FieldNoteChecker {

	private final FieldNoteItemIterator iter;

	private final FieldNoteCheckerConfig config;

	public FieldNoteChecker(final FieldNoteItemIterator iter) {
		AssertUtils.notNull(iter, "Item Iterator");
		this.iter = iter;

		this.config = FieldNoteCheckerConfig.getInstance();
	}

	/**
	 * Sites are handled in the order getAllSites returns them, and the first site that fails stops
	 * the rest.
	 */
	public boolean check() {
		for (GeocacheSite site : iter.getAllSites()) {
			if (!check(site)) {
				return false;
			}
		}
		return true;
	}

	public boolean check(GeocacheSite site) {
		AssertUtils.notNull(site, "Site");

		FieldNoteItemIterator siteIter = new FieldNoteItemIterator(iter, site);

		List<IFieldNoteCheckRule> rules = config.getRules(site);
		for (IFieldNoteCheckRule rule : rules) {
			// Reset before each rule, because rules that walk with hasNext and next leave the
			// iterator at its end.
			siteIter.reset();
			List<FieldNoteItem> items = rule.check(siteIter);
			if (items != null && items.size() > 0) {
				if (rule.isBlocking()) {
					// A blocking rule's dialog result is ignored: the check fails whether the user
					// confirms or cancels.
					showMessage(rule, items);
					return false;
				}
				else {
					// For a warning, only Window.OK moves on to the next rule. Any other dialog
					// result stops the check.
					if (!showMessage(rule, items)) {
						return false;
					}
				}
			}
		}
		return true;
	}

	private boolean showMessage(IFieldNoteCheckRule rule, List<FieldNoteItem> items) {
		FieldNoteCheckerDialog dialog = new FieldNoteCheckerDialog(DisplayUtils.getShell(), rule, items);
		int result = dialog.open();
		if (result == Window.OK) {
			return true;
		}
		return false;
	}

}
