/*
 * Enumerates the geocaching sites a cache can come from, each with a display name. UNKNOWN marks a
 * site that is not one of the listed sites.
 */
package garleno.common.geocaching;

public enum GeocacheSite {

    UNKNOWN("Unknown"),
    // Geocaching.com
    GC("Geocaching.COM"),
    
    // Opencaching
    OP("Opencaching.PL"),
    OC("Opencaching.DE"),
    OU("Opencaching.US"),
    OB("Opencaching.NL"),
    OR("Opencaching.RO"),
    OK("Opencaching.UK"),
    OZ("Opencaching.CZ"),
    OX("Opencaching.COM"),
    ;
    
    private final String siteName;
    
    private GeocacheSite(String siteName) {
        this.siteName = siteName;
    }
    
    public String getSiteName() {
        return siteName;
    }

    /**
     * Returns false for null and for UNKNOWN, and true for every other constant.
     */
    public static boolean isValid(GeocacheSite site) {
        return (site != null) && !site.equals(UNKNOWN);
    }
}
