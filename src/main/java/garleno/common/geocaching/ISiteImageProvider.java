/*
 * Supplies a site's logo, its icon and its cache-type image mapper, identified by the site it
 * belongs to.
 */
package garleno.common.geocaching;

import org.eclipse.swt.graphics.Image;

public interface ISiteImageProvider {

    public GeocacheSite getSite();
    
    public Image getSiteLogo();
    
    public Image getSiteIcon();

    public IGeocacheType2ImageMapper getGeocacheTypeMapper();
}
