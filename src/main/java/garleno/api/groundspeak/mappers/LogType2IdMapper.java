/*
 * Static lookup from a log type to its numeric id string, the reverse of Id2LogTypeMapper, filled
 * once in the static block.
 */
package garleno.api.groundspeak.mappers;

import garleno.common.geocaching.GeocacheLogType;

import java.util.HashMap;
import java.util.Map;

public final class LogType2IdMapper {

  private static final Map<GeocacheLogType, String> LOG_TYPE_MAP = new HashMap<>();

  static {
    LOG_TYPE_MAP.put(GeocacheLogType.FOUND_IT, "2");
    LOG_TYPE_MAP.put(GeocacheLogType.DNF, "3");
    LOG_TYPE_MAP.put(GeocacheLogType.WRITE_NOTE, "4");
    LOG_TYPE_MAP.put(GeocacheLogType.WILL_ATTEND, "9");
    LOG_TYPE_MAP.put(GeocacheLogType.ATTENDED, "10");
    LOG_TYPE_MAP.put(GeocacheLogType.NEEDS_ARCH, "7");
    LOG_TYPE_MAP.put(GeocacheLogType.NEEDS_MAINT, "45");
    LOG_TYPE_MAP.put(GeocacheLogType.OWNER_MAINT, "46");
    LOG_TYPE_MAP.put(GeocacheLogType.WEBCAM_PHOTO_TAKEN, "11");
    LOG_TYPE_MAP.put(GeocacheLogType.DISABLE_LISTING, "22");
    LOG_TYPE_MAP.put(GeocacheLogType.ENABLE_LISTING, "23");
  }

  /**
   * HashMap.get returns null for a type not put above and for a null argument; FOUND_IT, for
   * example, gives "2".
   */
  public static String mapLogType(GeocacheLogType logType) {
    return LOG_TYPE_MAP.get(logType);
  }

}
