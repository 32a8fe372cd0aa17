/*
 * Filters java.util.logging records by logger name: a record whose logger name starts with a
 * configured prefix must reach that prefix's level, while records from other loggers, or without a
 * name or level, pass.
 */
package garleno.common.app;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Filter;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.beltelin.utils.AssertUtils;

public class LoggerFilter implements Filter {

    private List<LoggerOverride> overrides;
    private Map<String, Level> levels;

    public LoggerFilter(List<LoggerOverride> overrides) {
        AssertUtils.notNull(overrides, "Overrides");
        // A copy, so overrides added to the caller's list later apply only to a filter built
        // afterwards.
        this.overrides = new ArrayList<LoggerOverride>(overrides);
        this.levels = new HashMap<String, Level>();
    }

    @Override
    public boolean isLoggable(LogRecord record) {
        String name = record.getLoggerName();
        if (name == null) {
            return true;
        }

        Level currLevel = record.getLevel();
        if (currLevel == null) {
            return true;
        }

        Level overLevel = levels.get(name);
        if (overLevel == null) {
            overLevel = calcOverrideLevel(name, currLevel);
        }

        // E.g. an okhttp3.internal override at INFO (800) drops an okhttp3.internal.http record at
        // FINE (500); with no matching prefix the record's own level is used, so it passes.
        if (currLevel.intValue() >= overLevel.intValue()) {
            return true;
        }

        return false;
    }

    private Level calcOverrideLevel(String name, Level currLevel) {
        Level result = currLevel;
        // Every matching prefix replaces the previous result, so the last match in list order
        // wins, not the longest.
        for (LoggerOverride over : overrides) {
            if (name.startsWith(over.getName())) {
                result = over.getLevel();
            }
        }
        return result;
    }
}
