/*
 * Hands out shared JSON config trees, each read once from a classpath resource, a system file or a
 * per-user file and cached under an id that names its source. A tree may be stored as Base64 of
 * encrypted text instead of plain UTF-8. Callers edit the objects returned by getObject in place
 * and then call save; for file configs that only marks the tree dirty and restarts a timer whose
 * task writes the whole tree, while resource configs are never written. shutdown closes every
 * cached config, writing any pending changes.
 */
package garleno.common.app;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.beltelin.utils.AssertUtils;
import org.beltelin.utils.FileUtils;
import org.beltelin.utils.IOUtils;
import org.beltelin.utils.StringEncoder;
import org.beltelin.utils.StringUtils;
import org.beltelin.utils.Timer;
import org.json.JSONObject;

public final class ConfigDataService {

    private static final Log log = LogFactory.getLog(ConfigDataService.class);

    public static final String SYSTEM_CONFIG_FILE = "system-config.json";
    public static final String USER_CONFIG_FILE = "user-config.json";

    private static final ConfigDataService instance = new ConfigDataService();

    public static ConfigDataService getInstance() {
        return instance;
    }

    /**
     * Keyed by the strings from the three id methods; entries are added on first request and never
     * removed, so every later request for the same id gets the same object and sees its unsaved
     * edits.
     */
    private final Map<String, ConfigData> configs = new HashMap<String, ConfigDataService.ConfigData>();

    private ConfigDataService() {
    }

    /**
     * The prefixes keep the three sources apart; e.g. a user profile with UUID u1 and the default
     * file gives user::u1::user-config.json.
     */
    private String getResourceConfigId(Class<?> clazz, String path) {
        return String.format("resource::%s::%s", clazz.getName(), path);
    }

    private String getSystemConfigId(String filename) {
        return String.format("system::%s", filename);
    }

    private String getUserConfigId(UserProfile profile, String filename) {
        return String.format("user::%s::%s", profile.getUUID(), filename);
    }

    /**
     * Closing stops each file config's timer and writes any edits still marked dirty.
     */
    public synchronized void shutdown() {
        for (ConfigData config : configs.values()) {
            IOUtils.close(config);
        }
    }

    public synchronized IConfigData getResourceData(Class<?> clazz, String path) {
        return getResourceData(clazz, path, false);
    }

    /**
     * The secret flag matters only on the first request for an id: later calls return the cached
     * object with whatever encoder it was built with.
     */
    public synchronized IConfigData getResourceData(Class<?> clazz, String path, boolean secret) {
        AssertUtils.notNull(clazz, "class");
        AssertUtils.notEmpty(path, "path");

        String id = getResourceConfigId(clazz, path);
        return getConfigData(id, path, clazz, secret);
    }

    public synchronized IConfigData getSystemData() {
        return getSystemData(SYSTEM_CONFIG_FILE);
    }

    public synchronized IConfigData getSystemData(String filename) {
        return getSystemData(filename, false);
    }

    public synchronized IConfigData getSystemData(String filename, boolean secret) {
        AssertUtils.notEmpty(filename, "filename");

        String id = getSystemConfigId(filename);
        String path = StorageService.getInstance().getSystemPath(filename);
        return getConfigData(id, path, null, secret);
    }

    public synchronized IConfigData getUserData(UserProfile profile) {
        return getUserData(profile, USER_CONFIG_FILE);
    }

    public synchronized IConfigData getUserData(UserProfile profile, String filename) {
        return getUserData(profile, filename, false);
    }

    public synchronized IConfigData getUserData(UserProfile profile, String filename, boolean secret) {
        AssertUtils.notNull(profile, "profile");
        AssertUtils.notEmpty(filename, "filename");

        String id = getUserConfigId(profile, filename);
        String path = StorageService.getInstance().getUserPath(profile, filename);
        return getConfigData(id, path, null, secret);
    }

    private ConfigData getConfigData(String id, String path, Class<?> clazz, boolean secret) {
        AssertUtils.notEmpty(id, "id");
        AssertUtils.notEmpty(path, "path");

        ConfigData data = configs.get(id);
        if (data == null) {
            data = createConfigData(path, clazz, secret);
            configs.put(id, data);
        }
        return data;
    }

    private ConfigData createConfigData(String path, Class<?> clazz, boolean secret) {
        AssertUtils.notEmpty(path, "path");

        ConfigData data = new ConfigData(path, clazz, secret);
        try {
            data.load();
        } catch (FileNotFoundException e) {
            // No file yet: the config starts empty.
        } catch (Throwable e) {
            // The config starts empty, and a file that cannot be read is kept aside, so that the
            // next save does not overwrite its data.
            log.warn("Error loading config data: " + path, e);
            // Only file configs are renamed aside: resource configs are never saved, so there is
            // nothing to protect.
            if (clazz == null) {
                new File(path).renameTo(new File(path + ".bak"));
            }
        }
        return data;
    }

    /**
     * One config tree with its source and save state; every method touching root or dirty
     * synchronizes on the instance, including saveImpl when the timer runs it.
     */
    private class ConfigData implements IConfigData, Serializable, Closeable {

        private static final long serialVersionUID = 2378114794551960842L;

        private final String path;
        private final Class<?> clazz;
        private final StringEncoder encoder;
        private final Timer saveTimer;

        private JSONObject root;
        private boolean dirty;

        public ConfigData(String path, Class<?> clazz, boolean secret) {
            this.path = path;
            this.clazz = clazz;

            // The encryption key is derived from serialVersionUID, so that constant must stay
            // unchanged for secret files already on disk to decode.
            this.encoder = secret ? new StringEncoder("" + (new StringBuilder("" + serialVersionUID).reverse())) : null;

            if (clazz != null) {
                this.saveTimer = null;
            } else {
                // Only file configs get a timer; save() sets dirty and restarts it, and the actual
                // write happens when it runs saveImpl.
                this.saveTimer = new Timer("ConfigData Sync", 1000, new Runnable() {
                    @Override
                    public void run() {
                        saveImpl();
                    }
                });
            }

            this.dirty = false;
        }

        private synchronized void load() throws IOException {
            // root is replaced by an empty object before reading, so if reading, decrypting or
            // parsing throws, the config keeps a usable empty tree instead of null or old data.
            root = new JSONObject();

            byte[] bytes = null;
            if (clazz != null) {
                bytes = FileUtils.readResourceAsBytes(clazz, path);
            } else {
                bytes = FileUtils.readFileAsBytes(path);
            }
            // A null result from the read leaves the tree empty.
            if (bytes != null) {

                String str = null;
                if (encoder != null) {
                    str = encoder.decrypt(Base64.decodeBase64(bytes));
                } else {
                    str = new String(bytes, StandardCharsets.UTF_8);
                }

                // Blank or whitespace-only content is treated as empty instead of being passed to
                // the JSON parser.
                if (StringUtils.notEmpty(StringUtils.trim(str))) {
                    root = new JSONObject(str);
                }
            }
        }

        @Override
        public synchronized JSONObject getObject(String key) {
            AssertUtils.notEmpty(key, "key");

            // A missing key, or one holding a non-object value, gets a new empty object stored
            // under it, so callers can always write into the result; adding it does not mark the
            // tree dirty.
            JSONObject value = root.optJSONObject(key);
            if (value == null) {
                value = new JSONObject();
                root.put(key, value);
            }
            return value;
        }

        @Override
        public synchronized void save() {
            // Resource configs have no timer, so save does nothing for them.
            if (saveTimer != null) {
                dirty = true;
                saveTimer.restart();
            }
        }

        private synchronized void saveImpl() {
            // A timer run with nothing pending writes nothing.
            if (!dirty) {
                return;
            }

            try {
                String data = root.toString(2);

                if (encoder != null) {
                    // The second argument asks for chunked Base64 output with line breaks;
                    // decodeBase64 in load ignores them.
                    FileUtils.writeFile(path, Base64.encodeBase64(encoder.encrypt(data), true));
                } else {
                    FileUtils.writeFile(path, data);
                }

                // dirty is cleared only after a successful write, so after an IOException the
                // edits are written by the next save or by close.
                dirty = false;
            } catch (IOException e) {
                log.debug("Error saving config data: " + e.getMessage());
            }
        }

        @Override
        public synchronized void close() throws IOException {
            // Stopping the timer first means no timer write follows this final one.
            if (saveTimer != null) {
                saveTimer.stop();
                if (dirty) {
                    saveImpl();
                }
            }
        }
    }
}
