/*
 * Extends ItemIterator over all and selected field notes and records which geocache sites occur in
 * each list. The copy constructors can first narrow both lists to one site, so a per-site iterator
 * carries only that site's notes and sites.
 */
package garleno.common.data;

import garleno.common.geocaching.GeocacheSite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FieldNoteItemIterator extends ItemIterator<FieldNoteItem> {

    protected final Set<GeocacheSite> allSites = new HashSet<GeocacheSite>();
    protected final Set<GeocacheSite> selectedSites = new HashSet<GeocacheSite>();

    public FieldNoteItemIterator(List<FieldNoteItem> allItems, List<FieldNoteItem> selectedItems) {
        super(allItems, selectedItems);
        // Runs after super(...) returns, by which point both set fields are initialized; items
        // with a null site add nothing.
        initSiteSet(allItems, allSites);
        initSiteSet(selectedItems, selectedSites);
    }

    public FieldNoteItemIterator(FieldNoteItemIterator iterator) {
        this(iterator, null);
    }

    public FieldNoteItemIterator(FieldNoteItemIterator iterator, GeocacheSite site) {
        // With a null site, both lists pass through unfiltered and are shared with the source
        // iterator rather than copied.
        this(filterItems(iterator != null ? iterator.allItems : null, site),
                filterItems(iterator != null ? iterator.selectedItems : null, site));
    }

    private static List<FieldNoteItem> filterItems(List<FieldNoteItem> items, GeocacheSite site) {
        if (items == null || site == null) {
            return items;
        }
        List<FieldNoteItem> filtered = new ArrayList<FieldNoteItem>(items.size());
        for (FieldNoteItem item : items) {
            // Null items are dropped. For example, filtering notes on sites A, B and A by A keeps
            // the two A notes, and allSites becomes {A}.
            if (item != null && site.equals(item.getSite())) {
                filtered.add(item);
            }
        }
        return filtered;
    }

    protected void initSiteSet(List<FieldNoteItem> items, Set<GeocacheSite> sites) {
        for (FieldNoteItem item : items) {
            GeocacheSite site = item.getSite();
            if (site != null) {
                sites.add(site);
            }
        }
    }

    public Set<GeocacheSite> getAllSites() {
        return Collections.unmodifiableSet(allSites);
    }

    public Set<GeocacheSite> getSelectedSites() {
        return Collections.unmodifiableSet(selectedSites);
    }

}
