/*
 * Posts the selected field notes that are still NEW to their geocaching sites, or fakes the posts
 * in test mode, which also writes a text log of the run. The constructor builds one SiteHelper per
 * site found in the iterator, each with a site-filtered iterator, a stats manager and a log-text
 * converter. execute first scans each site's selected items for total-stats tokens and fetches
 * user stats only for sites that need them. It then walks the main iterator in log-date order,
 * expanding tokens, fitting text and signature to the site's length limit, posting, and setting
 * each item's status. At the end it shows totals and opens the log file.
 */
package garleno.api.groundspeak.ui.actions;

import garleno.api.groundspeak.InvalidLogTypeException;
import garleno.common.Messages;
import garleno.common.app.Sysmon;
import garleno.common.app.UsageServiceUtils;
import garleno.common.app.UserProfile;
import garleno.common.data.FieldNoteItem;
import garleno.common.data.FieldNoteItemIterator;
import garleno.common.data.FieldNoteStatus;
import garleno.common.fieldnotes.FieldNoteItemLogDateComparator;
import garleno.common.fieldnotes.FieldNoteSignatureManager;
import garleno.common.geocaching.GeocacheLogTextConverter;
import garleno.common.geocaching.GeocacheLogType;
import garleno.common.geocaching.GeocacheSite;
import garleno.common.geocaching.api.ExceptionHandlerWrapper;
import garleno.common.geocaching.api.GeocachingApiManager;
import garleno.common.geocaching.api.GeocachingApiService;
import garleno.common.geocaching.api.IGeocachingApi;
import garleno.common.geocaching.api.LogOptions;
import garleno.common.geocaching.api.PasswordExceptionHandler;
import garleno.common.geocaching.api.PostLogException;
import garleno.common.geocaching.api.PostLogExceptionHandler;
import garleno.common.geocaching.api.PostLogResult;
import garleno.common.map.CoordsUtils;
import garleno.common.plugins.AbstractAsyncAction;
import garleno.common.plugins.IConcurrencyContext;
import garleno.common.stats.GeocacheStatsManager;
import garleno.common.stats.GeocacheTypeCounter;
import garleno.common.ui.DialogUtils;
import garleno.common.ui.MessageUtils;
import garleno.common.ui.preferences.PreferenceStoreManager;
import garleno.common.ws.LoginRequiredException;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.beltelin.data.parsers.ParseException;
import org.beltelin.utils.AssertUtils;
import org.beltelin.utils.DateUtils;
import org.beltelin.utils.EnumUtils;
import org.beltelin.utils.IgnoreException;
import org.beltelin.utils.Stopwatch;
import org.beltelin.utils.StringUtils;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.swt.program.Program;

public class PostFieldNotesAction extends AbstractAsyncAction {
	
	private static final Log log = LogFactory.getLog(PostFieldNotesAction.class);
	
	private final UserProfile profile;
	/**
	 * This is the main iterator, whose selection flags decide what is posted and whose order,
	 * sorted by log date in execute, is the posting order.
	 */
	private final FieldNoteItemIterator iter;
	private final boolean testMode;
	/**
	 * Function name sent to the usage service with every post result; test mode uses its own name.
	 */
	private final String function;
	/**
	 * Filled once in the constructor; execute looks up each item's helper by its site and fails
	 * the null check if the site has none.
	 */
	private final Map<GeocacheSite, SiteHelper> helpers;
	/**
	 * Handlers keyed by PostLogException code; a code with no handler is rethrown and ends the
	 * whole run in the outer catch.
	 */
	private final Map<String, PostLogExceptionHandler> exceptionHandlers; 

	/**
	 * Holds per-site state: a sub-iterator for that site, stats built over its items, and a
	 * converter that expands log-text tokens from those stats. hasTotalStatTokens is set by the
	 * scan in execute and decides whether user stats are fetched for the site.
	 */
	private class SiteHelper {
		
		private final FieldNoteItemIterator iter;
		private final GeocacheStatsManager statsManager;
		private final GeocacheLogTextConverter logTextConverter;
		private boolean hasTotalStatTokens;
		
		SiteHelper(FieldNoteItemIterator iter) {
			this.iter = iter;
			statsManager = new GeocacheStatsManager(iter.getAllItems());
			logTextConverter = new GeocacheLogTextConverter(statsManager);
			hasTotalStatTokens = false;
		}
	}

	public PostFieldNotesAction(UserProfile profile, FieldNoteItemIterator iter, boolean testMode) {
		AssertUtils.notNull(profile, "profile");
		AssertUtils.notNull(iter, "iterator");
		this.profile = profile;
		this.iter = iter;
		this.testMode = testMode;
		function = testMode ? "fieldNotes.postLogTest" : "fieldNotes.postLog";  
		helpers = new HashMap<GeocacheSite, SiteHelper>();
		exceptionHandlers = new HashMap<String, PostLogExceptionHandler>();
		// pre-create helpers and sub-iterators for all found sites
		for (GeocacheSite site : iter.getAllSites()) {
			// Sub-iterator over the parent restricted to one site; in this class it is used only
			// for the token scan in execute.
			FieldNoteItemIterator siteIter = new FieldNoteItemIterator(iter, site);
			helpers.put(site, new SiteHelper(siteIter));
		}
		// initialize commonly used exception handlers
		exceptionHandlers.put("PASSWORD_REQUIRED", new PasswordExceptionHandler(true));
		// Both password codes share one handler type, differing only in the boolean passed to it.
		exceptionHandlers.put("PASSWORD_INVALID", new PasswordExceptionHandler(false));
	}

	@Override
	public String getTaskName() {
		return Messages.getString("PostFieldNotesAction.taskName"); //$NON-NLS-1$
	}

	@Override
	public IConcurrencyContext getConcurrencyContext() {
		return null;
	}

	@Override
	public void execute() {
		GeocacheSite site = null;
		
		if (testMode) {
			log.debug("Posting field notes... (test mode)"); //$NON-NLS-1$
		}
		else {
			log.debug("Posting field notes..."); //$NON-NLS-1$
		}
		
		// Work starts at one unit per selected item, matching the worked(1) after each selected
		// item below; unselected items continue before that call and add no unit.
		int totalWork = iter.getSelectedItems().size();
		log.trace("Items selected: " + totalWork);
		
		// compute total work units
		for (Map.Entry<GeocacheSite, SiteHelper> entry : helpers.entrySet()) {
			SiteHelper helper = entry.getValue();
			// The label makes the first total-stat token found end the scan for the whole site,
			// not just the token loop.
			checkTokens:
			while (helper.iter.hasNext()) {
				FieldNoteItem item = helper.iter.next();
				if (helper.iter.isSelected() && checkItem(item)) {
					// check if the log text uses total stats tokens
					if (helper.logTextConverter.hasTokens(item.getLogText())) {
						for (String token : helper.logTextConverter.getValidTokens()) {
							if (GeocacheStatsManager.isTotalStatToken(token)) {
								helper.hasTotalStatTokens = true;
								break checkTokens;
							}
						}
					}
				}
			}
			// Rewinds the site iterator, which the labelled break may leave partway through.
			helper.iter.reset();
			// for each site, additional work unit for "get user stats" method
			if (helper.hasTotalStatTokens) {
				// For example, 5 selected items over two sites, where only one site's texts use a
				// total-stat token, give 6 units; the extra unit is consumed by the
				// SubProgressMonitor passed to getUserStats.
				totalWork++;
			}
		}
		log.trace("Total work units: " + totalWork);

		getAsyncContext().getMonitor().beginTask(getTaskName(), totalWork);
		
		// Sorting happens after the token scan and sets the order in which items are posted below.
		iter.sort(new FieldNoteItemLogDateComparator());
		
		if (isCanceled()) {
			return;
		}
		
		String logFile = null;
		// Both resources use try-with-resources, so the logger closes before the API manager,
		// including on the early returns for cancellation.
		try (GeocachingApiManager apis = new GeocachingApiManager(profile)) {
			
			try (PostFieldNotesLogger logger = new PostFieldNotesLogger(testMode)) {

				// The logger is enabled only in test mode, so this stays null for real posts and
				// the finally block then opens no file.
				logFile = logger.getFilename();
				
				int index = 0;
				int countPosted = 0;
				int countError = 0;

				Stopwatch sw = new Stopwatch();
				sw.start();

				if (isCanceled()) {
					return;
				}

				// get user stats
				for (Map.Entry<GeocacheSite, SiteHelper> entry : helpers.entrySet()) {
					// Kept in the outer variable so the LoginRequiredException handler can remove
					// the profile of the site being contacted when it failed.
					site = entry.getKey();
					SiteHelper helper = entry.getValue();
					IGeocachingApi api = apis.getGeocachingApi(site);
					// get total stats
					if (helper.hasTotalStatTokens) {
						String msg = String.format(Messages.getString("PostFieldNotesAction.gettingUserStats"), site.getSiteName()); //$NON-NLS-1$
						getAsyncContext().getMonitor().subTask(msg);
						GeocacheTypeCounter stats = api.getUserStats(new SubProgressMonitor(
								getAsyncContext().getMonitor(), 1));
						// Stats are stored before the posting loop starts, so the converter's
						// stats manager has the totals by the time any item text is converted.
						helper.statsManager.setTotalStats(stats);
						if (isCanceled()) {
							return;
						}
					}
				}

				while (iter.hasNext()) {

					if (isCanceled()) {
						return;
					}

					// get item
					FieldNoteItem item = iter.next();
					AssertUtils.notNull(item, "Item"); //$NON-NLS-1$

					// get item helper by the site
					site = item.getSite();
					AssertUtils.notNull(site, "site"); //$NON-NLS-1$
					SiteHelper helper = helpers.get(site);
					AssertUtils.notNull(helper, "helper"); //$NON-NLS-1$
					
					// Unselected items are still reported to the stats manager as skipped, but get
					// no status change and count no work.
					if (!iter.isSelected()) {
						helper.statsManager.skipped(item);
						continue;
					}
					
					IGeocachingApi api = apis.getGeocachingApi(site);
					LogOptions opts = GeocachingApiService.getInstance().getLogOptions(site);

					// index counts only selected items and numbers them in the log file header.
					index++;
					getAsyncContext().getMonitor().subTask(item.getGeocacheName());
					log.trace(String.format("Processing item code: %s, name: %s", //$NON-NLS-1$
							item.getGeocacheCode(), item.getGeocacheName()));

					// log start
					logger.writeLine();
					logger.writeDelim();
					logger.writeLine(String.format(Messages.getString("PostFieldNotesAction.logger.header"), //$NON-NLS-1$
							index,
							item.getGeocacheCode(),
							item.getGeocacheName(),
							DateUtils.formatDate(item.getLogDate(), "yyyy-MM-dd HH:mm"), //$NON-NLS-1$
							item.getLogType()));
					logger.writeDelim();

					// check item
					if (checkItem(item)) {
						log.trace("Item check OK"); //$NON-NLS-1$

						// check: logType
						GeocacheLogType logType = item.getLogType();
						AssertUtils.notNull(logType, "Log type"); //$NON-NLS-1$

						// check: logDate
						Date date = item.getLogDate();
						AssertUtils.notNull(date, "Log date"); //$NON-NLS-1$

						// count logged item
						helper.statsManager.logged(item);

						// get log text
						String logText = item.getLogText();
						// Invalid or empty tokens fail the state checks below instead of being
						// posted as raw text.
						logText = StringUtils.nvl(helper.logTextConverter.convert(logText, item));
						// check invalid tokens
						AssertUtils.checkState(!helper.logTextConverter.hasInvalidTokens(),
								Messages.getString("PostFieldNotesAction.invalidTokensFound")); //$NON-NLS-1$
						// check empty tokens
						AssertUtils.checkState(!helper.logTextConverter.hasEmptyTokens(),
								Messages.getString("PostFieldNotesAction.errorProcessingTokens")); //$NON-NLS-1$
						logText = StringUtils.trimToLine(logText);

						// The signature id comes from preferences, falling back to "PL_01" when
						// the stored value is unset.
						String signatureId = StringUtils.nvl(PreferenceStoreManager.getStore().getString(
								"garleno.preferences.fieldnotes.signature_id"), "PL_01"); //$NON-NLS-1$
						String signature = FieldNoteSignatureManager.getInstance().getSignatureText(signatureId);
						signature = StringUtils.trimToLine(signature);
						int sigLength = StringUtils.length(signature);
						// An empty signature, or one longer than 96 characters, is not appended at
						// all.
						boolean addSignature = (sigLength > 0 && sigLength <= 96);
						if (opts != null && opts.maxLength > 0) {
							// For example, with maxLength 4000 and a 20-character signature, the
							// text may keep 4000 - 2 - 20 - 2 = 3976 characters, leaving room for
							// the line breaks and the signature.
							int maxLength = opts.maxLength - 2; // 2 extra chars for CR/LF
							if (addSignature) {
								maxLength = maxLength - sigLength - 2; // 2 extra chars for CR/LF
							}
							// Text is cut before the signature is added, so cutting never removes
							// the signature; the cut text is trimmed again.
							logText = StringUtils.substring(logText, maxLength);
							logText = StringUtils.trimToLine(logText);
						}
						if (addSignature) {
							logText = String.format("%s%n%s", logText, signature); //$NON-NLS-1$
						}
						// The final text is stored on the item, and postLog below is given the
						// item rather than this string.
						item.setLogTextFormatted(logText);

						// log field note
						logger.writeLine(logText);

						// The loop exists only for retries: a PostLogException that its handler
						// resolves automatically continues and posts the same item again, and
						// every other path ends in break or a throw.
						while (true) {
							// post note to the API
							PostLogResult result = null;
							try {
								if (testMode) {
									// in test mode fake api call
									result = new PostLogResult(PostLogResult.Status.POSTED, "Test mode"); //$NON-NLS-1$
								}
								else {
									result = api.postLog(getAsyncContext(), item);
								}
							}
							catch (InvalidLogTypeException e) {
								// Only owner maintenance, disable listing and enable listing logs
								// may fail this way and be recorded as item errors; any other log
								// type ends the run.
								if (!canIgnoreInvalidLogType(logType)) {
									throw e;
								}
								result = new PostLogResult(PostLogResult.Status.ERROR, e.getLocalizedMessage());
							}
							catch (PostLogException e) {
								log.debug(String.format("Exception: %s", e.getMessage())); //$NON-NLS-1$
								PostLogExceptionHandler handler = exceptionHandlers.get(e.getCode());
								if (handler != null) {
									ExceptionHandlerWrapper wrapper = new ExceptionHandlerWrapper(handler);
									// check if exception can be handled automatically
									if (wrapper.handle(item, e)) {
										continue;
									}
								}
								else {
									// if can't handle exception, throw to outer try-catch block
									throw e;
								}
								// ask user if should ignore this exception and continue
								if (DialogUtils.showConfirm(Messages.getString("PostFieldNotesAction.errorConfirmContinue"))) { //$NON-NLS-1$
									// mark with error and continue
									result = new PostLogResult(PostLogResult.Status.ERROR, e.getLocalizedMessage());
								}
								else {
									// Declining ends the whole run quietly through the
									// IgnoreException catch; items already handled keep the status
									// they were given.
									throw new IgnoreException();
								}
							}
							
							AssertUtils.checkState(result != null, "Post log result is UNKNOWN!"); //$NON-NLS-1$
							log.trace("Result: " + result); //$NON-NLS-1$
							
							// process log result
							String location = CoordsUtils.formatPipe(item.getLat(), item.getLon());
							if (result.success()) {
								log.trace("Item POSTED"); //$NON-NLS-1$
								UsageServiceUtils.functionExecuted(function,
										item.getGeocacheCode(),
										EnumUtils.getName(logType),
										location);
								logger.writeLine();
								logger.writeLine(Messages.getString("PostFieldNotesAction.logger.posted")); //$NON-NLS-1$
								// Once POSTED, the item no longer passes checkItem, so a later run
								// skips it.
								item.setFieldNoteStatus(FieldNoteStatus.POSTED);
								countPosted++;
								// update sysmon events
								if (!testMode) {
									// Sysmon events are raised only for real posts, never for
									// faked test-mode results.
									Sysmon.instance.postEvent(Sysmon.EventType.GEOCACHE_POST);
								}
							}
							else {
								log.trace("Item ERROR (ignored)"); //$NON-NLS-1$
								UsageServiceUtils.functionFailed(function,
										item.getGeocacheCode(),
										EnumUtils.getName(logType),
										location);
								logger.writeLine();
								logger.writeLine(Messages.getString("PostFieldNotesAction.logger.error")); //$NON-NLS-1$
								item.setFieldNoteStatus(FieldNoteStatus.ERROR);
								countError++;
							}
							// reset "existing log checked" flag - posted/error
							item.setExistingLogChecked(false);
							break;
						}
					}
					else {
						log.trace("Item SKIPPED"); //$NON-NLS-1$
						logger.writeLine();
						logger.writeLine(Messages.getString("PostFieldNotesAction.logger.skipped")); //$NON-NLS-1$
						helper.statsManager.skipped(item);
						item.setFieldNoteStatus(FieldNoteStatus.SKIPPED);
					}

					// notify item change
					item.notifyChange();
					// update progress
					getAsyncContext().getMonitor().worked(1);
				}

				// A cancel after the last item skips the footer and summary dialogs, but the
				// finally block still ends the task and opens any log file.
				if (isCanceled()) {
					return;
				}

				done();

				sw.stop();

				log.debug("Posting field notes done."); //$NON-NLS-1$

				logger.writeLine();
				logger.writeDelim();
				logger.writeLine(Messages.getString("PostFieldNotesAction.logger.footer")); //$NON-NLS-1$
				logger.writeDelim();

				if (countPosted > 0) {
					String msg;
					// The message with minutes is used only when getMinutes reports at least one
					// whole minute.
					if (sw.getMinutes() > 0) {
						msg = String.format(Messages.getString("PostFieldNotesAction.statMessageSent2"), countPosted, sw.getMinutes(), sw.getSeconds()); //$NON-NLS-1$
					}
					else {
						msg = String.format(Messages.getString("PostFieldNotesAction.statMessageSent"), countPosted, sw.getSeconds()); //$NON-NLS-1$
					}
					DialogUtils.showInfo(msg);
					logger.writeLine();
					logger.writeLine(String.format(Messages.getString("PostFieldNotesAction.logger.line"), msg)); //$NON-NLS-1$
				}

				// Errors get a separate warning dialog, which is shown even when some items were
				// posted.
				if (countError > 0) {
					String msg = String.format(Messages.getString("PostFieldNotesAction.statMessageErrors"), countError); //$NON-NLS-1$
					DialogUtils.showWarning(msg);
					logger.writeLine();
					logger.writeLine(String.format(Messages.getString("PostFieldNotesAction.logger.line"), msg)); //$NON-NLS-1$
				}
			}
		}
		catch (InvalidLogTypeException e) {
			log.debug("Exception", e); //$NON-NLS-1$
			done();
			MessageUtils.showInvalidLogTypeException(e);
		}
		catch (PostLogException e) {
			log.debug("Exception", e); //$NON-NLS-1$
			done();
			MessageUtils.showPostLogException(e);
		}
		catch (IOException e) {
			log.debug("Exception", e); //$NON-NLS-1$
			done();
			MessageUtils.showIOException(e);
		}
		catch (ParseException e) {
			log.debug("Exception", e); //$NON-NLS-1$
			done();
			MessageUtils.showParseException(e);
		}
		catch (LoginRequiredException e) {
			log.debug("Exception", e); //$NON-NLS-1$
			done();
			// Removes the stored profile of the site that was being contacted, then shows the
			// login error.
			profile.removeSiteProfile(site);
			MessageUtils.showLoginRequiredError(e);
		}
		catch (IgnoreException e) {
			// ignore
			done();
		}
		finally {
			// Runs after any catch block; by this point the logger has been closed, so the
			// test-mode log file is complete when Program.launch opens it with the system's
			// associated program.
			done();
			if (logFile != null) {
				Program.launch(logFile);
			}
		}
	}

	/**
	 * An item is postable only when it is non-null and its status is NEW; null counts as not
	 * postable.
	 */
	private boolean checkItem(FieldNoteItem item) {
		boolean result = false;
		if (item != null) {
			result = FieldNoteStatus.NEW.equals(item.getFieldNoteStatus());
		}
		return result;
	}

	/**
	 * Lists the log types for which an InvalidLogTypeException is recorded as an item error
	 * instead of ending the run.
	 */
	private boolean canIgnoreInvalidLogType(GeocacheLogType logType) {
		GeocacheLogType[] logTypes = new GeocacheLogType[] {
			GeocacheLogType.OWNER_MAINT,
			GeocacheLogType.DISABLE_LISTING,
			GeocacheLogType.ENABLE_LISTING
		};
		return EnumUtils.equalsAny(logType, logTypes);
	}
}
