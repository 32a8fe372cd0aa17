/*
 * Maps geocache types to small icons for the OC site. Each icon is loaded once, when the class is
 * first initialised, from a 32-pixel GIF resource and scaled to 16 by 16. initialize then
 * registers the icons, reusing the unknown icon for OTHER.
 */
package garleno.api.opencaching.mappers;

import garleno.common.data.AbstractValueMapper;
import garleno.common.geocaching.GeocacheType;
import garleno.common.geocaching.IGeocacheType2ImageMapper;
import garleno.common.ui.ImageUtils;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public class OCGeocacheType2ImageMapper extends AbstractValueMapper<GeocacheType, Image> implements IGeocacheType2ImageMapper {

	private static final Image tradi   = getImage("/images/oc/geocaches/32/traditional.gif");
	private static final Image multi   = getImage("/images/oc/geocaches/32/multi.gif");
	private static final Image virt    = getImage("/images/oc/geocaches/32/virtual.gif");
	private static final Image event   = getImage("/images/oc/geocaches/32/event.gif");
	private static final Image unknown = getImage("/images/oc/geocaches/32/unknown.gif");
	private static final Image webcam  = getImage("/images/oc/geocaches/32/webcam.gif");
	private static final Image moving  = getImage("/images/oc/geocaches/32/moving.gif");
	private static final Image quiz    = getImage("/images/oc/geocaches/32/mystery.gif");
	private static final Image drive   = getImage("/images/oc/geocaches/32/drivein.gif");
	private static final Image math    = getImage("/images/oc/geocaches/32/mathe.gif");

	/**
	 * Resource paths resolve relative to this class. The loaded image is passed to
	 * ImageUtils.resizeImage with a 16 by 16 target and a true flag, and every static field holds
	 * the result.
	 */
	private static Image getImage(String filename) {
		ImageDescriptor desc = ImageDescriptor.createFromFile(OCGeocacheType2ImageMapper.class, filename);
		return ImageUtils.resizeImage(desc.createImage(), 16, 16, true);
	}

	@Override
	protected void initialize() {
		setMappedValue(GeocacheType.TRADI,   tradi);
		setMappedValue(GeocacheType.MULTI,   multi);
		setMappedValue(GeocacheType.VIRT,    virt);
		setMappedValue(GeocacheType.EVENT,   event);
		setMappedValue(GeocacheType.UNKNOWN, unknown);
		setMappedValue(GeocacheType.WEBCAM,  webcam);
		setMappedValue(GeocacheType.MOVING,  moving);
		setMappedValue(GeocacheType.QUIZ,    quiz);
		// OTHER has no icon of its own and shares the unknown image.
		setMappedValue(GeocacheType.OTHER,   unknown);
		setMappedValue(GeocacheType.DRIVEIN, drive);
		setMappedValue(GeocacheType.MATH,    math);
	}

	@Override
	protected Image getDefaultValue() {
		// Types not registered above, such as OWN, get null, so callers must handle a missing
		// icon.
		return null;
	}
}
