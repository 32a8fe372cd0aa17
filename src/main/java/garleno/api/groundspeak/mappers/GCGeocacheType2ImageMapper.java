/*
 * Maps each GC geocache type to a small icon image for display. The images are loaded once as
 * static fields when the class initialises, and initialize registers each one against its type.
 */
package garleno.api.groundspeak.mappers;

import garleno.common.data.AbstractValueMapper;
import garleno.common.geocaching.GeocacheType;
import garleno.common.geocaching.IGeocacheType2ImageMapper;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public class GCGeocacheType2ImageMapper extends AbstractValueMapper<GeocacheType, Image> implements
    IGeocacheType2ImageMapper {

  /**
   * Each gif name is the same id that WaypointTypeMapper maps to this type, for example 2 for
   * TRADI and 137 for EARTH; the lab icon is the only png and uses the word labs instead of a
   * number.
   */
  private static final Image tradi = getImage("/images/gc/geocaches/16/2.gif");
  private static final Image multi = getImage("/images/gc/geocaches/16/3.gif");
  private static final Image virt = getImage("/images/gc/geocaches/16/4.gif");
  private static final Image letter = getImage("/images/gc/geocaches/16/5.gif");
  private static final Image event = getImage("/images/gc/geocaches/16/6.gif");
  private static final Image unknown = getImage("/images/gc/geocaches/16/8.gif");
  private static final Image webcam = getImage("/images/gc/geocaches/16/11.gif");
  private static final Image locless = getImage("/images/gc/geocaches/16/12.gif");
  private static final Image cito = getImage("/images/gc/geocaches/16/13.gif");
  private static final Image bench = getImage("/images/gc/geocaches/16/27.gif");
  private static final Image earth = getImage("/images/gc/geocaches/16/137.gif");
  private static final Image mega = getImage("/images/gc/geocaches/16/453.gif");
  private static final Image giga = getImage("/images/gc/geocaches/16/7005.gif");
  private static final Image gps = getImage("/images/gc/geocaches/16/1304.gif");
  private static final Image wigo = getImage("/images/gc/geocaches/16/1858.gif");
  private static final Image commClbr = getImage("/images/gc/geocaches/16/3653.gif");
  private static final Image hq = getImage("/images/gc/geocaches/16/3773.gif");
  private static final Image hqClbr = getImage("/images/gc/geocaches/16/3774.gif");
  private static final Image party = getImage("/images/gc/geocaches/16/4738.gif");
  private static final Image lab = getImage("/images/gc/geocaches/16/labs.png");

  /**
   * Loads the file as a class resource relative to this class and creates an SWT Image from it;
   * each image is created once and shared by every mapper instance.
   */
  private static Image getImage(String filename) {
    ImageDescriptor desc =
        ImageDescriptor.createFromFile(GCGeocacheType2ImageMapper.class, filename);
    return desc.createImage();
  }

  @Override
  protected void initialize() {
    // Twenty types get an icon here; a GeocacheType missing from this list has no icon of its own.
    setMappedValue(GeocacheType.TRADI, tradi);
    setMappedValue(GeocacheType.MULTI, multi);
    setMappedValue(GeocacheType.VIRT, virt);
    setMappedValue(GeocacheType.LETTER, letter);
    setMappedValue(GeocacheType.EVENT, event);
    setMappedValue(GeocacheType.UNKNOWN, unknown);
    setMappedValue(GeocacheType.WEBCAM, webcam);
    setMappedValue(GeocacheType.CITO, cito);
    setMappedValue(GeocacheType.BENCH, bench);
    setMappedValue(GeocacheType.EARTH, earth);
    setMappedValue(GeocacheType.MEGA, mega);
    setMappedValue(GeocacheType.GIGA, giga);
    setMappedValue(GeocacheType.GPS, gps);
    setMappedValue(GeocacheType.WIGO, wigo);
    setMappedValue(GeocacheType.LOCLESS, locless);
    setMappedValue(GeocacheType.COMM_CLBR, commClbr);
    setMappedValue(GeocacheType.HQ, hq);
    setMappedValue(GeocacheType.HQ_CLBR, hqClbr);
    setMappedValue(GeocacheType.PARTY, party);
    setMappedValue(GeocacheType.LAB, lab);
  }

  /**
   * Types without an entry resolve to null, so callers must cope with having no image.
   */
  @Override
  protected Image getDefaultValue() {
    return null;
  }

}
