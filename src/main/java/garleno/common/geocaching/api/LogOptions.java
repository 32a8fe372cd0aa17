package garleno.common.geocaching.api;

/**
 * What a site accepts in a log: the greatest text length (0 or less: no limit known). The text
 * formats the callers name are not kept; nothing reads them.
 */
public final class LogOptions {

	public final int maxLength;

	public LogOptions(int maxLength, LogFormat... formats) {
		// The formats argument is accepted only so callers can name it; it is dropped.
		this.maxLength = maxLength;
	}
}
