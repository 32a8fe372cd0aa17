/*
 * Registry of per-site image providers for logos, icons and cache-type images, filled with three
 * built-in providers at construction. Each registration stores the provider and, separately, the
 * type mapper the provider returned at that moment, both keyed by the provider's site. A later
 * registration for the same site replaces both entries. Lookups return the caller's default image
 * when the site is null or unregistered, or when the provider yields no image.
 */
package garleno.common.geocaching;

import garleno.api.groundspeak.mappers.GCSiteImageProvider;
import garleno.api.opencaching.mappers.OCSiteImageProvider;
import garleno.api.opencaching.mappers.OPSiteImageProvider;

import java.util.HashMap;
import java.util.Map;

import org.beltelin.utils.AssertUtils;
import org.eclipse.swt.graphics.Image;

public final class SiteImageProviderService {

    /**
     * Eager singleton, so the constructor and its three registrations run once, when the class is
     * initialized.
     */
    private static final SiteImageProviderService instance = new SiteImageProviderService();

    /**
     * Both maps are keyed by the same sites, because registerSiteImageProvider always writes them
     * together.
     */
    private final Map<GeocacheSite, ISiteImageProvider> providers = new HashMap<GeocacheSite, ISiteImageProvider>();
    private final Map<GeocacheSite, IGeocacheType2ImageMapper> typeMappers = new HashMap<GeocacheSite, IGeocacheType2ImageMapper>();
    
    private SiteImageProviderService() {
        registerSiteImageProvider(new GCSiteImageProvider());
        registerSiteImageProvider(new OPSiteImageProvider());
        registerSiteImageProvider(new OCSiteImageProvider());
    }
    
    public static SiteImageProviderService getInstance() {
        return instance;
    }
    
    public void registerSiteImageProvider(ISiteImageProvider provider) {
        // The site and mapper are read and checked before either put, which keeps the writes to
        // the two maps paired.
        AssertUtils.notNull(provider, "provider");

        GeocacheSite site = provider.getSite();
        // The mapper is stored here, so getGeocacheTypeMapper keeps returning this instance even
        // if the provider would later hand out a different one.
        IGeocacheType2ImageMapper mapper = provider.getGeocacheTypeMapper();
        
        AssertUtils.notNull(site, "site");
        AssertUtils.notNull(mapper, "geocache type mapper");
        
        providers.put(site, provider);
        typeMappers.put(site, mapper);
    }
    
    public IGeocacheType2ImageMapper getGeocacheTypeMapper(GeocacheSite site) {
        if (site != null) {
            return typeMappers.get(site);
        } else {
            return null;
        }
    }

    public Image getSiteLogo(GeocacheSite site) {
        return getSiteLogo(site, null);
    }

    /**
     * A null image from the provider also falls back to defaultImage, so the result is null only
     * when the caller passes a null default.
     */
    public Image getSiteLogo(GeocacheSite site, Image defaultImage) {
        if (site != null) {
            ISiteImageProvider provider = providers.get(site);
            if (provider != null) {
                Image image = provider.getSiteLogo();
                if (image != null) {
                    return image;
                }
            }
        }

        return defaultImage;
    }

    public Image getSiteIcon(GeocacheSite site) {
        return getSiteIcon(site, null);
    }

    public Image getSiteIcon(GeocacheSite site, Image defaultImage) {
        if (site != null) {
            ISiteImageProvider provider = providers.get(site);
            if (provider != null) {
                Image image = provider.getSiteIcon();
                if (image != null) {
                    return image;
                }
            }
        }

        return defaultImage;
    }

    public Image getGeocacheTypeImage(GeocacheSite site, GeocacheType type) {
        return getGeocacheTypeImage(site, type, null);
    }

    /**
     * Delegates to the site's stored mapper and lets it apply defaultImage to unmapped types. When
     * the site has no mapper, including a null site, the default is returned directly.
     */
    public Image getGeocacheTypeImage(GeocacheSite site, GeocacheType type, Image defaultImage) {
        IGeocacheType2ImageMapper mapper = getGeocacheTypeMapper(site);

        if (mapper != null) {
            return mapper.getMappedValue(type, defaultImage);
        }
        
        return defaultImage;
    }
}
