package garleno.common.geocaching.api;

/**
 * A site refused a log. The code tells the kind (PASSWORD_REQUIRED, PASSWORD_INVALID or UNKNOWN),
 * so PostFieldNotesAction can pick a handler for it.
 */
public class PostLogException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String code;

	/**
	 * Code UNKNOWN, no message.
	 */
	public PostLogException() {
		super();
		// Callers that cannot classify a refusal get UNKNOWN.
		this.code = "UNKNOWN";
	}

	/**
	 * The code is the message too.
	 */
	public PostLogException(String code) {
		// Useful when the code alone explains the refusal.
		super(code);
		this.code = code;
	}

	/**
	 * The code drives handler choice; msg is only the message text.
	 */
	public PostLogException(String code, String msg) {
		super(msg);
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
