/*
 * Keeps system-wide settings as string properties in a file under the storage service's system
 * folder. The single instance loads the file when it is created. Setters change only the in-memory
 * properties and notify listeners; nothing is written until save is called. Load, save and every
 * getter and setter synchronize on the instance, so they do not interleave. Listeners receive a
 * property change named after the changed key, or "*" for a general notification.
 */
package garleno.common.app;

import garleno.common.data.IChangeEventSource;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.beltelin.utils.FileUtils;
import org.beltelin.utils.StringUtils;

public final class SystemConfigService implements IChangeEventSource {

    public static final String FILENAME = "system.ini";

    private static final Log log = LogFactory.getLog(SystemConfigService.class);

    private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    private final Properties props = new Properties();

    /**
     * Created after the static logger, which load may use while this constructor runs.
     */
    private static final SystemConfigService instance = new SystemConfigService();

    private SystemConfigService() {
        load();
    }

    public static SystemConfigService getInstance() {
        return instance;
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
        changeSupport.addPropertyChangeListener(l);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
        changeSupport.removePropertyChangeListener(l);
    }

    @Override
    public void notifyChange() {
        notifyChange("*");
    }

    private void notifyChange(String id) {
        // Old value 0 and new value 1 always differ, so PropertyChangeSupport fires every time;
        // the two values carry no meaning.
        changeSupport.firePropertyChange(id, 0, 1);
    }

    private String getFilename() {
        return StorageService.getInstance().getSystemPath(FILENAME);
    }

    private String getFileDesc() {
        return "GarleNo system config file.";
    }

    /**
     * The properties are cleared only once the file has opened, so a missing file leaves the
     * in-memory values as they were. A missing file is logged at trace level and other read errors
     * at debug level; neither is thrown and listeners are not told.
     */
    public synchronized void load() {
        String filename = getFilename();
        try (FileInputStream stream = new FileInputStream(filename)) {
            props.clear();
            props.load(stream);
        } catch (FileNotFoundException e) {
            log.trace(String.format("Config file not found: %s", filename));
        } catch (IOException e) {
            log.debug("Exception", e);
        }
    }

    /**
     * Asks FileUtils to create the path first and gives up, with a debug log, if that fails. The
     * whole file is then rewritten with the description as its header comment, and write errors
     * are only logged.
     */
    public synchronized void save() {
        String filename = getFilename();
        try {
            FileUtils.createPath(filename, true);
        } catch (IOException e) {
            log.debug(String.format("Could not create config file: %s", filename), e);
            return;
        }
        try (FileOutputStream stream = new FileOutputStream(filename)) {
            props.store(stream, getFileDesc());
        } catch (FileNotFoundException e) {
            log.debug(String.format("Config file not found: %s", filename));
        } catch (IOException e) {
            log.debug("Exception", e);
        }
    }

    /**
     * A null or empty name is ignored without notice; the value is stored as StringUtils.nvl of
     * it.
     */
    public synchronized void setString(String name, String value) {
        if (StringUtils.notEmpty(name)) {
            props.setProperty(name, StringUtils.nvl(value));
            notifyChange(name);
        }
    }

    /**
     * Gives null for a key that was never set or loaded.
     */
    public synchronized String getString(String name) {
        return props.getProperty(name);
    }

    public synchronized String getString(String name, String defaultValue) {
        return props.getProperty(name, defaultValue);
    }

    /**
     * A null value is stored as false; the key is not removed.
     */
    public synchronized void setBoolean(String name, Boolean value) {
        if (StringUtils.notEmpty(name)) {
            if (value == null) {
                value = Boolean.FALSE;
            }
            props.setProperty(name, value.toString());
            notifyChange(name);
        }
    }

    /**
     * Only a missing key yields the default. Any stored text other than "true", in any letter
     * case, reads as false.
     */
    public synchronized Boolean getBoolean(String name, Boolean defaultValue) {
        String value = props.getProperty(name, null);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

}
