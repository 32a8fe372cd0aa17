/*
 * Static helpers around java.util.logging for fetching the root logger, resetting the LogManager
 * and swapping handlers on a logger. Handlers added here use SimpleFormatter and the given level.
 * Setup failures are printed to standard error instead of thrown, so the logger is left without
 * the new handler.
 */
package org.beltelin.utils;

import java.io.IOException;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

public final class LogUtils {

    public static Logger getRootLogger() {
        // The empty name is the root logger's name in java.util.logging.
        return LogManager.getLogManager().getLogger("");
    }

    public static void reset() {
        LogManager.getLogManager().reset();
    }

    /**
     * Loops over the array returned by getHandlers, so removing handlers does not disturb the
     * loop; each handler is flushed before it is closed.
     */
    public static void removeAllHandlers(Logger log) {
        Handler[] handlers = log.getHandlers();
        for (Handler handler : handlers) {
            log.removeHandler(handler);
            handler.flush();
            handler.close();
        }
    }

    public static void addConsoleHandler(Logger log, Level level) {
        try {
            ConsoleHandler handler = new ConsoleHandler();
            handler.setLevel(level);
            handler.setFormatter(new SimpleFormatter());
            log.addHandler(handler);

        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    public static void addFileHandler(Logger log, Level level, String filename, int limit, int count) {
        try {
            // Appends to existing files; limit is the maximum byte size per file, count the number
            // of rotated files, and filename the file pattern.
            FileHandler handler = new FileHandler(filename, limit, count, true);
            handler.setLevel(level);
            handler.setFormatter(new SimpleFormatter());
            log.addHandler(handler);

        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
