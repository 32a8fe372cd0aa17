/*
 * Supplies the GC site's logo, its small icon and its geocache-type icon mapper. All three are
 * created once as static fields and the same instances are returned on every call.
 */
package garleno.api.groundspeak.mappers;

import garleno.common.geocaching.GeocacheSite;
import garleno.common.geocaching.IGeocacheType2ImageMapper;
import garleno.common.geocaching.ISiteImageProvider;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public class GCSiteImageProvider implements ISiteImageProvider {

  private static final IGeocacheType2ImageMapper mapper = new GCGeocacheType2ImageMapper();

  /**
   * The logo and icon are loaded as class resources relative to this class through a JFace
   * ImageDescriptor.
   */
  private static final Image logo = getImage("/images/gc/site/logo-gc-64.png");
  private static final Image icon = getImage("/images/gc/site/favicon-16x16.png");

  private static Image getImage(String filename) {
    ImageDescriptor desc = ImageDescriptor.createFromFile(GCSiteImageProvider.class, filename);
    return desc.createImage();
  }

  @Override
  public GeocacheSite getSite() {
    return GeocacheSite.GC;
  }

  @Override
  public Image getSiteLogo() {
    return logo;
  }

  @Override
  public Image getSiteIcon() {
    return icon;
  }

  @Override
  public IGeocacheType2ImageMapper getGeocacheTypeMapper() {
    return mapper;
  }

}
