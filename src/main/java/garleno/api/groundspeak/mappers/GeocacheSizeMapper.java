/*
 * Turns the site's size words into GeocacheSize values, with "virtual" read as NONE.
 */
package garleno.api.groundspeak.mappers;

import garleno.common.data.StringValueMapper;
import garleno.common.geocaching.GeocacheSize;

public class GeocacheSizeMapper extends StringValueMapper<GeocacheSize> {

  public GeocacheSizeMapper() {
    super(false);
  }

  @Override
  protected void initialize() {
    setMappedValue("virtual", GeocacheSize.NONE);
    setMappedValue("nano", GeocacheSize.NANO);
    setMappedValue("micro", GeocacheSize.MICRO);
    setMappedValue("small", GeocacheSize.SMALL);
    setMappedValue("regular", GeocacheSize.REGULAR);
    setMappedValue("large", GeocacheSize.LARGE);
    setMappedValue("xlarge", GeocacheSize.XLARGE);
    setMappedValue("other", GeocacheSize.OTHER);
    setMappedValue("not_chosen", GeocacheSize.NOTCHOSEN);
  }

  @Override
  protected GeocacheSize getDefaultValue() {
    return null;
  }

}
