/*
 * Nested parser that turns the id value of a geocacheType object into a GeocacheType, using a
 * WaypointTypeMapper that all instances share.
 */
package garleno.api.groundspeak.json;

import garleno.api.groundspeak.mappers.WaypointTypeMapper;
import garleno.common.data.DataReaderContext;
import garleno.common.data.parsers.IAttributes;
import garleno.common.data.parsers.UserParser;
import garleno.common.geocaching.GeocacheType;

public class GeocacheTypeParser extends UserParser {

  private static final WaypointTypeMapper wptTypeMapper = new WaypointTypeMapper();

  private GeocacheType geocacheType;

  public GeocacheTypeParser(DataReaderContext readerContext) {
    super(readerContext);
  }

  /**
   * Stays null if no id value was seen.
   */
  public GeocacheType getGeocacheType() {
    return geocacheType;
  }

  @Override
  public void value(String name, Object value, IAttributes attrs) {
    if ("id".equals(name)) {
      geocacheType = wptTypeMapper.getMappedValue(getValueAsString(value), null);
    }
  }

}
