package garleno.common.ws;

import garleno.common.plugins.AbstractAsyncAction;

/**
 * A log-in run by SiteLoginDialog: the dialog puts the user name and password in, runs the
 * action, then reads whether the log-in succeeded or was canceled.
 */
public abstract class LoginAction extends AbstractAsyncAction {

	/**
	 * Set by the dialog before the action runs, and only read by the action.
	 */
	private String username;
	private String password;

	/**
	 * Volatile, because the running action writes these flags and the dialog reads them, possibly
	 * on different threads.
	 */
	private volatile boolean loginOk;
	private volatile boolean loginCanceled;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean isLoginOk() {
		return loginOk;
	}

	protected void setLoginOk(boolean loginOk) {
		this.loginOk = loginOk;
	}

	public boolean isLoginCanceled() {
		return loginCanceled;
	}

	protected void setLoginCanceled(boolean loginCanceled) {
		this.loginCanceled = loginCanceled;
	}
}
