/*
 * Supplies the OC site's logo, small icon and type icon mapper. All three are static, created once
 * at class load and shared by every instance, so the same objects are returned on each call.
 */
package garleno.api.opencaching.mappers;

import garleno.common.geocaching.GeocacheSite;
import garleno.common.geocaching.IGeocacheType2ImageMapper;
import garleno.common.geocaching.ISiteImageProvider;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public class OCSiteImageProvider implements ISiteImageProvider {

	private static final IGeocacheType2ImageMapper mapper = new OCGeocacheType2ImageMapper();
	private static final Image logo = getImage("/images/oc/site/oc_logo_64.png");
	private static final Image icon = getImage("/images/oc/site/oc_icon_16.ico");

	private static Image getImage(String filename) {
		ImageDescriptor desc = ImageDescriptor.createFromFile(OCSiteImageProvider.class, filename);
		// Unlike the type icons, these images keep their native size.
		return desc.createImage();
	}

	@Override
	public GeocacheSite getSite() {
		return GeocacheSite.OC;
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
