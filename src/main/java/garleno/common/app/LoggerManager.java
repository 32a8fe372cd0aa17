/*
 * Drives the java.util.logging root logger from two preference values, console level and file
 * level, each an integer from 0 (off) to 3 (finest). The constructor removes all root handlers and
 * sets the root to OFF, so nothing is logged until configure runs or one of those preferences
 * changes. Each of those paths creates or removes the matching handler, gives it the level and a
 * filter built from the prefix overrides, and sets the root logger to the more verbose of the two
 * handler levels.
 */
package garleno.common.app;

import garleno.common.ui.preferences.PreferenceStoreManager;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.beltelin.utils.LogUtils;
import org.beltelin.utils.StringUtils;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

public final class LoggerManager {

    static {
        // The format must be in place before SimpleFormatter reads it, so it is set in a static
        // initializer that runs before the instance is built: bracketed date and time, level
        // padded to 7, source, then message, any throwable and a newline.
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%1$tF %1$tT] [%4$-7s] [%2$s] - %5$s%6$s%n");
    }

    private static Log log = LogFactory.getLog(LoggerManager.class);

    private static final LoggerManager instance = new LoggerManager();

    public static LoggerManager getInstance() {
        return instance;
    }

    /**
     * FileHandler replaces %g with the rotation generation number.
     */
    private static final String FH_FILENAME = "garleno_%g.log";
    /**
     * Rotation: up to 10 files of 10 MiB each, garleno_0.log to garleno_9.log.
     */
    private static final int FH_LIMIT = 10 * 1024 * 1024; // bytes
    private static final int FH_COUNT = 10;

    /**
     * Each configure copies this list into a new LoggerFilter, so overrides added later take
     * effect only at the next reconfiguration.
     */
    private List<LoggerOverride> overrides = new LinkedList<LoggerOverride>();

    private ConsoleHandler consoleHandler = null;
    private FileHandler fileHandler = null;

    private LoggerManager() {

        // Records below INFO from loggers under these prefixes are dropped whatever the handler
        // levels are.
        addOverride(new LoggerOverride("okhttp3.internal", Level.INFO));
        addOverride(new LoggerOverride("io.socket", Level.INFO));
        addOverride(new LoggerOverride("sun.awt", Level.INFO));
        addOverride(new LoggerOverride("jdk", Level.INFO));

        // Each change to one of the two level keys rebuilds only the handler it names.
        PreferenceStoreManager.getStore().addPropertyChangeListener(new IPropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent event) {
                if ("garleno.preferences.log.console_level".equals(event.getProperty())) {
                    log.info("Reconfiguring console logger...");
                    configureConsoleLogger();
                }
                if ("garleno.preferences.log.file_level".equals(event.getProperty())) {
                    log.info("Reconfiguring file logger...");
                    configureFileLogger();
                }
            }
        });

        init();
    }

    private void init() {
        Logger logger = LogUtils.getRootLogger();
        LogUtils.removeAllHandlers(logger);
        logger.setLevel(Level.OFF);
    }

    public synchronized void configure() {
        configureConsoleLogger();
        configureFileLogger();
    }

    private synchronized void configureConsoleLogger() {
        Logger logger = LogUtils.getRootLogger();

        Level level = mapLevel(PreferenceStoreManager.getStore().getString("garleno.preferences.log.console_level"));

        // Level OFF detaches the handler, flushing buffered records before closing it.
        if (Level.OFF.equals(level)) {
            if (consoleHandler != null) {
                logger.removeHandler(consoleHandler);
                consoleHandler.flush();
                consoleHandler.close();
                consoleHandler = null;
            }
        } else {
            if (consoleHandler == null) {
                consoleHandler = createConsoleHandler();
                addHandler(logger, consoleHandler);
            }

            // Level and filter are reapplied even to an existing handler, which picks up new
            // overrides.
            consoleHandler.flush();
            consoleHandler.setLevel(level);
            consoleHandler.setFilter(new LoggerFilter(overrides));
        }

        // The root level must be recomputed after each handler change, since it bounds what
        // reaches either handler.
        setLoggerLevel(logger);
    }

    private synchronized void configureFileLogger() {
        Logger logger = LogUtils.getRootLogger();

        Level level = mapLevel(PreferenceStoreManager.getStore().getString("garleno.preferences.log.file_level"));

        if (Level.OFF.equals(level)) {
            if (fileHandler != null) {
                logger.removeHandler(fileHandler);
                fileHandler.flush();
                fileHandler.close();
                fileHandler = null;
            }
        } else {
            if (fileHandler == null) {
                // createFileHandler returns null on failure; file logging then stays off until
                // the next configure.
                fileHandler = createFileHandler();
                if (fileHandler != null) {
                    addHandler(logger, fileHandler);
                }
            }

            if (fileHandler != null) {
                fileHandler.flush();
                fileHandler.setLevel(level);
                fileHandler.setFilter(new LoggerFilter(overrides));
            }
        }

        setLoggerLevel(logger);
    }

    /**
     * E.g. console FINE (500) and file INFO (800) set the root to FINE, and the file handler drops
     * the FINE records itself; both OFF leave the root OFF.
     */
    private void setLoggerLevel(Logger logger) {
        Level l1 = consoleHandler != null ? consoleHandler.getLevel() : Level.OFF;
        Level l2 = fileHandler != null ? fileHandler.getLevel() : Level.OFF;

        if (l1.intValue() < l2.intValue()) {
            logger.setLevel(l1);
        } else {
            logger.setLevel(l2);
        }
    }

    private Level mapLevel(String level) {
        // 0 is passed as the default value for the parse, and 0 maps to OFF.
        return mapLevel(StringUtils.parseInt(level, 0));
    }

    private Level mapLevel(int level) {
        // Out-of-range values are clamped: -2 becomes 0 (OFF) and 7 becomes 3 (FINEST).
        level = Math.min(Math.max(level, 0), 3);

        switch (level) {
            case 1:
                return Level.INFO;
            case 2:
                return Level.FINE;
            case 3:
                return Level.FINEST;
            case 0:
            default:
                return Level.OFF;
        }
    }

    /**
     * An added override reaches handlers only when their filters are next rebuilt; null is
     * ignored.
     */
    public void addOverride(LoggerOverride override) {
        if (override != null) {
            overrides.add(override);
        }
    }

    private ConsoleHandler createConsoleHandler() {
        ConsoleHandler handler = new ConsoleHandler();
        handler.setFormatter(new SimpleFormatter());
        return handler;
    }

    private FileHandler createFileHandler() {
        try {
            String filename = StorageService.getInstance().getLogsPath(FH_FILENAME);
            // Appends to existing files and rotates across FH_COUNT files once one reaches
            // FH_LIMIT bytes.
            FileHandler handler = new FileHandler(filename, FH_LIMIT, FH_COUNT, true);
            handler.setFormatter(new SimpleFormatter());
            return handler;
        } catch (IOException e) {
            log.info("Error creating file handler", e);
            return null;
        }
    }

    private void addHandler(Logger logger, Handler handler) {
        try {
            logger.addHandler(handler);
        } catch (SecurityException e) {
            log.info("Error adding handler", e);
        }
    }
}
