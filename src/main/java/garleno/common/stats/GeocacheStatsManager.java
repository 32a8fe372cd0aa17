/*
 * Computes the numbers that tokens such as "$file.count.finds" stand for while a list of field
 * note items is processed. The constructor fills the per-file and per-day log counters from the
 * whole list at once. The matching index counters start empty and grow only as the caller reports
 * each item through skipped or logged, so they hold the position reached so far. Find totals by
 * cache type live in a separate, replaceable counter that only logged feeds. getCount resolves a
 * token by name, narrowed by its "tag" parameter and, for day tokens, by the item, and returns -1
 * whenever no value is available.
 */
package garleno.common.stats;

import garleno.common.data.FieldNoteItem;
import garleno.common.geocaching.GeocacheLogToken;
import garleno.common.geocaching.GeocacheLogType;
import garleno.common.geocaching.GeocacheLogTypeUtils;
import garleno.common.geocaching.GeocacheType;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.beltelin.utils.AssertUtils;

public class GeocacheStatsManager {

	// Total finds
	public static final String TOK_TOTAL_FINDS 		= "$total.finds";
	public static final String TOK_TOTAL_FINDS_TRADI	 = "$total.finds.tradi";
	public static final String TOK_TOTAL_FINDS_MULTI	 = "$total.finds.multi";
	public static final String TOK_TOTAL_FINDS_VIRTUAL	 = "$total.finds.virtual";
	public static final String TOK_TOTAL_FINDS_LETTER	 = "$total.finds.letter";
	public static final String TOK_TOTAL_FINDS_EVENT	 = "$total.finds.event";
	public static final String TOK_TOTAL_FINDS_CITO		 = "$total.finds.cito";
	public static final String TOK_TOTAL_FINDS_MEGA     = "$total.finds.mega";
	public static final String TOK_TOTAL_FINDS_GIGA     = "$total.finds.giga";
	public static final String TOK_TOTAL_FINDS_MYSTERY	 = "$total.finds.mystery";
	public static final String TOK_TOTAL_FINDS_WEBCAM	 = "$total.finds.webcam";
	public static final String TOK_TOTAL_FINDS_EARTH	 = "$total.finds.earth";
	public static final String TOK_TOTAL_FINDS_GPS		 = "$total.finds.gps";
	public static final String TOK_TOTAL_FINDS_WIGO		 = "$total.finds.wigo";
	public static final String TOK_TOTAL_FINDS_LAB		 = "$total.finds.lab";

	// File field notes logs
	public static final String TOK_FILE_COUNT 		     	= "$file.count";
	public static final String TOK_FILE_COUNT_FINDS 	    = "$file.count.finds";
	public static final String TOK_FILE_COUNT_DNFS 		  	= "$file.count.dnfs";

	// Day file field notes logs
	public static final String TOK_DAY_COUNT 		   	= "$day.count";
	public static final String TOK_DAY_COUNT_FINDS 	   = "$day.count.finds";
	public static final String TOK_DAY_COUNT_DNFS 		= "$day.count.dnfs";

	// File log index
	public static final String TOK_FILE_INDEX 		  	= "$file.index";
	public static final String TOK_FILE_INDEX_FINDS  	 = "$file.index.finds";
	public static final String TOK_FILE_INDEX_DNFS 		 = "$file.index.dnfs";

	// Day log index
	public static final String TOK_DAY_INDEX 		  	= "$day.index";
	public static final String TOK_DAY_INDEX_FINDS  	= "$day.index.finds";
	public static final String TOK_DAY_INDEX_DNFS 		= "$day.index.dnfs";

	// Sets of tokens
	public static final Set<String>			TOTAL_TOKENS	= new HashSet<String>();
	/**
	 * Holds the 15 total tokens plus the 12 file and day count and index tokens, 27 in all; the
	 * static block below fills both sets once, at class load.
	 */
	public static final Set<String>			ALL_TOKENS		= new HashSet<String>();

	static {

		// Static initialization of tokens

		TOTAL_TOKENS.add(TOK_TOTAL_FINDS);
		TOTAL_TOKENS.add(TOK_TOTAL_FINDS_TRADI);
		TOTAL_TOKENS.add(TOK_TOTAL_FINDS_MULTI);
		TOTAL_TOKENS.add(TOK_TOTAL_FINDS_VIRTUAL);
		TOTAL_TOKENS.add(TOK_TOTAL_FINDS_LETTER);
		TOTAL_TOKENS.add(TOK_TOTAL_FINDS_EVENT);
		TOTAL_TOKENS.add(TOK_TOTAL_FINDS_CITO);
		TOTAL_TOKENS.add(TOK_TOTAL_FINDS_MEGA);
		TOTAL_TOKENS.add(TOK_TOTAL_FINDS_GIGA);
		TOTAL_TOKENS.add(TOK_TOTAL_FINDS_MYSTERY);
		TOTAL_TOKENS.add(TOK_TOTAL_FINDS_WEBCAM);
		TOTAL_TOKENS.add(TOK_TOTAL_FINDS_EARTH);
		TOTAL_TOKENS.add(TOK_TOTAL_FINDS_GPS);
		TOTAL_TOKENS.add(TOK_TOTAL_FINDS_WIGO);
		TOTAL_TOKENS.add(TOK_TOTAL_FINDS_LAB);

		// The totals are copied in first, so ALL_TOKENS is always a superset of TOTAL_TOKENS.
		ALL_TOKENS.addAll(TOTAL_TOKENS);

		ALL_TOKENS.add(TOK_FILE_COUNT);
		ALL_TOKENS.add(TOK_FILE_COUNT_FINDS);
		ALL_TOKENS.add(TOK_FILE_COUNT_DNFS);

		ALL_TOKENS.add(TOK_DAY_COUNT);
		ALL_TOKENS.add(TOK_DAY_COUNT_FINDS);
		ALL_TOKENS.add(TOK_DAY_COUNT_DNFS);

		ALL_TOKENS.add(TOK_FILE_INDEX);
		ALL_TOKENS.add(TOK_FILE_INDEX_FINDS);
		ALL_TOKENS.add(TOK_FILE_INDEX_DNFS);

		ALL_TOKENS.add(TOK_DAY_INDEX);
		ALL_TOKENS.add(TOK_DAY_INDEX_FINDS);
		ALL_TOKENS.add(TOK_DAY_INDEX_DNFS);
	}

	/**
	 * Returns true if the token is a total statistics token.
	 * If a token passed here is null or has different name
	 * false is returned.
	 *
	 * @param token String token
	 * @return true if token is a total statistics token
	 */
	public static boolean isTotalStatToken(String token) {
		// Lookup is an exact, case-sensitive set match, whereas getCount compares names ignoring
		// case, so "$TOTAL.FINDS" is answered by getCount but gives false here.
		if (token != null)
			return TOTAL_TOKENS.contains(token);
		else
			return false;
	}

	// Total finds counter grouped by cache type
	private GeocacheTypeCounter totalStats;

	// File log counts grouped by tag
	private final TaggedGeocacheLogTypeCounter fileLogTypeCounter;

	// Daily log counts grouped by tag
	private final TaggedGeocacheLogTypeDailyCounter dayLogTypeCounter;

	// File log index grouped by tag
	private final TaggedGeocacheLogTypeCounter fileLogTypeIndex;

	// Daily log index grouped by tag
	private final TaggedGeocacheLogTypeDailyCounter dayLogTypeIndex;

	/**
	 *
	 * Creates a statistics for list of items. It is assumed
	 * that all items belong to same statistics file.
	 *
	 * @param items list of field note items
	 */
	public GeocacheStatsManager(List<FieldNoteItem> items) {

		AssertUtils.notNull(items, "Items");

		// totalStats starts as an empty counter owned by this manager; setTotalStats may later
		// replace it or set it to null.
		totalStats = new GeocacheTypeCounter();
		fileLogTypeCounter = new TaggedGeocacheLogTypeCounter();
		dayLogTypeCounter = new TaggedGeocacheLogTypeDailyCounter();
		fileLogTypeIndex = new TaggedGeocacheLogTypeCounter();
		dayLogTypeIndex = new TaggedGeocacheLogTypeDailyCounter();

		// init runs last, after every counter field is assigned, because it writes into the file
		// and day counters; it leaves totalStats and both index counters untouched.
		init(items);
	}

	/**
	 * Overridable and called from the constructor, so an override runs before any subclass field
	 * initializers execute. Each item goes into both the file and day counters, so these counts
	 * describe the whole list however far processing has gone.
	 */
	protected void init(List<FieldNoteItem> items) {

		for (FieldNoteItem item : items) {

			fileLogTypeCounter.add(item);
			dayLogTypeCounter.add(item);
		}
	}

	public GeocacheTypeCounter getTotalStats() {

		return totalStats;
	}

	/**
	 * The counter is stored by reference, so finds that logged adds show up in the caller's object
	 * and in any other manager given the same one; null makes logged skip totals and makes every
	 * total token in getCount return -1.
	 */
	public void setTotalStats(GeocacheTypeCounter counter) {

		totalStats = counter;
	}

	/**
	 * Both index counters advance together, one add per reported item, so the file and day index
	 * tokens stay in step.
	 */
	protected void updateIndexes(FieldNoteItem item) {

		 fileLogTypeIndex.add(item);
	 	 dayLogTypeIndex.add(item);
	}

	/**
	 * Reports an item that is passed over: it still moves the file and day indexes but never
	 * reaches totalStats.
	 */
	public void skipped(FieldNoteItem item) {

		AssertUtils.notNull(item, "Item");

		updateIndexes(item);
	}

	/**
	 * The index is updated before the total, and only find-type logs reach totalStats, when one is
	 * set. A DNF still moves the index but never the total finds.
	 */
	public void logged(FieldNoteItem item) {

		AssertUtils.notNull(item, "Item");

		updateIndexes(item);

		if (totalStats != null && GeocacheLogTypeUtils.isFind(item.getLogType())) {
			totalStats.add(item);
		}
	}

	/**
	 * The name is compared ignoring case against each constant in turn. Total tokens ignore both
	 * the tag and the item, file tokens use the tag alone, and day tokens use the tag and then the
	 * item to pick a daily counter. -1 comes back for an unknown name, a null totalStats, or a tag
	 * or item with no counter, so the result alone cannot tell these cases apart.
	 */
	public int getCount(GeocacheLogToken token, FieldNoteItem item) {

		String name = token.getName();
		String tag = token.getParam("tag");
		
		// Only the name is asserted; the tag may be null, which getCounterByTag treats as the
		// counter over all tags.
		AssertUtils.notNull(name, "Counter Name");

		if (name.equalsIgnoreCase(TOK_TOTAL_FINDS)) // Global statistics
		{
			return totalStats != null ? totalStats.getValue() : -1;
		}
		else if (name.equalsIgnoreCase(TOK_TOTAL_FINDS_TRADI))
		{
			return totalStats != null ? totalStats.getValueByGroup(GeocacheType.TRADI) : -1;
		}
		else if (name.equalsIgnoreCase(TOK_TOTAL_FINDS_MULTI))
		{
			return totalStats != null ? totalStats.getValueByGroup(GeocacheType.MULTI) : -1;
		}
		else if (name.equalsIgnoreCase(TOK_TOTAL_FINDS_VIRTUAL))
		{
			return totalStats != null ? totalStats.getValueByGroup(GeocacheType.VIRT) : -1;
		}
		else if (name.equalsIgnoreCase(TOK_TOTAL_FINDS_LETTER))
		{
			return totalStats != null ? totalStats.getValueByGroup(GeocacheType.LETTER) : -1;
		}
		else if (name.equalsIgnoreCase(TOK_TOTAL_FINDS_EVENT))
		{
			return totalStats != null ? totalStats.getValueByGroup(GeocacheType.EVENT) : -1;
		}
		else if (name.equalsIgnoreCase(TOK_TOTAL_FINDS_CITO))
		{
			return totalStats != null ? totalStats.getValueByGroup(GeocacheType.CITO) : -1;
		}
		else if (name.equalsIgnoreCase(TOK_TOTAL_FINDS_MEGA))
		{
			return totalStats != null ? totalStats.getValueByGroup(GeocacheType.MEGA) : -1;
		}
		else if (name.equalsIgnoreCase(TOK_TOTAL_FINDS_GIGA))
		{
			return totalStats != null ? totalStats.getValueByGroup(GeocacheType.GIGA) : -1;
		}
		else if (name.equalsIgnoreCase(TOK_TOTAL_FINDS_MYSTERY))
		{
			// The mystery token reads the GeocacheType.UNKNOWN group rather than a group with its
			// own name.
			return totalStats != null ? totalStats.getValueByGroup(GeocacheType.UNKNOWN) : -1;
		}
		else if (name.equalsIgnoreCase(TOK_TOTAL_FINDS_WEBCAM))
		{
			return totalStats != null ? totalStats.getValueByGroup(GeocacheType.WEBCAM) : -1;
		}
		else if (name.equalsIgnoreCase(TOK_TOTAL_FINDS_EARTH))
		{
			return totalStats != null ? totalStats.getValueByGroup(GeocacheType.EARTH) : -1;
		}
		else if (name.equalsIgnoreCase(TOK_TOTAL_FINDS_GPS))
		{
			return totalStats != null ? totalStats.getValueByGroup(GeocacheType.GPS) : -1;
		}
		else if (name.equalsIgnoreCase(TOK_TOTAL_FINDS_WIGO))
		{
			return totalStats != null ? totalStats.getValueByGroup(GeocacheType.WIGO) : -1;
		}
		else if (name.equalsIgnoreCase(TOK_TOTAL_FINDS_LAB))
		{
			return totalStats != null ? totalStats.getValueByGroup(GeocacheType.LAB) : -1;
		}
		else if (name.equalsIgnoreCase(TOK_FILE_COUNT)) // File statistics
		{
			// File counts were filled from the whole list in init, so they stay fixed as items are
			// logged or skipped; a null tag reads the all-tags counter.
			GeocacheLogTypeCounter cnt = fileLogTypeCounter.getCounterByTag(tag);
			return cnt != null ? cnt.getValue() : -1;
		}
		else if (name.equalsIgnoreCase(TOK_FILE_COUNT_FINDS))
		{
			GeocacheLogTypeCounter cnt = fileLogTypeCounter.getCounterByTag(tag);
			// Reads only the FOUND_IT group of the tag's counter; the DNF token below reads the
			// DNF group of that same counter.
			return cnt != null ? cnt.getValueByGroup(GeocacheLogType.FOUND_IT) : -1;
		}
		else if (name.equalsIgnoreCase(TOK_FILE_COUNT_DNFS))
		{
			GeocacheLogTypeCounter cnt = fileLogTypeCounter.getCounterByTag(tag);
			return cnt != null ? cnt.getValueByGroup(GeocacheLogType.DNF) : -1;
		}
		else if (name.equalsIgnoreCase(TOK_DAY_COUNT)) // Day statistics
		{
			// Two lookups: the tag picks a daily counter, then getCounterByItem picks the entry
			// the item belongs to; a null at either step yields -1.
			GeocacheLogTypeDailyCounter c = dayLogTypeCounter.getCounterByTag(tag);
			if (c != null) {
				GeocacheLogTypeCounter cnt = c.getCounterByItem(item);
				if (cnt != null)
					return cnt.getValue();
			}
			return -1;
		}
		else if (name.equalsIgnoreCase(TOK_DAY_COUNT_FINDS))
		{
			GeocacheLogTypeDailyCounter c = dayLogTypeCounter.getCounterByTag(tag);
			if (c != null) {
				GeocacheLogTypeCounter cnt = c.getCounterByItem(item);
				if (cnt != null)
					return cnt.getValueByGroup(GeocacheLogType.FOUND_IT);
			}
			return -1;
		}
		else if (name.equalsIgnoreCase(TOK_DAY_COUNT_DNFS))
		{
			GeocacheLogTypeDailyCounter c = dayLogTypeCounter.getCounterByTag(tag);
			if (c != null) {
				GeocacheLogTypeCounter cnt = c.getCounterByItem(item);
				if (cnt != null)
					return cnt.getValueByGroup(GeocacheLogType.DNF);
			}
			return -1;
		}
		else if (name.equalsIgnoreCase(TOK_FILE_INDEX)) // File log index
		{
			// Index counters hold only items already passed to skipped or logged, so whether the
			// current item is included depends on calling getCount before or after reporting it.
			GeocacheLogTypeCounter cnt = fileLogTypeIndex.getCounterByTag(tag);
			return cnt != null ? cnt.getValue() : -1;
		}
		else if (name.equalsIgnoreCase(TOK_FILE_INDEX_FINDS))
		{
			GeocacheLogTypeCounter cnt = fileLogTypeIndex.getCounterByTag(tag);
			return cnt != null ? cnt.getValueByGroup(GeocacheLogType.FOUND_IT) : -1;
		}
		else if (name.equalsIgnoreCase(TOK_FILE_INDEX_DNFS))
		{
			GeocacheLogTypeCounter cnt = fileLogTypeIndex.getCounterByTag(tag);
			return cnt != null ? cnt.getValueByGroup(GeocacheLogType.DNF) : -1;
		}
		else if (name.equalsIgnoreCase(TOK_DAY_INDEX)) // Day index
		{
			 // Same two-step lookup as the day counts, but over the index counters, so the value
			 // grows as items of that tag and item group are reported.
			 GeocacheLogTypeDailyCounter c = dayLogTypeIndex.getCounterByTag(tag);
			 if (c != null) {
				 GeocacheLogTypeCounter idx = c.getCounterByItem(item);
				 if (idx != null)
					 return idx.getValue();
			 }
			 return -1;
		}
		else if (name.equalsIgnoreCase(TOK_DAY_INDEX_FINDS))
		{
			 GeocacheLogTypeDailyCounter c = dayLogTypeIndex.getCounterByTag(tag);
			 if (c != null) {
				 GeocacheLogTypeCounter idx = c.getCounterByItem(item);
				 if (idx != null)
					 return idx.getValueByGroup(GeocacheLogType.FOUND_IT);
			 }
			 return -1;
		}
		else if (name.equalsIgnoreCase(TOK_DAY_INDEX_DNFS))
		{
			 GeocacheLogTypeDailyCounter c = dayLogTypeIndex.getCounterByTag(tag);
			 if (c != null) {
				 GeocacheLogTypeCounter idx = c.getCounterByItem(item);
				 if (idx != null)
					 return idx.getValueByGroup(GeocacheLogType.DNF);
			 }
			 return -1;
		}
		else {
			// Any name not matched above, including a misspelt token, yields -1 rather than an
			// error.
			return -1;
		}
	}
}
