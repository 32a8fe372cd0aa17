/*
 * Pairs a geocaching site with a test that accepts or rejects code strings.
 */
package garleno.common.geocaching;

public interface IGeocacheCodeChecker {
    
    public GeocacheSite getSite();

    public boolean checkCode(String code);
}
