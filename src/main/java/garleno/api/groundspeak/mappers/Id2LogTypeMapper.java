/*
 * Maps numeric log type ids, given as strings, to GeocacheLogType; the eleven pairs are the
 * reverse of those in LogType2IdMapper.
 */
package garleno.api.groundspeak.mappers;

import garleno.common.data.StringValueMapper;
import garleno.common.geocaching.GeocacheLogType;

public class Id2LogTypeMapper extends StringValueMapper<GeocacheLogType> {

  public Id2LogTypeMapper() {
    super(false);
  }

  @Override
  protected void initialize() {
    setMappedValue("2", GeocacheLogType.FOUND_IT);
    setMappedValue("3", GeocacheLogType.DNF);
    setMappedValue("4", GeocacheLogType.WRITE_NOTE);
    setMappedValue("9", GeocacheLogType.WILL_ATTEND);
    setMappedValue("10", GeocacheLogType.ATTENDED);
    setMappedValue("7", GeocacheLogType.NEEDS_ARCH);
    setMappedValue("45", GeocacheLogType.NEEDS_MAINT);
    setMappedValue("46", GeocacheLogType.OWNER_MAINT);
    setMappedValue("11", GeocacheLogType.WEBCAM_PHOTO_TAKEN);
    setMappedValue("22", GeocacheLogType.DISABLE_LISTING);
    setMappedValue("23", GeocacheLogType.ENABLE_LISTING);
  }

  @Override
  protected GeocacheLogType getDefaultValue() {
    // The fallback value is WRITE_NOTE, the same type that id "4" maps to.
    return GeocacheLogType.WRITE_NOTE;
  }

}
