/*
 * Tells whether a log type counts as a find by comparing it against FOUND_IT, ATTENDED and
 * WEBCAM_PHOTO_TAKEN.
 */
package garleno.common.geocaching;

import org.beltelin.utils.EnumUtils;

public final class GeocacheLogTypeUtils {

    private static final GeocacheLogType[] FINDS = {
            GeocacheLogType.FOUND_IT,
            GeocacheLogType.ATTENDED,
            GeocacheLogType.WEBCAM_PHOTO_TAKEN
    };

    public static boolean isFind(GeocacheLogType logType) {
        return EnumUtils.equalsAny(logType, FINDS);
    }
}
