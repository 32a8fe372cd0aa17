/*
 * Modal browser window that loads the authorisation page and closes itself once the browser
 * reaches a URL starting with the callback. getAuthorization stores both URLs, opens the window,
 * blocks until it closes and reports whether the callback was reached. The last URL seen stays
 * readable, and the verifier parameter is taken from it. The page title and status text are copied
 * into the shell title and status line, and the browser's context menu is suppressed.
 */
package garleno.api.oauth;

import garleno.app.Garleno;

import org.beltelin.http.URLUtils;
import org.beltelin.utils.StringUtils;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;
import org.eclipse.swt.browser.StatusTextEvent;
import org.eclipse.swt.browser.StatusTextListener;
import org.eclipse.swt.browser.TitleEvent;
import org.eclipse.swt.browser.TitleListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wb.swt.SWTResourceManager;

public class OAuthLoginWindow extends ApplicationWindow {

	private Browser browser = null;
	private String url = null;
	private String requestUrl = null;
	private String callbackUrl = null;
	private boolean callbackFound = false;

	public OAuthLoginWindow(Shell parentShell) {
		super(parentShell);
		// Blocking on open is what lets getAuthorization read callbackFound as soon as open
		// returns.
		setBlockOnOpen(true);
		addStatusLine();
	}

	public String getUrl() {
		return url;
	}

	public String getVerifier() {
		// The verifier comes from the oauth_verifier parameter of the last URL recorded by setUrl.
		return URLUtils.getParamValue(url, "oauth_verifier");
	}

	private void setUrl(String url) {
		this.url = url;
		// This is a prefix test, so a callback URL followed by query parameters also matches;
		// since both changing and changed events call setUrl, the window closes on the first
		// notice, before the page loads.
		if (url != null && url.startsWith(callbackUrl)) {
			callbackFound = true;
			close();
		}
	}

	private String createTitle(String text) {
		return StringUtils.nvl(text, "Logging in");
	}

	/**
	 * Configure the shell.
	 */
	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);

		shell.setText(createTitle(null));

		Image icon = SWTResourceManager.getImage(Garleno.class, "/images/logo_64.png");
		shell.setImage(icon);

		Rectangle screen = Display.getCurrent().getPrimaryMonitor().getBounds();

		// For example, a 1920x1080 monitor gives a 1728x972 shell with a minimum size of 864x486,
		// placed at x 96 and y 36, one third of the spare height from the top.
		shell.setSize((int) (screen.width * 0.9), (int) (screen.height * 0.9));
		shell.setMinimumSize(shell.getSize().x / 2, shell.getSize().y / 2);

		shell.setLocation((screen.width - shell.getBounds().width) / 2,
				(screen.height - shell.getBounds().height) / 3);
	}

	/**
	 * Create contents of the application window.
	 */
	@Override
	protected Control createContents(Composite parent) {

		browser = new Browser(parent, SWT.NONE);

		// Wyłącza menu kontekstowe przeglądarki (prawy przycisk)
		browser.addListener(SWT.MenuDetect, new Listener() {
			@Override
			public void handleEvent(Event event) {
				event.doit = false;
			}
		});

		browser.addTitleListener(new TitleListener() {

			@Override
			public void changed(TitleEvent event) {
				getShell().setText(createTitle(event.title));
			}
		});

		browser.addStatusTextListener(new StatusTextListener() {

			@Override
			public void changed(StatusTextEvent event) {
				setStatus(event.text);
			}
		});

		browser.addLocationListener(new LocationListener() {
			@Override
			public void changing(LocationEvent event) {
				setUrl(event.location);
			}

			@Override
			public void changed(LocationEvent event) {
				setUrl(event.location);
			}
		});

		// requestUrl must already be set by getAuthorization, because createContents runs inside
		// open.
		browser.setUrl(requestUrl);

		return browser;
	}

	public boolean getAuthorization(String requestUrl, String callbackUrl) {
		this.requestUrl = requestUrl;
		this.callbackUrl = callbackUrl;

		// Reset so that a reused window does not report an earlier success.
		callbackFound = false;

		open();

		return callbackFound;
	}
}
