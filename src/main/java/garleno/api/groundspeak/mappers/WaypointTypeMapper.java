/*
 * Maps a geocache type id string to a GeocacheType; GeocacheTypeParser uses it for the id of a
 * geocacheType object.
 */
package garleno.api.groundspeak.mappers;

import garleno.common.data.StringValueMapper;
import garleno.common.geocaching.GeocacheType;
import garleno.common.geocaching.IInputGeocacheTypeMapper;

public class WaypointTypeMapper extends StringValueMapper<GeocacheType> implements IInputGeocacheTypeMapper {

  public WaypointTypeMapper() {
    super(false);
  }

  @Override
  protected void initialize() {
    setMappedValue("2", GeocacheType.TRADI);
    setMappedValue("3", GeocacheType.MULTI);
    setMappedValue("4", GeocacheType.VIRT);
    setMappedValue("5", GeocacheType.LETTER);
    setMappedValue("6", GeocacheType.EVENT);
    setMappedValue("8", GeocacheType.UNKNOWN);
    setMappedValue("11", GeocacheType.WEBCAM);
    setMappedValue("13", GeocacheType.CITO);
    setMappedValue("27", GeocacheType.BENCH);
    setMappedValue("137", GeocacheType.EARTH);
    setMappedValue("453", GeocacheType.MEGA);
    setMappedValue("7005", GeocacheType.GIGA);
    setMappedValue("1304", GeocacheType.GPS);
    setMappedValue("1858", GeocacheType.WIGO);
    setMappedValue("12", GeocacheType.LOCLESS);
    setMappedValue("3653", GeocacheType.COMM_CLBR);
    setMappedValue("3773", GeocacheType.HQ);
    setMappedValue("3774", GeocacheType.HQ_CLBR);
    setMappedValue("4738", GeocacheType.PARTY);
    // Besides the numeric ids, some types also accept words: "earthcache" gives EARTH like "137",
    // "maze" gives GPS like "1304", and both "labs" and "lab" give LAB, which has no numeric id
    // here.
    setMappedValue("earthcache", GeocacheType.EARTH);
    setMappedValue("maze", GeocacheType.GPS);
    setMappedValue("labs", GeocacheType.LAB);
    setMappedValue("lab", GeocacheType.LAB);
  }

  @Override
  protected GeocacheType getDefaultValue() {
    // Ids without an entry fall back to UNKNOWN, the same type that id "8" gives.
    return GeocacheType.UNKNOWN;
  }

}
