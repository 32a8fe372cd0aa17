package garleno.common.geocaching.api;

/**
 * Outcome of posting one log: the status, the site's message if any, and the id the site gave
 * the new log if any.
 */
public class PostLogResult {

	public enum Status {
		POSTED,
		ERROR
	}

	private final Status status;
	private final String message;
	private final String uuid;

	public PostLogResult(Status status) {
		this(status, null, null);
	}

	public PostLogResult(Status status, String message) {
		this(status, message, null);
	}

	public PostLogResult(Status status, String message, String uuid) {
		this.status = status;
		this.message = message;
		this.uuid = uuid;
	}

	public boolean success() {
		// Only POSTED counts as success. ERROR, and a null status, give false.
		return status == Status.POSTED;
	}

	@Override
	public String toString() {
		// For example: "POSTED (message=null, uuid=null)".
		return String.format("%s (message=%s, uuid=%s)", status, message, uuid);
	}
}
