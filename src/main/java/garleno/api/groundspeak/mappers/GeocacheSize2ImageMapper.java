/*
 * Maps a geocache size to its size image, with the images loaded once as static fields; only seven
 * sizes have an image.
 */
package garleno.api.groundspeak.mappers;

import garleno.common.data.AbstractValueMapper;
import garleno.common.geocaching.GeocacheSize;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public class GeocacheSize2ImageMapper extends AbstractValueMapper<GeocacheSize, Image> {

  private static final Image virtual = getImage("/images/gc/sizes/virtual.gif");
  private static final Image micro = getImage("/images/gc/sizes/micro.gif");
  private static final Image small = getImage("/images/gc/sizes/small.gif");
  private static final Image regular = getImage("/images/gc/sizes/regular.gif");
  private static final Image large = getImage("/images/gc/sizes/large.gif");
  private static final Image other = getImage("/images/gc/sizes/other.gif");
  private static final Image notchosen = getImage("/images/gc/sizes/not_chosen.gif");

  private static Image getImage(String filename) {
    ImageDescriptor desc = ImageDescriptor.createFromFile(GeocacheSize2ImageMapper.class, filename);
    return desc.createImage();
  }

  @Override
  protected void initialize() {
    // NONE is shown with the virtual image, which matches GeocacheSizeMapper reading "virtual" as
    // NONE.
    setMappedValue(GeocacheSize.NONE, virtual);
    setMappedValue(GeocacheSize.MICRO, micro);
    setMappedValue(GeocacheSize.SMALL, small);
    setMappedValue(GeocacheSize.REGULAR, regular);
    setMappedValue(GeocacheSize.LARGE, large);
    setMappedValue(GeocacheSize.OTHER, other);
    // NANO and XLARGE, which GeocacheSizeMapper can produce, have no entry here and so fall to the
    // default.
    setMappedValue(GeocacheSize.NOTCHOSEN, notchosen);
  }

  @Override
  protected Image getDefaultValue() {
    // A size with no image gives null.
    return null;
  }

}
