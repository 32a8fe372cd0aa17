/*
 * Keeps a flat set of string settings in memory as java.util.Properties and reads and writes them
 * as config.ini under the application home path. The singleton loads the file once when created;
 * setters change only memory, and nothing reaches disk until save writes the whole set at once,
 * while load discards memory only once the file has been opened.
 */
package garleno.common.app;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.beltelin.utils.FileUtils;
import org.beltelin.utils.StringUtils;

public final class ConfigManager {

    public static final String FILENAME = "config.ini";
    private static final Log log = LogFactory.getLog(ConfigManager.class);

    private final Properties props = new Properties();

    private static final ConfigManager instance = new ConfigManager();

    public static ConfigManager getInstance() {
        return instance;
    }

    private ConfigManager() {
        load();
    }

    private String getFilename() {
        return StorageService.getInstance().getAppHomePath(FILENAME);
    }

    private String getFileDesc() {
        return "GarleNo user config file.";
    }

    public synchronized void load() {
        String filename = getFilename();
        // props is cleared only after the stream opens, so a missing file keeps the current values
        // instead of emptying them.
        try (FileInputStream stream = new FileInputStream(filename);) {
            props.clear();
            props.load(stream);
        } catch (FileNotFoundException e) {
            log.trace(String.format("Config file not found: %s", filename));
        } catch (IOException e) {
            log.debug("Exception", e);
        }
    }

    public synchronized void save() {
        String filename = getFilename();

        try {
            // If the file's path cannot be prepared, nothing is written and the in-memory values
            // stay unsaved.
            FileUtils.createPath(filename, true);
        } catch (IOException e) {
            log.debug(String.format("Could not create config file: %s", filename), e);
            return;
        }

        try (FileOutputStream stream = new FileOutputStream(filename);) {
            props.store(stream, getFileDesc());
        } catch (FileNotFoundException e) {
            log.debug(String.format("Config file not found: %s", filename));
        } catch (IOException e) {
            log.debug("Exception", e);
        }
    }

    /**
     * A null or empty key is ignored; value must not be null, since Properties rejects null values
     * with a NullPointerException.
     */
    public synchronized void setString(String key, String value) {
        if (StringUtils.notEmpty(key)) {
            props.setProperty(key, value);
        }
    }

    public synchronized String getString(String key) {
        return props.getProperty(key);
    }

    public synchronized String getString(String key, String defaultValue) {
        return props.getProperty(key, defaultValue);
    }

    public synchronized void setBoolean(String key, Boolean value) {
        if (StringUtils.notEmpty(key)) {
            if (value == null) {
                // A null value is stored as false rather than left unset.
                value = false;
            }
            props.setProperty(key, value.toString());
        }
    }

    public synchronized Boolean getBoolean(String key, Boolean defaultValue) {
        String value = props.getProperty(key, null);
        // Boolean.parseBoolean is true only for "true" in any case, so a stored "yes" reads as
        // false; only an absent key yields defaultValue.
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }
}
