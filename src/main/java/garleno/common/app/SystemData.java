/*
 * Reads and writes per-application JSON sections of a system data file obtained from the config
 * data service. The nesting is apps, then the app id, then either an appconfig object or a
 * notifications object keyed by notification id. Every method locks the shared config data object,
 * so reads and write-then-save sequences from different threads do not interleave. Getters return
 * null as soon as any level is absent. Setters walk down through JSONUtils.getObject and save the
 * whole data right after the change.
 */
package garleno.common.app;

import org.beltelin.data.json.JSONUtils;
import org.json.JSONObject;

public final class SystemData {

    private static final String FILE_NAME = "system-data.dat";

    private static IConfigData getConfigData() {
        return ConfigDataService.getInstance().getSystemData(FILE_NAME, true);
    }

    public static JSONObject getAppConfig(String appId) {
        IConfigData data = getConfigData();
        synchronized (data) {
            JSONObject apps = data.getObject("apps");
            if (apps == null) return null;

            JSONObject app = apps.optJSONObject(appId);
            if (app == null) return null;

            JSONObject appConfig = app.optJSONObject("appconfig");
            // The returned object is the one held inside the data, not a copy.
            return appConfig;
        }
    }

    public static void setAppConfig(String appId, JSONObject appConfig) {
        IConfigData data = getConfigData();
        synchronized (data) {
            JSONObject apps = data.getObject("apps");
            JSONObject app = JSONUtils.getObject(apps, appId);
            // Replaces any earlier appconfig for this app; with org.json a null value removes the
            // key instead.
            app.put("appconfig", appConfig);
            data.save();
        }
    }

    public static JSONObject getAppNotification(String appId, String notificationId) {
        IConfigData data = getConfigData();
        synchronized (data) {
            JSONObject apps = data.getObject("apps");
            if (apps == null) return null;

            JSONObject app = apps.optJSONObject(appId);
            if (app == null) return null;

            JSONObject notifications = app.optJSONObject("notifications");
            if (notifications == null) return null;

            JSONObject notification = notifications.optJSONObject(notificationId);
            return notification;
        }
    }

    public static void setAppNotification(String appId, String notificationId, JSONObject value) {
        IConfigData data = getConfigData();
        synchronized (data) {
            JSONObject apps = data.getObject("apps");
            JSONObject app = JSONUtils.getObject(apps, appId);
            JSONObject notifications = JSONUtils.getObject(app, "notifications");
            // Replaces only this notification id; the app's other notifications stay as they are.
            notifications.put(notificationId, value);
            data.save();
        }
    }

}
