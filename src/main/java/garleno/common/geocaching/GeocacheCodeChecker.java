/*
 * Decides whether a code belongs to one GeocacheSite. The code must start with the checker's
 * prefix, and the rest must be one to eight uppercase letters or digits. The one-argument
 * constructor uses the site's enum name as the prefix, so the GC checker accepts "GC1A2B3".
 */
package garleno.common.geocaching;

import org.beltelin.utils.AssertUtils;
import org.beltelin.utils.StringUtils;

public class GeocacheCodeChecker implements IGeocacheCodeChecker {

    /**
     * checkSymbol applies this to the part after the prefix. String.matches needs the whole
     * remainder to match, so lowercase letters or a ninth character make the code fail.
     */
    private static final String REGEX = "[A-Z0-9]{1,8}";

    private GeocacheSite site;
    private String prefix;

    public GeocacheCodeChecker(GeocacheSite site) {
        // A null site is passed on rather than dereferenced, leaving the check to the two-argument
        // constructor.
        this(site, site != null ? site.name() : null);
    }

    public GeocacheCodeChecker(GeocacheSite site, String prefix) {
        AssertUtils.notNull(site, "Site");
        AssertUtils.notEmpty(prefix, "Prefix");

        this.site = site;
        this.prefix = prefix;
    }

    public GeocacheSite getSite() {
        return site;
    }

    public boolean checkCode(String code) {
        if (StringUtils.notEmpty(code) && StringUtils.startsWith(code, prefix)) {
            String symbol = code.substring(prefix.length());
            // A code equal to the bare prefix leaves an empty symbol and is rejected.
            if (StringUtils.notEmpty(symbol)) {
                return checkSymbol(symbol);
            }
        }
        return false;
    }

    /**
     * Subclasses can override this to apply a different symbol rule; the prefix check in checkCode
     * stays the same.
     */
    protected boolean checkSymbol(String symbol) {
        return symbol.matches(REGEX);
    }
}
