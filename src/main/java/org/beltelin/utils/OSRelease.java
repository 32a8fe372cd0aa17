/*
 * Singleton that parses /etc/os-release once, during class initialization, into a map of
 * upper-cased keys and trimmed, unquoted values. If the file cannot be read, the map stays empty,
 * isInitialized reports false and property lookups return null. getShortRelease builds a display
 * string from ID or NAME and from VERSION_ID or VERSION, combined through StringUtils.coalesce,
 * and falls back to the os.name property when no name is known.
 */
package org.beltelin.utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class OSRelease {

    private static final String FILENAME = "/etc/os-release";

    private static final OSRelease instance = new OSRelease();

    public static final OSRelease getInstance() {
        return instance;
    }

    private final Map<String, String> props = new HashMap<>();

    private final boolean initialized;

    private OSRelease() {

        initialized = init();
    }

    private boolean init() {

        try {

            List<String> lines = FileUtils.readFileAsStrings(FILENAME);

            // Only lines that start with a key of letters, digits and underscores followed by "="
            // are kept, so comments and blank lines are skipped; the value is everything after the
            // first "=".
            Pattern pattern = Pattern.compile("^([a-zA-Z0-9_]+)=(.*)$");

            for (String line : lines) {
                Matcher matcher = pattern.matcher(line);
                if (matcher.find()) {
                    String name = StringUtils.trim(matcher.group(1));
                    String value = StringUtils.trim(matcher.group(2));
                    if (StringUtils.notEmpty(name))
                        props.put(StringUtils.toUpperCase(name), StringUtils.stripQuotes(value));
                }
            }

            return true;

        } catch (IOException e) {
        }

        return false;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public String getId() {
        return StringUtils.capitalize(getProperty("ID"));
    }

    public String getName() {
        return getProperty("NAME");
    }

    public String getPrettyName() {
        return getProperty("PRETTY_NAME");
    }

    public String getVersion() {
        return getProperty("VERSION");
    }

    public String getVersionId() {
        return getProperty("VERSION_ID");
    }

    /**
     * Lookup is exact and stored keys are upper-case, so names must be passed as, e.g.,
     * "VERSION_ID".
     */
    public String getProperty(String name) {
        return props.get(name);
    }

    public String getShortName() {
        return StringUtils.coalesce(getId(), getName());
    }

    public String getShortVersion() {
        return StringUtils.coalesce(getVersionId(), getVersion());
    }

    /**
     * Returns os.name when no name is found, the name alone when no version is found, and
     * otherwise the OS short name, the name and the version separated by spaces.
     */
    public String getShortRelease() {

        String name = getShortName();

        if (StringUtils.isEmpty(name))
            return OSUtils.OS_NAME;

        String version = getShortVersion();

        if (StringUtils.isEmpty(version))
            return name;

        return String.format("%s %s %s", OSUtils.getShortName(), name, version);
    }
}
