package garleno.common.ws;

import garleno.common.app.SiteProfile;
import garleno.common.app.UserProfile;
import garleno.common.geocaching.GeocacheSite;
import garleno.common.geocaching.GeocachingTaskNames;
import garleno.common.geocaching.api.GeocachingApiManager;
import garleno.common.geocaching.api.IGeocachingApi;
import garleno.common.plugins.IConcurrencyContext;
import garleno.common.ui.MessageUtils;

import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.beltelin.data.parsers.ParseException;
import org.beltelin.utils.AssertUtils;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Logs the user profile in to a site through the site's API, then adds the site profile read from
 * the site to the user profile. Errors are shown through MessageUtils.
 */
public class SiteLoginAction extends LoginAction {

	private static final Log log = LogFactory.getLog(SiteLoginAction.class);

	private final UserProfile profile;
	private final GeocacheSite site;

	public SiteLoginAction(UserProfile profile, GeocacheSite site) {
		AssertUtils.notNull(profile, "profile");
		AssertUtils.notNull(site, "site");

		this.profile = profile;
		this.site = site;
	}

	@Override
	public String getTaskName() {
		return String.format("%s: %s", site.getSiteName(), GeocachingTaskNames.TASK_LOGIN);
	}

	@Override
	public IConcurrencyContext getConcurrencyContext() {
		return null;
	}

	@Override
	public void execute() {
		log.debug("Logging in...");

		// Both flags are reset first, so rerunning the same action does not report the previous
		// result. Every error path below leaves loginOk false.
		setLoginOk(false);
		setLoginCanceled(false);

		getAsyncContext().getMonitor().beginTask(getTaskName(), IProgressMonitor.UNKNOWN);

		// try-with-resources closes the API manager on every path, including the early return for
		// a canceled log-in.
		try (GeocachingApiManager apis = new GeocachingApiManager(profile)) {

			IGeocachingApi api = apis.getGeocachingApi(site);
			AssertUtils.notNull(api, "API");

			boolean loggedIn = api.login(getAsyncContext(), getUsername(), getPassword());

			// A log-in the user left (the OAuth window closed, or Cancel pressed) adds nothing.
			if (!loggedIn || isCanceled()) {
				setLoginCanceled(true);
				return;
			}

			SiteProfile siteProfile = api.getUserInfo(getAsyncContext());
			AssertUtils.notNull(siteProfile, "Site profile");
			// The site profile is added before loginOk is set, so a dialog that sees success finds
			// it already on the user profile.
			profile.addSiteProfile(siteProfile);

			setLoginOk(true);
			log.debug("Logging in done.");
		}
		catch (LoginRequiredException e) {
			log.debug("Error", e);
			MessageUtils.showLoginError(e);
		}
		catch (IOException e) {
			log.debug("Error", e);
			MessageUtils.showIOException(e);
		}
		catch (ParseException e) {
			log.debug("Error", e);
			MessageUtils.showParseException(e);
		}
		catch (RuntimeException e) {
			// For example the missing OAuth settings of a site, found when its API is made.
			log.debug("Error", e);
			MessageUtils.showException(e);
		}
		finally {
			// Runs on every path, errors and cancel included.
			done();
		}
	}
}
