package garleno.common.ws;

/**
 * Names the site and the task a web service call was doing, with optional details for the user
 * (for example why a login failed).
 */
public class WsTaskInfo {

	private final String site;
	private final String task;
	private final String details;

	public WsTaskInfo(String site, String task) {
		this(site, task, null);
	}

	public WsTaskInfo(String site, String task, String details) {
		this.site = site;
		this.task = task;
		this.details = details;
	}

	public String getDetails() {
		return details;
	}

	/**
	 * For example "geocaching.com: Getting field notes".
	 */
	@Override
	public String toString() {
		// Details are left out of the message; callers read them through getDetails. A null site
		// or task prints as "null".
		return String.format("%s: %s", site, task);
	}
}
