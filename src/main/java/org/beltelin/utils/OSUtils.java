/*
 * Constants read from JVM system properties once at class load, with OS family checks that look
 * for a fixed substring in os.name.
 */
package org.beltelin.utils;

public final class OSUtils {

    public static final String OS_NAME = System.getProperty("os.name");

    public static final String OS_SHORT_NAME_WINDOWS = "Windows";

    public static final String OS_SHORT_NAME_LINUX = "Linux";

    public static final String OS_SHORT_NAME_MAC = "Mac";

    public static final String JAVA_SPEC_VERSION = System.getProperty("java.specification.version");

    /**
     * Must come after JAVA_SPEC_VERSION because static fields initialize in textual order. "1.8"
     * gives 1.8 and "17" gives 17.0.
     */
    public static final float JAVA_SPEC_VERSION_NUM = getSpecVersionNum(JAVA_SPEC_VERSION);

    public static boolean isWindows() {
        return StringUtils.contains(OS_NAME, OS_SHORT_NAME_WINDOWS);
    }

    public static boolean isLinux() {
        return StringUtils.contains(OS_NAME, OS_SHORT_NAME_LINUX);
    }

    public static boolean isMacOS() {
        return StringUtils.contains(OS_NAME, OS_SHORT_NAME_MAC);
    }

    /**
     * Checks run in the order Windows, Linux, Mac, and the first match wins; an unmatched name is
     * returned as os.name reports it.
     */
    public static String getShortName() {

        if (isWindows())
            return OS_SHORT_NAME_WINDOWS;
        else if (isLinux())
            return OS_SHORT_NAME_LINUX;
        else if (isMacOS())
            return OS_SHORT_NAME_MAC;

        return OS_NAME;
    }

    private static float getSpecVersionNum(String version) {

        try {
            // A null version makes parseFloat throw NullPointerException, which is caught like a
            // format error, so 1.0 is returned.
            return Float.parseFloat(version);

        } catch (Exception e) {
        }

        return 1.0f;
    }

}
