/*
 * Keeps one shared map from string keys to arbitrary objects, reached through a single eagerly
 * built instance whose get and put are synchronized on that instance.
 */
package garleno.common;

import java.util.HashMap;

public final class GlobalUtils {

    public static final String APP_MAIN_SHELL = "garleno.main.shell";
    public static final String APP_MAIN_STATUS = "garleno.main.status";

    private static final GlobalUtils instance = new GlobalUtils();

    private HashMap<String, Object> objects = new HashMap<String, Object>();

    private GlobalUtils() {
        // private constructor to hide the implicit public one
    }

    public static GlobalUtils getInstance() {
        return instance;
    }

    /**
     * A repeated key replaces the earlier object, and a null object is stored as it is.
     */
    public synchronized void setData(String key, Object object) {
        objects.put(key, object);
    }

    public synchronized Object getData(String key) {
        return objects.get(key);
    }

}
