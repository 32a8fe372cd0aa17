package garleno.common.app;

import java.util.logging.Level;

/**
 * The minimum level for loggers whose names start with a prefix (see {@link LoggerFilter}).
 */
public class LoggerOverride {

    /**
     * Logger name prefix; a logger matches when its name starts with it.
     */
    private final String name;
    private final Level level;

    public LoggerOverride(String name, Level level) {
        this.name = name;
        this.level = level;
    }

    public String getName() {
        return name;
    }

    public Level getLevel() {
        return level;
    }
}
