package org.beltelin.data.parsers;

/**
 * A parse error of read data, with an optional numeric code telling which check failed (0 when
 * none is given).
 */
public class ParseException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int code;

	public ParseException(String message) {
		this(message, 0);
	}

	public ParseException(String message, int code) {
		super(message);
		this.code = code;
	}

	/**
	 * Wraps another failure; the code is then 0, as with a message alone.
	 */
	public ParseException(Throwable cause) {
		super(cause);
		this.code = 0;
	}

	public int getCode() {
		return code;
	}
}
