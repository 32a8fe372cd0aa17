/*
 * Logs the user out of a geocaching site and then removes that site's stored profile. execute
 * opens a GcWebService, calls logout, and only on success removes the profile and shows the logout
 * confirmation. IO and parse errors are reported and leave the profile in place. A login error is
 * ignored. The progress monitor is finished on every path.
 */
package garleno.api.groundspeak.ui.actions;

import garleno.api.groundspeak.GcWebService;
import garleno.common.app.UserProfile;
import garleno.common.geocaching.GeocacheSite;
import garleno.common.plugins.AbstractAsyncAction;
import garleno.common.plugins.IConcurrencyContext;
import garleno.common.ui.MessageUtils;
import garleno.common.ws.LoginRequiredException;

import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.beltelin.data.parsers.ParseException;
import org.beltelin.utils.AssertUtils;
import org.eclipse.core.runtime.IProgressMonitor;

public class LogoutAction extends AbstractAsyncAction
{
	private static final Log log = LogFactory.getLog(LogoutAction.class);
	
	private final UserProfile profile;
	private final GeocacheSite site;
	
	/**
	 * Both arguments must be non-null. The site supplies the name in the task label and picks the
	 * profile to remove.
	 */
	public LogoutAction(UserProfile profile, GeocacheSite site)
	{
		AssertUtils.notNull(profile, "profile");
		AssertUtils.notNull(site, "site");
		
		this.profile = profile;
		this.site = site;
	}

	@Override
	public String getTaskName() 
	{
		// Fixed Polish text with the site's name inserted. It is used both as the task name and as
		// the subtask label.
		return String.format("Wylogowywanie z %s", site.getSiteName());
	}

	@Override
	public IConcurrencyContext getConcurrencyContext() 
	{
		return null;
	}

	@Override
	public void execute()
	{
		log.debug("Logging out...");
		
		getAsyncContext().getMonitor().beginTask("Wylogowywanie", IProgressMonitor.UNKNOWN);
        getAsyncContext().getMonitor().subTask(getTaskName());
        
        // A GcWebService is used whatever site was passed in. The site affects only the label and
        // which profile is removed.
        try (GcWebService ws = new GcWebService(profile))
        {
        	ws.logout(getAsyncContext());
        	// This runs only after logout returns normally, so a failed logout keeps the profile.
        	profile.removeSiteProfile(site);
        	MessageUtils.showLogoutOK();
            
        }
        catch (IOException e)
        {
            MessageUtils.showIOException(e);
        }
        catch (ParseException e)
        {
            MessageUtils.showParseException(e);
        }
        catch (LoginRequiredException e)
        {
            // Not logged in, so there is nothing to log out from
        }
        finally
        {
            // Finishes the monitor whether logout succeeded, failed or was skipped because the
            // user was not logged in.
            getAsyncContext().getMonitor().done();
        }
        
        // Logged on every path, because each exception is caught above.
        log.debug("Logging out done.");
	}
}
