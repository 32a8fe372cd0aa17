/*
 * Turns named application events into weighted ticks for the app config service's tickBMC. Each
 * event type maps to 1000 divided by a per-type count, so a smaller count gives a larger weight.
 */
package garleno.common.app;

import java.util.HashMap;
import java.util.Map;

public final class Sysmon {

    public enum EventType {
        DOCUMENT_NEW, GEOCACHE_GET, GEOCACHE_POST
    }

    public static final Sysmon instance = new Sysmon();

    private static final Map<EventType, Integer> map;

    static {
        map = new HashMap<EventType, Integer>();
        map.put(EventType.DOCUMENT_NEW, getTicks(20));
        map.put(EventType.GEOCACHE_GET, getTicks(200));
        map.put(EventType.GEOCACHE_POST, getTicks(100));
    }

    /**
     * Integer division: 20 gives 50, 200 gives 5 and 100 gives 10; a count of zero would throw
     * ArithmeticException during class initialization.
     */
    private static int getTicks(int count) {
        return 1000 / count;
    }

    public void postEvent(Sysmon.EventType event) {
        // A type missing from the map, null included, falls back to a weight of 1.
        Integer time = map.get(event);
        AppConfigService.getInstance().tickBMC(time != null ? time.intValue() : 1, true);
    }

}
