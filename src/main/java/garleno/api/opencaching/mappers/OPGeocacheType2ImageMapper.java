/*
 * Maps geocache types to 16-pixel icons for the OP site, loading 32-pixel PNG resources once at
 * class initialisation and scaling them down. It covers OWN, which the OC mapper lacks, but
 * registers no DRIVEIN or MATH entry.
 */
package garleno.api.opencaching.mappers;

import garleno.common.data.AbstractValueMapper;
import garleno.common.geocaching.GeocacheType;
import garleno.common.geocaching.IGeocacheType2ImageMapper;
import garleno.common.ui.ImageUtils;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public class OPGeocacheType2ImageMapper extends AbstractValueMapper<GeocacheType, Image> implements IGeocacheType2ImageMapper {

	private static final Image tradi   = getImage("/images/op/geocaches/32/traditional-s.png");
	private static final Image multi   = getImage("/images/op/geocaches/32/multi-s.png");
	private static final Image virt    = getImage("/images/op/geocaches/32/virtual-s.png");
	private static final Image event   = getImage("/images/op/geocaches/32/event-s.png");
	private static final Image unknown = getImage("/images/op/geocaches/32/unknown-s.png");
	private static final Image webcam  = getImage("/images/op/geocaches/32/webcam-s.png");
	private static final Image moving  = getImage("/images/op/geocaches/32/moving-s.png");
	private static final Image own     = getImage("/images/op/geocaches/32/owncache-s.png");
	private static final Image quiz    = getImage("/images/op/geocaches/32/quiz-s.png");

	/**
	 * Paths resolve against this class. Each image is created and passed to resizeImage with a 16
	 * by 16 target and a true flag, and the static fields hold the result.
	 */
	private static Image getImage(String filename) {
		ImageDescriptor desc = ImageDescriptor.createFromFile(OPGeocacheType2ImageMapper.class, filename);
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
		setMappedValue(GeocacheType.OWN,     own);
		setMappedValue(GeocacheType.QUIZ,    quiz);
		// OTHER reuses the unknown icon rather than having a dedicated one.
		setMappedValue(GeocacheType.OTHER,   unknown);
	}

	@Override
	protected Image getDefaultValue() {
		// DRIVEIN, MATH and any other unregistered type map to null, even though
		// OkapiGeocacheTypeMapper can produce those types.
		return null;
	}
}
