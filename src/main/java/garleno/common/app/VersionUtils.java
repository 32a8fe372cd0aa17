/*
 * Turns version strings into long numbers that sort in release order, giving release candidates
 * values just below the matching release.
 */
package garleno.common.app;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.beltelin.utils.StringUtils;

public final class VersionUtils
{
	private static final Pattern VER_STD = Pattern.compile("^(\\d+)\\.(\\d+)(\\.(\\d+))?$");
	private static final Pattern VER_RC  = Pattern.compile("^(\\d+)\\.(\\d+)-rc(\\d+)$", Pattern.CASE_INSENSITIVE);

	public static long getVersionNumber(int major, int minor, int patch)
	{
		// Packs the parts as major*1000000 + minor*1000 + patch, so 2.5.3 gives 2005003; results
		// stay distinct only while minor and patch are below 1000.
		return patch + minor * 1000L + major * 1000000L;
	}

	public static long getVersionNumberRC(int major, int minor, int rc)
	{
		// For example 2.5-rc1 gives 2005000 - 100 + 1 = 2004901, which is below 2.5.0 and above
		// any 2.4 patch under 901.
		return getVersionNumber(major, minor, 0) - 100L + rc;
	}

	public static long parse(String version)
	{
		try
		{
			// Empty input, strings matching neither pattern, and numbers too large for int all
			// give 0.
			if (!StringUtils.notEmpty(version))
				return  0L;

			Matcher m1 = VER_STD.matcher(version);
			if (m1.find())
				return getVersionNumber(parseInt(m1.group(1)), parseInt(m1.group(2)), parseInt(m1.group(4)));

			Matcher m2 = VER_RC.matcher(version);
			if (m2.find())
				return getVersionNumberRC(parseInt(m2.group(1)), parseInt(m2.group(2)), parseInt(m2.group(3)));

			return 0L;
		}
		catch (NumberFormatException e)
		{
			return 0L;
		}
	}

	private static int parseInt(String str)
	{
		if (StringUtils.notEmpty(str))
			return Integer.parseInt(str);

		return 0;
	}
}
