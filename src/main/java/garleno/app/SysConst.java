package garleno.app;

import org.beltelin.utils.OSRelease;
import org.beltelin.utils.OSUtils;
import org.beltelin.utils.StringUtils;

/**
 * System facts for the log and usage events, built from {@link OSUtils} and {@link OSRelease}.
 */
public final class SysConst {

	public static final String OS_NAME = OSUtils.OS_NAME;

	public static final String OS_ARCH = System.getProperty("os.arch");

	/**
	 * Declared before OS_BANNER, whose initializer reads it through getOsRelease. Declared after
	 * it, this would still be null at that point.
	 */
	private static final String OS_VERSION = System.getProperty("os.version");

	public static final String JAVA_SPEC_VERSION = OSUtils.JAVA_SPEC_VERSION;

	/**
	 * E.g. "Linux Ubuntu 22.04 (amd64)"; the os-release name on Linux, else os.name and
	 * os.version.
	 */
	public static final String OS_BANNER = String.format("%s (%s)", getOsRelease(), OS_ARCH);

	/**
	 * E.g. "Java 17.0.9 (Eclipse Adoptium)".
	 */
	public static final String JAVA_BANNER = String.format("Java %s (%s)", System.getProperty("java.version"),
			System.getProperty("java.vendor"));

	private SysConst() {
	}

	private static String getOsRelease() {
		// Other systems, and Linux without a readable os-release, fall back to os.name and
		// os.version.
		if (OSUtils.isLinux() && OSRelease.getInstance().isInitialized()) {
			return OSRelease.getInstance().getShortRelease();
		}
		// An empty os.version leaves just the OS name.
		return StringUtils.isEmpty(OS_VERSION) ? OS_NAME : String.format("%s %s", OS_NAME, OS_VERSION);
	}
}
