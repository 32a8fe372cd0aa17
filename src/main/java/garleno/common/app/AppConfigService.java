/*
 * Stores the app config received as an "appconfig" system message, keeping it only if its scn is
 * higher than the stored one, and then reloads the config's "bmc" section. A user login resets all
 * tracked state and reloads the section through ThreadUtils.exec. tickBMC acts as the clock: it
 * advances a counter and, when the counter wraps to zero, shows the notifier if the section is
 * newer than the last one shown or is not marked paid. All entry points synchronize on the
 * service.
 */
package garleno.common.app;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.beltelin.utils.StringUtils;
import org.beltelin.utils.ThreadUtils;
import org.json.JSONObject;

public final class AppConfigService {

    private static final Log log = LogFactory.getLog(AppConfigService.class);

    private static final String SYS_MSG_APPCONFIG = "appconfig";

    private static final AppConfigService instance = new AppConfigService();

    public static AppConfigService getInstance() {
        return instance;
    }

    private BMCHelper _bmc = new BMCHelper();

    private AppConfigService() {

        // Only login triggers any work here; the other profile events are ignored.
        UserProfileService.getInstance().addListener(new UserProfileListener() {

            @Override
            public void currentUser(UserProfile profile) {
                // empty
            }

            @Override
            public void userLogin(UserProfile profile) {
                ThreadUtils.exec(new Runnable() {

                    @Override
                    public void run() {
                        initBMC(true);
                    }

                });
            }

            @Override
            public void userLogout(UserProfile profile) {
                // empty
            }

            @Override
            public void siteAdded(UserProfile userProfile, SiteProfile siteProfile) {
                // empty
            }

            @Override
            public void siteRemoved(UserProfile userProfile, SiteProfile siteProfile) {
                // empty
            }

        });

        WebConnectService.getInstance().addPropertyChangeListener(new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent event) {
                String type = event.getPropertyName();
                if (StringUtils.equals(type, SYS_MSG_APPCONFIG)) {

                    // The order matters: the message is stored first so that initBMC reads the
                    // newest config.
                    saveAppConfig();
                    initBMC();

                }
            }

        });

    }

    private synchronized void saveAppConfig() {

        String appid = UserProfileService.getInstance().getAppId();
        JSONObject appconfig = WebConnectService.getInstance().getSystemMessage(SYS_MSG_APPCONFIG);
        if (appconfig == null) {
            return;
        }

        // A config without a non-negative scn is dropped.
        int scn = appconfig.optInt("scn", -1);
        if (scn < 0) {
            return;
        }

        JSONObject appconfig2 = SystemData.getAppConfig(appid);
        if (appconfig2 == null) {

            SystemData.setAppConfig(appid, appconfig);

        } else {

            int scn2 = appconfig2.optInt("scn", -1);
            // Only a strictly higher scn replaces the stored config; for example, an incoming 5
            // over a stored 5 is ignored.
            if (scn > scn2) {
                SystemData.setAppConfig(appid, appconfig);
            }

        }

    }

    private synchronized void initBMC() {
        initBMC(false);
    }

    private synchronized void initBMC(boolean reset) {

        if (reset) {
            _bmc.reset();
        }

        String appid = UserProfileService.getInstance().getAppId();
        UserProfile profile = UserProfileService.getInstance().getCurrentProfile();
        // Returns early for the default profile and leaves the tracked section as it was.
        if (UserProfileService.getInstance().isDefaultProfile(profile)) {
            return;
        }

        JSONObject appconfig = SystemData.getAppConfig(appid);
        if (appconfig == null) {
            return;
        }

        JSONObject json = appconfig.optJSONObject("bmc");
        BMCData bmcApp;
        if (json != null) {

            bmcApp = new BMCData(json);

        } else {

            // A config without the section counts as scn 0 and unpaid, so it still initializes
            // tracking and can prompt.
            bmcApp = new BMCData(0, false);
        }

        // Only a section with a higher scn than the one in use is applied. An equal or older one
        // leaves the counter and the shown state untouched.
        if (_bmc.setBmcApp(bmcApp) == false) {
            return;
        }

        _bmc.loadNoti();
        // The counter is zero here, so this first tick can show the notifier at once.
        tickBMC(1); // first tick
    }

    public synchronized void tickBMC(int ticks) {
        tickBMC(ticks, false);
    }

    /**
     * With sync set, the counter check also holds the notifier's lock.
     */
    public synchronized void tickBMC(int ticks, boolean sync) {

        // Until a section with an scn of zero or more is applied, ticks do nothing and the counter
        // does not move.
        if (_bmc.initialized() == false) {
            return;
        }

        if (_bmc.shouldNotify(ticks, sync)) {
            _bmc.doNotify();
        }

    }

    /**
     * Tracks the section in use, the last section shown to the user (persisted per app id) and a
     * tick counter that gates how often the notifier may open.
     */
    private class BMCHelper {

        private final BMCNotifier bmcNotifier = new BMCNotifier();

        private BMCData bmcApp;
        private BMCData bmcNoti;
        private int counter;

        public BMCHelper() {
            reset();
        }

        public boolean initialized() {
            return bmcApp.initialized();
        }

        public void reset() {
            bmcApp = new BMCData();
            bmcNoti = new BMCData();
            counter = 0;
        }

        public boolean setBmcApp(BMCData bmc) {
            // Example: with scn 3 in use, a new section with scn 3 returns false, while scn 4 is
            // taken and restarts the counter.
            if (bmcApp.scn >= bmc.scn) {
                return false;
            }

            bmcApp = bmc;
            counter = 0;

            return true;
        }

        public boolean hasNewConfig() {
            if (bmcApp.scn > bmcNoti.scn) {
                return true;
            }

            return false;
        }

        public boolean hasPayment() {
            return bmcApp.paid;
        }

        public boolean shouldNotify(int ticks, boolean sync) {

            if (sync == false) {
                return shouldNotifyImpl(ticks);
            }

            synchronized (BMCNotifier.lock) {
                return shouldNotifyImpl(ticks);
            }

        }

        private boolean shouldNotifyImpl(int ticks) {

            // Trace with ticks of 1: at counter 0 a notice is allowed and the counter becomes 1.
            // The next 999 calls are blocked. At 1000 the counter wraps to 0, and the following
            // call may notify again. A larger step such as 7 can jump from 994 to 1001, which also
            // wraps.
            if (counter >= 1000) {
                counter = 0;
            }

            boolean counterOK = (counter == 0);

            // Zero or negative ticks still advance the counter by one.
            if (ticks < 1) {
                ticks = 1;
            }

            counter += ticks;

            // Even at a wrap, nothing is shown when the section has already been shown and is
            // marked paid.
            if (counterOK && (hasNewConfig() || hasPayment() == false)) {
                return true;
            }

            return false;
        }

        public void doNotify() {

            // A newer section is recorded as shown and saved before the notifier opens, so it
            // counts as new only once.
            if (hasNewConfig()) {

                bmcNoti = new BMCData(bmcApp);
                saveNoti();

            }

            bmcNotifier.show(hasPayment());

        }

        public void loadNoti() {
            String appid = UserProfileService.getInstance().getAppId();
            // A missing stored notice yields scn -1, so any applied section counts as new.
            bmcNoti = new BMCData(SystemData.getAppNotification(appid, "bmc"));
        }

        public void saveNoti() {
            String appid = UserProfileService.getInstance().getAppId();
            SystemData.setAppNotification(appid, "bmc", bmcNoti.toJSON());
        }

    }

    /**
     * One snapshot of the section, in which scn orders the versions and -1 means none has been
     * set.
     */
    public class BMCData {

        private int scn;
        private boolean paid;

        public BMCData() {
            this(-1, false);
        }

        public BMCData(BMCData bmc) {
            this(bmc.scn, bmc.paid);
        }

        /**
         * Missing or null fields fall back to scn -1 and paid false.
         */
        public BMCData(JSONObject json) {
            this(-1, false);

            if (json != null) {
                this.scn = json.optInt("scn", -1);
                this.paid = json.optBoolean("paid", false);
            }
        }

        public BMCData(int scn, boolean paid) {
            this.scn = scn;
            this.paid = paid;
        }

        public boolean initialized() {
            if (scn >= 0) {
                return true;
            }

            return false;
        }

        @Override
        public String toString() {
            return String.format("scn=%d, paid=%b", scn, paid);
        }

        public JSONObject toJSON() {
            JSONObject json = new JSONObject();
            json.put("scn", scn);
            json.put("paid", paid);
            return json;
        }

    }

}
