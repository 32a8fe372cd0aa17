package garleno.common.geocaching.api;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * What a site accepts in a log: the greatest text length (0 or less: no limit known) and the text
 * formats.
 */
public final class LogOptions {

	public final int maxLength;

	public final List<LogFormat> formats;

	public LogOptions(int maxLength, LogFormat... formats) {
		this.maxLength = maxLength;
		this.formats = Collections.unmodifiableList(Arrays.asList(formats));
	}
}
