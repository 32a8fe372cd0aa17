/*
 * Declares the contract for one site's service under one user profile. GeocachingApiManager
 * obtains each instance from the site's provider on first use, keeps it per site and closes it
 * when the manager closes. Callers pass an AsyncContext to every call except getUserStats.
 */
package garleno.common.geocaching.api;

import garleno.api.groundspeak.InvalidLogTypeException;
import garleno.common.app.SiteProfile;
import garleno.common.data.FieldNoteItem;
import garleno.common.data.GeocacheItem;
import garleno.common.geocaching.GeocacheSite;
import garleno.common.plugins.AsyncContext;
import garleno.common.stats.GeocacheTypeCounter;
import garleno.common.ws.LoginRequiredException;

import java.io.Closeable;
import java.io.IOException;

import org.beltelin.data.parsers.ParseException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * One site's service for one user profile: log-in and log-out, the user's data, cache details and
 * posting logs. Made by the site's IGeocachingApiProvider; closed when no longer used.
 */
public interface IGeocachingApi extends Closeable {

	GeocacheSite getSite();

	boolean login(AsyncContext ctx, String username, String password)
			throws IOException, ParseException, LoginRequiredException;

	boolean logout(AsyncContext ctx)
			throws IOException, ParseException, LoginRequiredException;

	SiteProfile getUserInfo(AsyncContext ctx)
			throws IOException, ParseException, LoginRequiredException;

	GeocacheItem getGeocacheByCode(AsyncContext ctx, String code)
			throws IOException, LoginRequiredException;

	GeocacheItem getGeocacheByGuid(AsyncContext ctx, String guid)
			throws IOException, LoginRequiredException;

	/**
	 * Reports through an IProgressMonitor rather than an AsyncContext, unlike the other calls
	 * here.
	 */
	GeocacheTypeCounter getUserStats(IProgressMonitor monitor)
			throws IOException, LoginRequiredException;

	/**
	 * A refusal by the site comes as PostLogException. Its code lets a PostLogExceptionHandler
	 * change the item and return true to have the post tried again.
	 */
	PostLogResult postLog(AsyncContext ctx, FieldNoteItem item)
			throws InvalidLogTypeException, IOException, ParseException, LoginRequiredException,
			PostLogException;
}
