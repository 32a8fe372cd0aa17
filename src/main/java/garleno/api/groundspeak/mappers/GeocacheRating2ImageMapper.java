/*
 * Maps a numeric rating from 1.0 to 5.0, in half steps, to its star image; all nine images are
 * loaded once as static fields.
 */
package garleno.api.groundspeak.mappers;

import garleno.common.data.AbstractValueMapper;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public class GeocacheRating2ImageMapper extends AbstractValueMapper<Double, Image> {

  private static final Image star1 = getImage("/images/gc/ratings/stars1.gif");
  private static final Image star2 = getImage("/images/gc/ratings/stars2.gif");
  private static final Image star3 = getImage("/images/gc/ratings/stars3.gif");
  private static final Image star4 = getImage("/images/gc/ratings/stars4.gif");
  private static final Image star5 = getImage("/images/gc/ratings/stars5.gif");
  private static final Image star1_5 = getImage("/images/gc/ratings/stars1_5.gif");
  private static final Image star2_5 = getImage("/images/gc/ratings/stars2_5.gif");
  private static final Image star3_5 = getImage("/images/gc/ratings/stars3_5.gif");
  private static final Image star4_5 = getImage("/images/gc/ratings/stars4_5.gif");

  private static Image getImage(String filename) {
    // Each image is created once from a class resource and shared by all instances.
    ImageDescriptor desc = ImageDescriptor.createFromFile(GeocacheRating2ImageMapper.class, filename);
    return desc.createImage();
  }

  @Override
  protected void initialize() {
    // The keys are the nine exact half-step values, so a rating such as 2.25 or 0.5 matches none
    // of them and falls to the default.
    setMappedValue(1.0, star1);
    setMappedValue(2.0, star2);
    setMappedValue(3.0, star3);
    setMappedValue(4.0, star4);
    setMappedValue(5.0, star5);
    setMappedValue(1.5, star1_5);
    setMappedValue(2.5, star2_5);
    setMappedValue(3.5, star3_5);
    setMappedValue(4.5, star4_5);
  }

  @Override
  protected Image getDefaultValue() {
    // A rating without an entry gives null rather than an image.
    return null;
  }

}
