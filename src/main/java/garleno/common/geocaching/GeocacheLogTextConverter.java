/*
 * Replaces placeholder tokens such as "$cache.name" or "$file.pct.finds(offset=3)" in log text
 * with values from a FieldNoteItem and, when one is given, a GeocacheStatsManager. Both hasTokens
 * and convert scan the text with one regex and parse each match into a GeocacheLogToken. They then
 * sort the token names into valid, invalid and (for convert only) empty lists. The getters expose
 * these lists until the next call clears them. convert calls getValue for each known token: item
 * tokens are read from the item, count tokens from the stats manager, and percentage tokens are
 * built by calcPct from two counts.
 */
package garleno.common.geocaching;

import garleno.common.data.FieldNoteItem;
import garleno.common.stats.GeocacheStatsManager;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.beltelin.data.parsers.ParseException;
import org.beltelin.utils.AssertUtils;
import org.beltelin.utils.DateUtils;
import org.beltelin.utils.StringUtils;

public class GeocacheLogTextConverter {

    private static final Log log = LogFactory.getLog(GeocacheLogTextConverter.class);

    public static final String TOK_CACHE_NAME = "$cache.name";
    public static final String TOK_CACHE_OWNER = "$cache.owner";
    public static final String TOK_LOG_DATE = "$log.date";
    public static final String TOK_LOG_TIME = "$log.time";
    public static final String TOK_FILE_PCT_FINDS = "$file.pct.finds";
    public static final String TOK_FILE_PCT_FINDS_ALL = "$file.pct.finds.all";
    public static final String TOK_DAY_PCT_FINDS = "$day.pct.finds";
    public static final String TOK_DAY_PCT_FINDS_ALL = "$day.pct.finds.all";

    /**
     * Tokens answered directly from the FieldNoteItem by getValue.
     */
    protected static final Set<String> ITEM_TOKENS = new HashSet<String>();
    /**
     * Tokens turned into percentages by calcPct from an index count and a total count.
     */
    protected static final Set<String> PCT_TOKENS = new HashSet<String>();
    /**
     * Union of the item, percentage and stats-manager tokens. Membership here alone decides
     * whether a matched name counts as valid.
     */
    protected static final Set<String> ALL_TOKENS = new HashSet<String>();

    static {
        ITEM_TOKENS.add(TOK_CACHE_NAME);
        ITEM_TOKENS.add(TOK_CACHE_OWNER);
        ITEM_TOKENS.add(TOK_LOG_DATE);
        ITEM_TOKENS.add(TOK_LOG_TIME);

        PCT_TOKENS.add(TOK_FILE_PCT_FINDS);
        PCT_TOKENS.add(TOK_FILE_PCT_FINDS_ALL);
        PCT_TOKENS.add(TOK_DAY_PCT_FINDS);
        PCT_TOKENS.add(TOK_DAY_PCT_FINDS_ALL);

        ALL_TOKENS.addAll(ITEM_TOKENS);
        ALL_TOKENS.addAll(PCT_TOKENS);
        ALL_TOKENS.addAll(GeocacheStatsManager.ALL_TOKENS);
    }

    private static final Pattern pattern;
    static {
        // Group 1 is the name: "$" followed by lowercase words joined by dots. Group 4 is the text
        // inside an optional parenthesis. For example, "$day.pct.finds(total=20)" gives name
        // "$day.pct.finds" and params "total=20". An uppercase letter right after "$" prevents a
        // match, so "$Cache.name" is ignored entirely.
        pattern = Pattern.compile("(\\$[a-z]+(\\.[a-z]+)*)(\\(([^\\)]+)\\))?");
    }

    private GeocacheStatsManager statsManager;

    /**
     * These lists hold token names in text order, duplicates included. They are shared by
     * hasTokens and convert, and reset clears them at the start of each call.
     */
    private List<String> validTokens;
    private List<String> invalidTokens;
    private List<String> emptyTokens;

    public GeocacheLogTextConverter() {
        // The stats manager stays null here, so stats and percentage tokens have no value.
        this(null);
    }

    public GeocacheLogTextConverter(GeocacheStatsManager statsManager) {
        this.statsManager = statsManager;

        validTokens = new LinkedList<String>();
        invalidTokens = new LinkedList<String>();
        emptyTokens = new LinkedList<String>();
    }

    protected void reset() {
        validTokens.clear();
        invalidTokens.clear();
        emptyTokens.clear();
    }

    public List<String> getValidTokens() {
        return validTokens;
    }

    public List<String> getInvalidTokens() {
        return invalidTokens;
    }

    public List<String> getEmptyTokens() {
        return emptyTokens;
    }

    public boolean hasValidTokens() {
        if(validTokens.size() > 0) {
            return true;
        }

        return false;
    }

    public boolean hasInvalidTokens() {
        if(invalidTokens.size() > 0) {
            return true;
        }

        return false;
    }

    public boolean hasEmptyTokens() {
        if(emptyTokens.size() > 0) {
            return true;
        }

        return false;
    }

    /**
     * Only scans and classifies; the text is not changed and no values are resolved, so the empty
     * list stays empty. Returns true when any token-shaped match was found, valid or not.
     */
    public boolean hasTokens(String text) {
        reset();

        if (StringUtils.notEmpty(text)) {
            Matcher matcher = pattern.matcher(text);

            while (matcher.find()) {
                String match = matcher.group();
                String name = matcher.group(1);
                String params = matcher.group(4);

                try {
                    // Building the token is what parses its params. A malformed list such as
                    // "(offset)" throws ParseException, and the name is counted as invalid even if
                    // it is a known token.
                    GeocacheLogToken token = new GeocacheLogToken(name, params);

                    if (ALL_TOKENS.contains(name)) {
                        validTokens.add(name);
                    } else {
                        log.debug(String.format("Invalid token: %s", token));
                        invalidTokens.add(name);
                    }
                } catch (ParseException e) {
                    log.debug(String.format("Error parsing token: %s", match));
                    invalidTokens.add(name);
                }
            }
        }

        if (hasValidTokens() || hasInvalidTokens()) {
            return true;
        }

        return false;
    }

    /**
     * Replaces each valid token whose value resolves to non-empty text. Invalid tokens, and tokens
     * whose value is null or empty, stay in the text as written, because appendTail or the next
     * appendReplacement copies them unchanged. Null or empty text is returned as given, but item
     * must still be non-null.
     */
    public String convert(String text, FieldNoteItem item) {
        AssertUtils.notNull(item, "Field Note Item");

        reset();

        if (StringUtils.notEmpty(text)) {
            // The size is only a starting capacity; the buffer grows as replacements are appended.
            StringBuffer sb = new StringBuffer((int) (text.length() * 1.2));

            Matcher matcher = pattern.matcher(text);

            while (matcher.find()) {
                String match = matcher.group();
                String name = matcher.group(1);
                String params = matcher.group(4);

                try {
                    GeocacheLogToken token = new GeocacheLogToken(name, params);

                    if (ALL_TOKENS.contains(name)) {
                        validTokens.add(name);

                        String value = getValue(token, item);
                        if (StringUtils.notEmpty(value)) {
                            // Quoting is needed because a value containing "$" or "\", such as a
                            // cache name, would otherwise be read as a group reference in the
                            // replacement.
                            matcher.appendReplacement(sb, Matcher.quoteReplacement(value));
                        } else {
                            log.debug(String.format("Error resolving token: %s", token));
                            emptyTokens.add(name);
                        }
                    } else {
                        log.debug(String.format("Invalid token: %s", token));
                        invalidTokens.add(name);
                    }
                } catch (ParseException e) {
                    log.debug(String.format("Error parsing token: %s", match));
                    invalidTokens.add(name);
                }
            }

            matcher.appendTail(sb);

            text = sb.toString();
        }

        return text;
    }

    /**
     * Returns null whenever no value can be produced; convert treats null and empty alike. Item
     * tokens are checked before the stats-manager null test, so they still resolve when there is
     * no manager, while every stats and percentage token gives null.
     */
    protected String getValue(GeocacheLogToken token, FieldNoteItem item) {
        String name = token.getName();

        if(ITEM_TOKENS.contains(name)) {
            if (name.equals(TOK_CACHE_NAME)) {
                return item.getGeocacheName();
            } else if(name.equals(TOK_CACHE_OWNER)) {
                return item.getGeocacheOwner();
            } else if(name.equals(TOK_LOG_DATE)) {
                return DateUtils.formatDate(item.getLogDate(), "yyyy-MM-dd");
            } else if(name.equals(TOK_LOG_TIME)) {
                return DateUtils.formatDate(item.getLogDate(), "HH:mm");
            } else {
                return null;
            }
        } else if(statsManager == null) {
            return null;
        } else if(GeocacheStatsManager.ALL_TOKENS.contains(name)) {
            int count = statsManager.getCount(token, item);
            // A negative count from the stats manager means no value, so the token stays
            // unreplaced.
            if(count >= 0) {
                return Integer.toString(count);
            } else {
                return null;
            }
        } else if(PCT_TOKENS.contains(name)) {
            try {
                // The regex only matches lowercase names, so the case-insensitive comparison
                // behaves like equals here.
                if (StringUtils.equalsIgnoreCase(name, TOK_FILE_PCT_FINDS)) {
                    return calcPct(token, item, true, "$file.index.finds", "$file.count.finds");
                } else if (StringUtils.equalsIgnoreCase(name, TOK_FILE_PCT_FINDS_ALL)) {
                    return calcPct(token, item, true, "$file.index.finds", "$file.count");
                } else if(StringUtils.equalsIgnoreCase(name, TOK_DAY_PCT_FINDS)) {
                    return calcPct(token, item, false, "$day.index.finds", "$day.count.finds");
                } else if(StringUtils.equalsIgnoreCase(name, TOK_DAY_PCT_FINDS_ALL)) {
                    return calcPct(token, item, false, "$day.index.finds", "$day.count");
                } else {
                    return null;
                }
            } catch (ParseException e) {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * count1 is the index from name1, optionally shifted by the offset param. count2 is the total
     * param if given, otherwise the count from name2. The token's raw params are passed into both
     * inner tokens. checkParams is true only for the file tokens, so the day tokens ignore offset
     * and total. For example, index 7, offset 3 and a count of 40 give 10 * 100 / 40 = 25.
     */
    protected String calcPct(GeocacheLogToken token, FieldNoteItem item, boolean checkParams, String name1, String name2) throws ParseException {
        int count1 = statsManager.getCount(new GeocacheLogToken(name1, token.getParams()), item);

        String offset = token.getParam("offset");
        // Offset must be a non-negative integer, e.g. index 7 plus offset 3 gives 10; anything
        // else, or an index that is not available, yields null.
        if (checkParams && offset != null) {
            int offsetNumber = StringUtils.parseInt(offset, -1);
            if (offsetNumber < 0) {
                count1 = -1;
            } else if (count1 >= 0) {
                count1 += offsetNumber;
            }
        }

        int count2;

        String total = token.getParam("total");
        if (checkParams && total != null) {
            // A non-numeric total becomes -1, and formatPct then returns null. "total=0" gives
            // "0".
            count2 = StringUtils.parseInt(total, -1);
        } else {
            count2 = statsManager.getCount(new GeocacheLogToken(name2, token.getParams()), item);
        }

        return formatPct(count1, count2);
    }

    /**
     * Returns null if either count is negative and "0" when the total is zero. Otherwise count1 is
     * capped at count2, so the result never exceeds 100, and the value is floored: 2 of 3 gives
     * 66. Locale.US fixes the digit format regardless of the default locale.
     */
    protected String formatPct(int count1, int count2) {
        if(count1 >= 0 && count2 >= 0) {
            if(count2 == 0) {
                return "0";
            } else {
                if(count1 > count2) {
                    count1 = count2;
                }
                return String.format(Locale.US, "%.0f", Math.floor((double) count1 * 100 / count2));
            }
        } else {
            return null;
        }
    }
}
