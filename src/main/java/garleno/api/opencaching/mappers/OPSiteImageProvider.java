/*
 * Supplies the OP site's logo, icon and type icon mapper as static objects built once at class
 * load, so every call returns the same images and the same mapper instance.
 */
package garleno.api.opencaching.mappers;

import garleno.common.geocaching.GeocacheSite;
import garleno.common.geocaching.IGeocacheType2ImageMapper;
import garleno.common.geocaching.ISiteImageProvider;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public class OPSiteImageProvider implements ISiteImageProvider {

	private static final IGeocacheType2ImageMapper mapper = new OPGeocacheType2ImageMapper();
	private static final Image logo = getImage("/images/op/site/oc_logo_64.png");
	/**
	 * The OP icon is read from a PNG under the op folder, while the OC provider reads an .ico
	 * file.
	 */
	private static final Image icon = getImage("/images/op/site/oc_icon_16.png");

	private static Image getImage(String filename) {
		ImageDescriptor desc = ImageDescriptor.createFromFile(OPSiteImageProvider.class, filename);
		return desc.createImage();
	}

	@Override
	public GeocacheSite getSite() {
		return GeocacheSite.OP;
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
