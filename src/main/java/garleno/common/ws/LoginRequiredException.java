package garleno.common.ws;

/**
 * Thrown when the site answers with a sign-in page or rejects the credentials. The message names
 * the site and task.
 */
public class LoginRequiredException extends Exception {

	private static final long serialVersionUID = 1L;

	private final WsTaskInfo info;

	public LoginRequiredException(WsTaskInfo info) {
		// A null info gives a null message. Otherwise the message is "site: task", from
		// WsTaskInfo.toString.
		super(info != null ? info.toString() : null);
		this.info = info;
	}

	public WsTaskInfo getInfo() {
		return info;
	}
}
