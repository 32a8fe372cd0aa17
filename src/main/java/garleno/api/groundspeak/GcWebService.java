/*
 * Drives the geocaching.com website on behalf of a user profile by fetching its HTML pages and
 * JSON proxy endpoints through one web client created per instance. Page flows parse the reply
 * with Jsoup into DocumentData, check the session with GcLoginAssert, fill the page's form and
 * post it back, so login must succeed through the same client before most other calls. Log draft
 * calls first make sure a bearer token is cached in authToken, and refresh it once it expires.
 * Posting a log chains up to three requests: log page, submit, and an optional confirmation. When
 * the developer preference is on, each raw page is also written under LOGS_PATH.
 */
package garleno.api.groundspeak;

import garleno.api.groundspeak.json.GetTokenParser;
import garleno.api.groundspeak.json.LogDraftsDataParser;
import garleno.api.groundspeak.json.LogDraftsParser;
import garleno.api.groundspeak.mappers.LogType2IdMapper;
import garleno.common.app.SiteProfile;
import garleno.common.app.StorageService;
import garleno.common.app.UserProfile;
import garleno.common.data.DataReaderContext;
import garleno.common.data.DataReaderUtils;
import garleno.common.data.DataStoreListAdapter;
import garleno.common.data.FieldNoteItem;
import garleno.common.data.GeocacheItem;
import garleno.common.data.parsers.JsonParser;
import garleno.common.data.parsers.ParserException;
import garleno.common.geocaching.GeocacheLogType;
import garleno.common.geocaching.GeocacheSite;
import garleno.common.geocaching.GeocachingTaskNames;
import garleno.common.geocaching.api.IGeocachingApi;
import garleno.common.geocaching.api.LogFormat;
import garleno.common.geocaching.api.LogOptions;
import garleno.common.geocaching.api.PostLogResult;
import garleno.common.plugins.AsyncContext;
import garleno.common.stats.GeocacheTypeCounter;
import garleno.common.ui.CommonMessages;
import garleno.common.ui.MessageUtils;
import garleno.common.ui.preferences.PreferenceStoreManager;
import garleno.common.ws.LoginRequiredException;
import garleno.common.ws.WsTaskInfo;
import garleno.common.ws.WsUtils;
import garleno.http.WebClientManager;

import java.io.IOException;
import java.net.URI;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import okhttp3.Request;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.beltelin.data.html.DocumentData;
import org.beltelin.data.html.FormData;
import org.beltelin.data.html.FormDataUtils;
import org.beltelin.data.html.FormElement;
import org.beltelin.data.html.FormValue;
import org.beltelin.data.html.FormValueOption;
import org.beltelin.data.html.LoginAssert;
import org.beltelin.data.json.JWTHelper;
import org.beltelin.data.parsers.ParseAssert;
import org.beltelin.data.parsers.ParseException;
import org.beltelin.http.RequestUtils;
import org.beltelin.http.URLUtils;
import org.beltelin.http.WebClient;
import org.beltelin.http.WebResponse;
import org.beltelin.http.WebResponseUtils;
import org.beltelin.utils.AssertUtils;
import org.beltelin.utils.CalendarUtils;
import org.beltelin.utils.DateUtils;
import org.beltelin.utils.FileUtils;
import org.beltelin.utils.StringPair;
import org.beltelin.utils.StringUtils;
import org.eclipse.core.runtime.IProgressMonitor;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Geocaching.com service implementation using site web pages.
 */
public class GcWebService implements IGeocachingApi {

	private final static Log log = LogFactory.getLog(GcWebService.class);

	public static final GeocacheSite SITE = GeocacheSite.GC;
	public static final String SITE_NAME = SITE.getSiteName();
	
	public static final LogOptions LOG_OPTIONS = new LogOptions(4000, LogFormat.TEXT, LogFormat.MD);
		
	private static final String BASE_URL_HTTPS = "https://www.geocaching.com/";
		
	/**
	 * Resolved once when the class loads, through the StorageService singleton, so that service
	 * must be usable before this class is first touched.
	 */
	private static final String LOGS_PATH = 
		StorageService.getInstance().getLogsPath("geocaching.com");
	
	/**
	 * Built in the constructor from the profile's client wrapped with a GcWebExecutor; every
	 * request in this class goes through it, so the session it keeps is shared by all methods of
	 * one instance.
	 */
	private final WebClient client;

	/**
	 * Token cache: null until the first getAuthToken call, then kept and reused until hasExpired
	 * reports true.
	 */
	private GcAuthToken authToken;
	
	/**
	 * Written only by saveCurrentState and read by the page-dump helpers; most other methods
	 * declare a local htmlData that shadows this field and leaves it unchanged.
	 */
	private DocumentData htmlData;
	
	/**
	 * Read once per instance at construction, so toggling the preference later does not affect a
	 * service that already exists.
	 */
	private boolean logPages = PreferenceStoreManager.getStore().getBoolean("garleno.preferences.devel.log_pages");
	
	/**
	 * Prints debug message.
	 * 
	 * @param msg Message
	 * @param args Format arguments
	 */
	protected void print(String msg, Object... args) {
		// msg is a String.format pattern, so a literal percent sign in it must be written as %% or
		// formatting fails.
		log.trace(String.format(msg, args));
	}
	
	/**
	 * Computes absolute path using base URL.
	 * 
	 * @param path Path
	 * @return Absolute URL
	 */
	private static String getUrl(String path) {
		// Resolves a site-relative path such as "/profile/" against BASE_URL_HTTPS; every endpoint
		// in this class is addressed this way, except form actions that are resolved against the
		// page URI.
		return URLUtils.absAsString(BASE_URL_HTTPS, path);
	}
	
	/**
	 * Computes cache URL for the given cache code.
	 * 
	 * @param code Cache code (GC*)
	 * @return Listing URL
	 */
	public static String getListingUrlByCode(String code) {
		// The code is inserted into the query string as is, with no escaping.
		return getUrl(String.format("/seek/cache_details.aspx?wp=%s", code));
	}
	
	/**
	 * Computes cache URL for the given cache GUID.
	 * 
	 * @param guid Cache GUID
	 * @return Listing URL
	 */
	public static String getListingUrlByGuid(String guid) {
		return getUrl(String.format("/seek/cache_details.aspx?guid=%s", guid));
	}
	
	public GcWebService(UserProfile profile) {
		// Only sets up the client; no network traffic happens until a method is called.
		client = WebClientManager.getInstance()
				.getClient(profile).newClient(new GcWebExecutor());
	}

	/**
	 * Nothing is released here; the client stays with the WebClientManager.
	 */
	@Override
	public void close() throws IOException {
	}
	
	@Override
	public GeocacheSite getSite() {
		return SITE;
	}
	
	/**
	 * Saves current HTML code as DocumentData object.
	 * 
	 * @param doc Document
	 */
	private void saveCurrentState(Document doc) {
		// Replaces any earlier snapshot; the dump helpers read htmlData right after calling this.
		htmlData = new DocumentData(doc);
	}

	
	protected WsTaskInfo getTaskInfo(String task) {
		return new WsTaskInfo(SITE_NAME, task);
	}
	
	/**
	 * Returns a usable bearer token or throws IOException. A new token is requested only when none
	 * is cached or the cached one has expired. The result must be of type "bearer" (compared
	 * case-insensitively) and carry non-empty text. Draft methods call this before each request so
	 * an expired token is renewed mid-sequence.
	 */
	protected GcAuthToken getAuthToken(AsyncContext ctx, WsTaskInfo info) 
		throws IOException, ParseException, LoginRequiredException {

		// Reuse existing token if not null and not expired
		if (authToken == null || (authToken != null && authToken.hasExpired())) {
			authToken = this.getAuthTokenImpl(ctx, info);
		}
		
		if (authToken == null) {
			throw new IOException("Error getting auth token");
		}
		
		if (!StringUtils.equalsIgnoreCase(authToken.getType(), "bearer")) {
			throw new IOException("Unsupported auth token type");
		}
		
		if (StringUtils.isEmpty(authToken.getToken())) {
			throw new IOException("Empty auth token");
		}
		
		return authToken;
	}

	/**
	 * Requests /account/oauth/token and reads the JSON reply with GetTokenParser. A reply that is
	 * not JSON is first given to the login check, so a sign-in page can fail as a login problem.
	 * Any other non-JSON reply fails as ParseException. The returned token can be null, which
	 * getAuthToken turns into an IOException.
	 */
	protected GcAuthToken getAuthTokenImpl(AsyncContext ctx, WsTaskInfo info) 
			throws IOException, ParseException, LoginRequiredException {
		
		log.trace("Requesting auth token...");
		
		Request request = RequestUtils.get(getUrl("/account/oauth/token"));
	
		try (WebResponse response = client.execute(request)) {
			
			if (!WebResponseUtils.isJsonResponse(response)) {
				WsUtils.getDocDataWithLoginCheck(response, info);
				throw new ParseException("Invalid content type");
			}
								
			String json = response.getContentText();
			try { 
				DataReaderContext readerContext = DataReaderUtils.createDataReaderContext(ctx.getMonitor());
				GetTokenParser parser = new GetTokenParser(readerContext);
				JsonParser.parse(json, parser);
				return parser.getToken();
			} catch (ParserException ex) {
				log.debug("Error", ex);
				// Parser failures are rethrown as ParseException so callers deal with one parse
				// exception type.
				throw new ParseException(ex);
			}
		}				
	}
	
	/**
	 * Makes no request of its own beyond obtaining the token: the user name, numeric id and GUID
	 * are all read as claims from the token's JWT payload, with the "pgd" claim used as the GUID.
	 */
	@Override
	public SiteProfile getUserInfo(AsyncContext ctx) 
			throws IOException, ParseException, LoginRequiredException {
		
		AssertUtils.notNull(ctx, "ctx");
		
		log.trace("Getting user info...");
		
		WsTaskInfo info = getTaskInfo(GeocachingTaskNames.TASK_GET_USER_INFO);
		GcAuthToken authToken = getAuthToken(ctx, info);
		JWTHelper jwtHelper = new JWTHelper(authToken.getToken());
		
		String username = jwtHelper.getClaimAsString("http://schemas.xmlsoap.org/ws/2005/05/identity/claims/name");
		String userId = jwtHelper.getClaimAsString("http://schemas.xmlsoap.org/ws/2005/05/identity/claims/nameidentifier");
		String userGuid = jwtHelper.getClaimAsString("pgd");
		
		// SiteProfile takes the id before the GUID and the name last.
		return new SiteProfile(getSite(), userId, userGuid, username);
	}

	/**
	 * Opens the sign-in page and, only if it holds the expected login form, fills user name and
	 * password and posts the form. If no login form is found, the session is assumed to be open
	 * already and only the final check runs. Success is reported by returning true; every failure
	 * surfaces as an exception from the asserts.
	 */
	@Override
	public boolean login(AsyncContext ctx, String username, String password)
			throws IOException, ParseException, LoginRequiredException {
		
		log.trace("Logging in...");
		
		WsTaskInfo info = new WsTaskInfo(getSite().getSiteName(), 
				GeocachingTaskNames.TASK_LOGIN, GeocachingTaskNames.TASK_DETAILS_LOGIN_ERR);
		
		Request request = RequestUtils.get(getUrl("/account/signin"));
		
		try (WebResponse response = client.execute(request)) {
			
			URI baseUri = response.getLastURI();
			String html = response.getContentText();
			writeFile("login-1.txt", html);
			
			// The final URI after redirects is the base URI, so the relative form action resolves
			// against the page that was actually served.
			Document doc = Jsoup.parse(html, baseUri.toASCIIString());
			DocumentData htmlData = new DocumentData(doc);
			FormData form = LoginAssert.findLoginForm(htmlData, FormValueNames.NAMES_LOGIN);

			if (form != null) {
				// The form must carry every field listed in NAMES_LOGIN before it is filled;
				// otherwise the page is treated as an invalid response.
				AssertUtils.checkArgument(form.containsAllValues(FormValueNames.NAMES_LOGIN), 
						CommonMessages.MSG_INV_RESP);
				FormDataUtils.setValue(form, "UsernameOrEmail", username);
				FormDataUtils.setValue(form, "Password", password);

				String url = URLUtils.absAsString(baseUri, form.getAction());
				Request post = RequestUtils.post(url, form.getFormData());
				try (WebResponse response2 = client.execute(post)) {
					html = response2.getContentText();
					writeFile("login-2.txt", html);
					doc = Jsoup.parse(html);					
					htmlData = new DocumentData(doc);
					
					form = LoginAssert.findPasswordForm(htmlData);
					// A reCAPTCHA field on the reply only triggers a user message; the password
					// check below still runs and decides whether login failed.
					if (form != null && form.containsAnyValue(FormValueNames.NAMES_RECAPTCHA)) {
						log.info("reCAPTCHA challenge detected!");
						MessageUtils.showRecapNotSupportedError();				
					}
					
					LoginAssert.checkPasswordInput(htmlData, info);
				}			
			}

			// Checks the post reply when a form was submitted, or the original sign-in page when
			// it was not.
			GcLoginAssert.checkLoggedIn(doc, htmlData, info);
		}
		
		return true;
	}
	
	/**
	 * Posts to /account/logout with a returnUrl. Logout counts as successful only when the
	 * resulting page shows a password form again; otherwise ParseAssert fails with code 1000.
	 */
	@Override
	public boolean logout(AsyncContext ctx) 
			throws IOException, ParseException, LoginRequiredException {
		
		log.trace("Logging out...");
		
		List<StringPair> params = new LinkedList<>();
		params.add(new StringPair("returnUrl", getUrl("/play/search")));
		
		Request post = RequestUtils.post(getUrl("/account/logout"), params);
		try (WebResponse response = client.execute(post)) {
			
			URI baseUri = response.getLastURI();
			String html = response.getContentText();
			Document doc = Jsoup.parse(html, baseUri.toASCIIString());
			DocumentData htmlData = new DocumentData(doc);
			
			FormData form = LoginAssert.findPasswordForm(htmlData);
			ParseAssert.notNull(form, 1000);
		}
		
		return true;
	}
		
	/**
	 * Preferences are cached in the GcUserPrefUtils singleton, so the cache is shared across
	 * service instances. The settings page is fetched again only when that cache is not current
	 * within 10 minutes.
	 */
	public PreferencesMeta getUserPreferences(AsyncContext ctx)
			throws IOException, LoginRequiredException {

		if (!GcUserPrefUtils.getInstance().hasCurrentPreferencesMinutes(10)) {
			PreferencesMeta preferences = getUserPreferencesImpl(ctx);
			GcUserPrefUtils.getInstance().setPreferences(preferences);
		}
		
		return GcUserPrefUtils.getInstance().getPreferences();
	}

	/**
	 * Reads the account preferences form after a login check. Time zone is taken by selected
	 * option id, while language, date format, units and GPX version are taken by selected option
	 * value.
	 */
	private PreferencesMeta getUserPreferencesImpl(AsyncContext ctx)
			throws IOException, LoginRequiredException {

		WsTaskInfo info = getTaskInfo(GeocachingTaskNames.TASK_GET_USER_PREFS);
		Request request = RequestUtils.get(getUrl("/account/settings/preferences"));
		
		PreferencesMeta preferences = null;
		
		try (WebResponse response = client.execute(request)) {
			
			URI baseUri = response.getLastURI();
			String html = response.getContentText();
			writeFile("preferences.txt", html);
			Document doc = Jsoup.parse(html, baseUri.toASCIIString());
			DocumentData htmlData = new DocumentData(doc);
			
			GcLoginAssert.checkLoggedIn(doc, htmlData, info);
			
			FormData form = htmlData.getMatchingForm(FormValueNames.NAMES_PREFERENCES);
			AssertUtils.checkArgument(form != null, CommonMessages.MSG_INV_RESP);
			if (form != null) {
				preferences = new PreferencesMeta();
				preferences.setLanguage(FormDataUtils.getSelectedOptionValue(form, "SelectedCultureCode"));
				preferences.setTimeZone(FormDataUtils.getSelectedOptionId(form, "SelectedTimeZone"));
				preferences.setDateFormat(FormDataUtils.getSelectedOptionValue(form, "SelectedDateFormat"));
				preferences.setUnits(FormDataUtils.getSelectedOptionValue(form, "DistanceUnits"));
				preferences.setGpxVersion(FormDataUtils.getSelectedOptionValue(form, "SelectedGPXVersion"));
			}			
		}
		
		return preferences;
	}
	
	/**
	 * Debug helper: fetches a nearest-caches page, saves it with saveCurrentState, and dumps its
	 * first form to the trace log. I/O errors are only logged.
	 */
	protected void myLogs()  {	
		Request request = RequestUtils.get(getUrl("/seek/nearest.aspx?ul=sampleuser"));
		try (WebResponse response = client.execute(request)) {
			String html = response.getContentText();				
			writeFile("seek-nearest-sampleuser-1.html", html);
			Document doc = Jsoup.parse(html);					
			saveCurrentState(doc);
			if (htmlData.getFormCount() > 0) {
				FormData form = htmlData.getForm(0);
				printFormData(form);
			}			
		} catch (IOException ex) {
			log.debug("Error", ex);
		}				
	}

	/**
	 * Offline helper with no network access: loads a saved search page from a local file, fills
	 * the search form with fixed values and prints the encoded form data to standard output.
	 */
	protected void parseFile() throws IOException {
		String html = FileUtils.readFileAsString("test-play-search-1.html");					
		Document doc = Jsoup.parse(html);					
		DocumentData htmlData = new DocumentData(doc);

		FormData form = htmlData.getFirstForm();
		if (form != null) {
			printFormData(form);
			AssertUtils.checkArgument(form.containsAllValues(FormValueNames.NAMES_PLAY_SEARCH), 
					CommonMessages.MSG_INV_RESP);
			
			// set values as per search request
			FormDataUtils.setValue(form, "SearchFiltersViewModel.OriginKeyword", "N 10\u00b0 00.000 E 20\u00b0 00.000");
			// All origin treatment options are cleared before AsCoords is selected, so only that
			// one is submitted even if the page had another option preselected.
			FormDataUtils.selectAllOptions(form, "SearchFiltersViewModel.OriginTreatment", false);
			FormDataUtils.selectOptionById(form, "SearchFiltersViewModel.OriginTreatment", "AsCoords", true);
			FormDataUtils.setValue(form, "SearchFiltersViewModel.NonLimitingRegionId", "");
			FormDataUtils.setValue(form, "SearchFiltersViewModel.SearchRadiusViewModel.Radius", "16");
			FormDataUtils.selectAllOptions(form, "SearchFiltersViewModel.GeocacheTypeIds", true);
			FormDataUtils.selectAllOptions(form, "SearchFiltersViewModel.ContainerTypeIds", true);

			FormDataUtils.selectOptionById(form, "SearchFiltersViewModel.Difficulty.Min", "1", true);
			FormDataUtils.selectOptionById(form, "SearchFiltersViewModel.Difficulty.Max", "5", true);
			FormDataUtils.selectOptionById(form, "SearchFiltersViewModel.Terrain.Min", "1", true);
			FormDataUtils.selectOptionById(form, "SearchFiltersViewModel.Terrain.Max", "5", true);
			
			// Country and region selections are cleared and their option lists removed, so the
			// encoded data carries no country or region filter.
			FormDataUtils.selectAllOptions(form, "SearchFiltersViewModel.SelectedAvailableCountriesAndRegions", false);
			FormDataUtils.removeAllOptions(form, "SearchFiltersViewModel.CountryIds");
			FormDataUtils.removeAllOptions(form, "SearchFiltersViewModel.RegionIds");
			
			String data = form.getFormDataAsString();
			System.out.println(data);
		}
	}
	
	/**
	 * Debug helper: same flow as myLogs, differing only in the file name used for the saved page.
	 */
	protected void search1() {
		Request request = RequestUtils.get(getUrl("/seek/nearest.aspx?ul=sampleuser"));
		try (WebResponse response = client.execute(request)) {
			String html = response.getContentText();				
			writeFile("nearest-sampleuser-1.html", html);
			Document doc = Jsoup.parse(html);					
			saveCurrentState(doc);
			if (htmlData.getFormCount() > 0) {
				FormData form = htmlData.getForm(0);
				printFormData(form);
			}			
		} catch (IOException ex) {
			log.debug("Error", ex);
		}		
	}
	
	/**
	 * Debug helper: loads the play search page, keeps it as current state and dumps its first
	 * form.
	 */
	protected void playSearch1()  {	
		Request request = RequestUtils.get(getUrl("/play/search"));
		try (WebResponse response = client.execute(request)) {
			
			String html = response.getContentText();				
			writeFile("play-search-1.html", html);
			Document doc = Jsoup.parse(html);					
			saveCurrentState(doc);
			if (htmlData.getFormCount() > 0) {
				FormData form = htmlData.getForm(0);
				printFormData(form);
			}
			
		} catch (IOException ex) {
			log.debug("Error", ex);
		}		
	}
	
	/**
	 * Fills the play search form with the given coordinates and a radius of "4", using the same
	 * filter settings as parseFile. It posts the form and saves the reply page without parsing it.
	 * Errors are only logged.
	 */
	protected void playSearchCoords(String coords)  {
		Request request = RequestUtils.get(getUrl("/play/search"));
		try (WebResponse response = client.execute(request)) {
			String html = response.getContentText();				
			writeFile("play-search-coords.html", html);

			Document doc = Jsoup.parse(html);					
			saveCurrentState(doc);
			
			FormData form = htmlData.getFirstForm();
			if (form != null) {
				AssertUtils.checkArgument(form.containsAllValues(FormValueNames.NAMES_PLAY_SEARCH), 
						CommonMessages.MSG_INV_RESP);
								
				// set values as per search request
				FormDataUtils.setValue(form, "SearchFiltersViewModel.OriginKeyword", coords);
				FormDataUtils.selectAllOptions(form, "SearchFiltersViewModel.OriginTreatment", false);
				FormDataUtils.selectOptionById(form, "SearchFiltersViewModel.OriginTreatment", "AsCoords", true);
				FormDataUtils.setValue(form, "SearchFiltersViewModel.NonLimitingRegionId", "");
				FormDataUtils.setValue(form, "SearchFiltersViewModel.SearchRadiusViewModel.Radius", "4");
				FormDataUtils.selectAllOptions(form, "SearchFiltersViewModel.GeocacheTypeIds", true);
				FormDataUtils.selectAllOptions(form, "SearchFiltersViewModel.ContainerTypeIds", true);

				FormDataUtils.selectOptionById(form, "SearchFiltersViewModel.Difficulty.Min", "1", true);
				FormDataUtils.selectOptionById(form, "SearchFiltersViewModel.Difficulty.Max", "5", true);
				FormDataUtils.selectOptionById(form, "SearchFiltersViewModel.Terrain.Min", "1", true);
				FormDataUtils.selectOptionById(form, "SearchFiltersViewModel.Terrain.Max", "5", true);
				
				FormDataUtils.selectAllOptions(form, "SearchFiltersViewModel.SelectedAvailableCountriesAndRegions", false);
				FormDataUtils.removeAllOptions(form, "SearchFiltersViewModel.CountryIds");
				FormDataUtils.removeAllOptions(form, "SearchFiltersViewModel.RegionIds");

				String data = form.getFormDataAsString();
				System.out.println(data);

				// The action is resolved against the site base URL, not against the page URI as in
				// login.
				Request post = RequestUtils.post(getUrl(form.getAction()), form.getFormData());
				try (WebResponse response2 = client.execute(post)) {				
					html = response2.getContentText();				
					writeFile("play-search-coords-response.html", html);
				}
			}
			
		} catch (IOException ex) {
			log.debug("Error", ex);
		}		
	}
	
	/**
	 * Collects all log drafts in ascending order, LIMIT items per request. Cancellation and parse
	 * errors return null, and any items already collected are dropped. The finally block marks the
	 * monitor done on every exit, including success.
	 */
	public List<FieldNoteItem> getFieldNotes(AsyncContext ctx) 
			throws IOException, LoginRequiredException {
		
		WsTaskInfo info = getTaskInfo(GeocachingTaskNames.TASK_GET_FIELD_NOTES);
		List<FieldNoteItem> result = new LinkedList<>();
		
		try {			
			final int LIMIT = 20;
			int skip = 0;
			int limit = LIMIT;
			
			// page through drafts until a page comes back shorter than the limit
			while (limit == LIMIT) {
				
				if (ctx.getMonitor().isCanceled()) {
					return null;
				}
				
				// Called only to renew an expired token or fail early; the returned token is not
				// passed to the request here.
				getAuthToken(ctx, info);
				
				String url = String.format("/api/proxy/web/v1/LogDrafts?sortAsc=true&skip=%d&take=%d", 
						skip, LIMIT);
				Request request = RequestUtils.get(getUrl(url));

				try (WebResponse response = client.execute(request)) {
					String resp = response.getContentText();
					
					List<FieldNoteItem> items = new LinkedList<>();
					DataStoreListAdapter<FieldNoteItem> store = new DataStoreListAdapter<FieldNoteItem>(items);
					DataReaderContext rctx = DataReaderUtils.createDataReaderContext(ctx.getMonitor(), store);
					LogDraftsParser parser = new LogDraftsParser(rctx);
					JsonParser.parse(resp, parser);

					skip += LIMIT;
					// The size of the current page becomes the loop condition, so a full page asks
					// for the next one.
					limit = items.size();
					
					result.addAll(items);
				}				
			}
			
			return result;
			
		} catch (ParseException ex) {
			log.debug("Error", ex);			
			ctx.getMonitor().done();
			MessageUtils.showParseException(ex);
			return null;
		} catch (ParserException ex) {
			log.debug("Error", ex);			
			ctx.getMonitor().done();
			MessageUtils.showException(ex);
			return null;
		} finally {
			ctx.getMonitor().done();
		}
	}

	/**
	 * Fetches the owned caches page, requires a logged-in session, and returns what MyCachesParser
	 * extracts. A parse error is shown to the user and null is returned.
	 */
	public List<GeocacheItem> getMyCaches(AsyncContext ctx) 
			throws IOException, LoginRequiredException {
		
		WsTaskInfo info = getTaskInfo(GeocachingTaskNames.TASK_GET_MY_CACHES);
		
		try {			
			Request request = RequestUtils.get(getUrl("/my/owned.aspx"));
			
			if (ctx.getMonitor().isCanceled()) {
				return null;
			}

			try (WebResponse response = client.execute(request)) {
				
				URI baseUri = response.getLastURI();
				String html = response.getContentText();
				writeFile("owned.txt", html);
				DocumentData htmlData;
				Document doc = Jsoup.parse(html, baseUri.toASCIIString());
				htmlData = new DocumentData(doc);

				GcLoginAssert.checkLoggedIn(doc, htmlData, info);
			
				MyCachesParser parser = new MyCachesParser(doc);
				return parser.getGeocaches();
			}
			
		} catch (ParseException ex) {
			log.debug("Error", ex);			
			ctx.getMonitor().done();
			MessageUtils.showParseException(ex);
			return null;
		} finally {
			ctx.getMonitor().done();
		}
	}

	
	/**
	 * Debug helper: lists pocket queries and prints the server versus local clock difference in
	 * hours. For queries generated within the last 14 days, it also prints their generation time
	 * with the day of week both locally and in the "PST" zone.
	 */
	protected void pqList() {
		Request request = RequestUtils.get(getUrl("/pocket/"));
		try (WebResponse response = client.execute(request)) {
			String html = response.getContentText();				
			writeFile("pocket.txt", html);
			Document doc = Jsoup.parse(html);					
			
			PocketQueryParser parser = new PocketQueryParser(doc);
			List<PocketQueryMeta> pqs = parser.getPQList();
			Date dateServer = parser.getServerTime();
			
			Date dateLocal = new Date();
			print("Server time: " + dateServer);
			print("Local  time: " + dateLocal);
			double diff = DateUtils.getHoursBetween(dateServer, dateLocal);
			print("Time difference: %f (hours)", diff);
			
			Date now = new Date();
			for (PocketQueryMeta pq : pqs) {
				// Queries generated more than 14 days ago are skipped.
				if (DateUtils.getDaysBetween(pq.getLastGenerated(), now) > 14) {
					continue;
				}
				Date last = pq.getLastGenerated();
				print("PQ: name=%s, gen=%s (%.1f days ago) day of week=%d (%d)",
						pq.getName(), last, DateUtils.getDaysBetween(pq.getLastGenerated(), now),
						CalendarUtils.getDayOfWeek(last), CalendarUtils.getDayOfWeek(last, "PST"));
			}
			
		} catch (IOException ex) {
			log.debug("Error", ex);
		} catch (ParseException ex) {
			log.debug("Error", ex);
		}				
	}
	
	protected void pqMarkDayOfWeek(PocketQueryMeta pq, int dayOfWeek, boolean mark) {
		Request request = RequestUtils.get(getUrl("/pocket/default.aspx?pq=%s&d=%d&opt=%d"));
		try (WebResponse response = client.execute(request)) {
			String html = response.getContentText();				
			writeFile("pocket.txt", html);
			Document doc = Jsoup.parse(html);					
			
			PocketQueryParser parser = new PocketQueryParser(doc);
			parser.getPQList();
			
		} catch (IOException ex) {
			log.debug("Error", ex);
		} catch (ParseException ex) {
			log.debug("Error", ex);
		}				
	}
	
	@Override
	public GeocacheItem getGeocacheByCode(AsyncContext ctx, String code) throws IOException, LoginRequiredException {
		Request request = RequestUtils.get(getListingUrlByCode(code));
		return getGeocache(ctx, request);
	}

	@Override
	public GeocacheItem getGeocacheByGuid(AsyncContext ctx, String guid) throws IOException, LoginRequiredException {
		Request request = RequestUtils.get(getListingUrlByGuid(guid));
		return getGeocache(ctx, request);
	}

	/**
	 * Fetches a listing page and parses it. User preferences are loaded after the login check
	 * because GeocacheParser needs them; when the cache is stale this adds a second request. A
	 * parse error is shown to the user and null is returned.
	 */
	protected GeocacheItem getGeocache(AsyncContext ctx, Request request) 
			throws IOException, LoginRequiredException {
		
		WsTaskInfo info = getTaskInfo(GeocachingTaskNames.TASK_GET_GEOCACHE);
		
		try { 
			try (WebResponse response = client.execute(request)) {
				
				URI baseUri = response.getLastURI();
				String html = response.getContentText();				
				Document doc = Jsoup.parse(html, baseUri.toASCIIString());
				DocumentData htmlData = new DocumentData(doc);

				GcLoginAssert.checkLoggedIn(doc, htmlData, info);
				
				PreferencesMeta prefs = getUserPreferences(ctx);
				
				GeocacheParser parser = new GeocacheParser(doc, prefs);
				return parser.getGeocache();
			}
		} catch (ParseException ex) {
			log.debug("Error", ex);
			MessageUtils.showParseException(ex);
			return null;
		}
	}
	
	/**
	 * Translates a log type to the site's dropdown value. A null or empty mapping throws
	 * InvalidLogTypeException, so callers never get an empty id.
	 */
	private String mapLogType(GeocacheLogType logType) 
			throws InvalidLogTypeException  {
		
		String id = LogType2IdMapper.mapLogType(logType);
		if (!StringUtils.notEmpty(id)) {
			throw new InvalidLogTypeException(logType);
		}
		
		return id;
	}

	/**
	 * Two-step fetch: loads the profile page, then replays its form as a postback to open the
	 * statistics view, and parses type counts from that second page. The monitor is checked for
	 * cancellation before and after each request, returning null when canceled. The finally block
	 * marks the monitor done on every path.
	 */
	@Override
	public GeocacheTypeCounter getUserStats(IProgressMonitor monitor) 
			throws IOException, LoginRequiredException {

		log.trace("Getting user stats...");
		
		WsTaskInfo info = getTaskInfo(GeocachingTaskNames.TASK_GET_USER_STATS);
		Request request = RequestUtils.get(getUrl("/profile/"));

		try {
			
			if (monitor.isCanceled()) {
				return null;
			}

			// Declared outside the try so the parsed page outlives the closed response.
			Document doc = null;
			try (WebResponse response = client.execute(request)) {
				
				URI baseUri = response.getLastURI();
				if (monitor.isCanceled()) {
					return null;
				}

				String html = response.getContentText();
				writeFile("profile-1.txt", html);
				doc = Jsoup.parse(html, baseUri.toASCIIString());
			}		
			
			DocumentData data = new DocumentData(doc);
			GcLoginAssert.checkLoggedIn(doc, data, info);
			
			// get page form and trigger the user stats link
			FormData form = data.getFirstForm();
			// Both the form and its general page state fields must exist, or the page is treated
			// as invalid before any postback is attempted.
			AssertUtils.notNull(form, "Form Data");
			AssertUtils.checkArgument(
					form.containsAllValues(FormValueNames.NAMES_GENERAL_STATE), 
					CommonMessages.MSG_INV_RESP);

			// The site uses ASP.NET WebForms postbacks: setting __EVENTTARGET to the control name
			// of the statistics link makes the server respond as if that link were clicked.
			FormDataUtils.setValue(form, "__EVENTTARGET", "ctl00$ContentBody$ProfilePanel1$lnkUserStats");
			
			String postUrl = URLUtils.absAsString(doc.baseUri(), form.getAction());
			Request post = RequestUtils.post(postUrl, form.getFormData());
			
			if (monitor.isCanceled()) {
				return null;
			}

			try (WebResponse response = client.execute(post)) {
				
				URI baseUri = response.getLastURI();
				if (monitor.isCanceled()) {
					return null;
				}

				String html = response.getContentText();
				writeFile("profile-2.txt", html);
				doc = Jsoup.parse(html, baseUri.toASCIIString());
			}
			
			data = new DocumentData(doc);
			GcLoginAssert.checkLoggedIn(doc, data, info);

			ProfileGeocachesParser parser = new ProfileGeocachesParser(doc);
			GeocacheTypeCounter stats = parser.getGeocacheTypeStats();
			
			monitor.worked(1);
			
			return stats;
			
		} catch (ParseException ex) {
			log.debug("Exception", ex);
			monitor.done();
			MessageUtils.showParseException(ex);
			return null;		
		} finally {
			monitor.done();
		}
	}

	
	/**
	 * Loads one draft by its reference code and copies only its log text into the given item. If
	 * the reply holds no draft, the item is left unchanged. Parse errors are shown to the user
	 * instead of being thrown.
	 */
	public void getFieldNoteDetails(AsyncContext ctx, FieldNoteItem item) 
			throws IOException, LoginRequiredException {

		WsTaskInfo info = getTaskInfo(GeocachingTaskNames.TASK_GET_FIELD_NOTES);

		AssertUtils.notNull(ctx, "Context");
		AssertUtils.notNull(item, "Field Note item");
		
		String refCode = item.getRefCode();
		AssertUtils.notNull(refCode, "Reference Code");
		
		try {
			getAuthToken(ctx, info);
			
			String url = String.format("/api/proxy/web/v1/LogDrafts/%s", refCode);
			Request request = RequestUtils.get(getUrl(url));

			try (WebResponse response = client.execute(request)) {
				String resp = response.getContentText();
				
				List<FieldNoteItem> items = new LinkedList<>();
				DataStoreListAdapter<FieldNoteItem> store = new DataStoreListAdapter<FieldNoteItem>(items);
				DataReaderContext rctx = DataReaderUtils.createDataReaderContext(ctx.getMonitor(), store);
				LogDraftsDataParser parser = new LogDraftsDataParser(rctx);
				JsonParser.parse(resp, parser);

				if (items.size() > 0) {
					FieldNoteItem i = items.get(0);
					item.setLogText(i.getLogText());
				}
			}				
			
		} catch (ParseException ex) {
			log.debug("Error", ex);			
			ctx.getMonitor().done();
			MessageUtils.showParseException(ex);
		} catch (ParserException ex) {
			log.debug("Error", ex);			
			ctx.getMonitor().done();
			MessageUtils.showException(ex);
		}		
	}

	/**
	 * Issues an HTTP DELETE for one draft after making sure a token is available. The reply body
	 * is not examined.
	 */
	private void deleteLogDraft(AsyncContext ctx, String refCode) 
			throws IOException, ParseException, LoginRequiredException {
		
		WsTaskInfo info = getTaskInfo(GeocachingTaskNames.TASK_DELETE_FIELD_NOTE);
		
		AssertUtils.notNull(ctx, "Context");
		AssertUtils.notNull(refCode, "Reference Code");
		
		log.trace(String.format("Deleting log draft: %s", refCode));
		
		getAuthToken(ctx, info);
		
		String url = String.format("/api/proxy/web/v1/LogDrafts/%s", refCode);
		Request request = RequestUtils.delete(getUrl(url));

		try (WebResponse response = client.execute(request)) {
			// response content is not used
		}
	}
	
	/**
	 * Validates the item, posts the log, and then treats the draft as consumed. Deleting the draft
	 * is best effort: a failure is only logged, and the reference code is cleared either way. Once
	 * no exception is thrown, the result is always POSTED.
	 */
	@Override
	public PostLogResult postLog(AsyncContext ctx, FieldNoteItem item)
			throws InvalidLogTypeException, IOException,
			ParseException, LoginRequiredException {

		AssertUtils.notNull(ctx, "ctx");
		AssertUtils.notNull(item, "item");
		
		URI link = item.getNewLogLink();
		AssertUtils.notNull(link, "Log link");
		
		GeocacheLogType logType = item.getLogType();
		AssertUtils.notNull(logType, "Log type");

		Date logDate = item.getLogDate();
		AssertUtils.notNull(logDate, "Log date");

		String logText = item.getLogTextFormatted();
		// The formatted text must be non-empty as well as non-null.
		AssertUtils.notEmpty(logText, "Log Text");
		
		boolean addFav = item.getFavourite();		
		boolean visitTrackables = item.getVisitTrackables();
		
		postLog(ctx, link, logType, logDate, logText, addFav, visitTrackables);		

		// clear web links after posting new log
		item.setComposeLink(null);
		item.setDeleteLink(null);
		
		String refCode = item.getRefCode();
		if (StringUtils.notEmpty(refCode)) {
			try {
				deleteLogDraft(ctx, refCode);
			} catch (Exception ex) {
				log.debug("Error", ex);							
			}
			// Cleared even when the deletion failed, so this item will not try to delete the draft
			// again.
			item.setRefCode(null);
		}

		return new PostLogResult(PostLogResult.Status.POSTED);
	}
	
	/**
	 * Fills and submits the log form on the page at link. Then, if the site asks for confirmation,
	 * it submits the confirmation form and requires that no further confirmation is asked. The
	 * page must pass the login check after each request.
	 */
	private void postLog(AsyncContext ctx, URI link, GeocacheLogType logType, Date logDate, 
			String logText, boolean addFav, boolean visitTrackables)
			throws InvalidLogTypeException, IOException,
			ParseException, LoginRequiredException {

		WsTaskInfo info = getTaskInfo(GeocachingTaskNames.TASK_POST_LOG);
		
		// One timestamp names all saved pages of a single post (req, resp, resp-2), so the files
		// of one attempt can be matched up.
		String timestamp = DateUtils.getCurrentTimestamp();
		Request request = RequestUtils.get(link.toASCIIString());
		log.trace(String.format("Requesting log page: %s", link));
		
		DocumentData data;
		Document doc = null;
		try (WebResponse response = client.execute(request)) {
			
			URI baseUri = response.getLastURI();
			String html = response.getContentText();				
			String filename = String.format("log-%s-req.txt", timestamp);
			writeFile(filename, html);

			doc = Jsoup.parse(html, baseUri.toASCIIString());
		} 

		data = new DocumentData(doc);
		GcLoginAssert.checkLoggedIn(doc, data, info);

		FormData form = data.getMatchingForm(FormValueNames.NAMES_CREATE_LOG);
		AssertUtils.checkArgument(form != null, CommonMessages.MSG_INV_RESP);
		
		if (form != null) {
			
			LogPageParser parser = new LogPageParser(doc);
			// The date format is read from the log page itself, so the visit date is written in
			// the form that page expects.
			String logDateFormat = parser.getLogDateFormat();
			
			// set log type
			String valueName = "ctl00$ContentBody$LogBookPanel1$ddLogType";
			String logTypeValue = mapLogType(logType);
			// Only FOUND_IT has fallbacks: if its value is not in the dropdown, ATTENDED and then
			// WEBCAM_PHOTO_TAKEN are tried. For example, a page offering only the attended value
			// gets that one selected. Any other type that is not offered throws at once.
			if (!FormDataUtils.selectOptionByValue(
					form, valueName, logTypeValue, true)) {
				
				// fall back to other "found" log types
				if (logType != GeocacheLogType.FOUND_IT) {
					throw new InvalidLogTypeException(logType);
				}
				
				logTypeValue = mapLogType(GeocacheLogType.ATTENDED);
				if (!FormDataUtils.selectOptionByValue(
						form, valueName, logTypeValue, true)) {
					
					logTypeValue = mapLogType(GeocacheLogType.WEBCAM_PHOTO_TAKEN);
					if (!FormDataUtils.selectOptionByValue(
							form, valueName, logTypeValue, true)) {
								
						throw new InvalidLogTypeException(logType);
					}
				}
			}
			
			// set log date
			String logDateStr = DateUtils.formatDate(logDate, logDateFormat, Locale.UK);			
			AssertUtils.checkState(StringUtils.notEmpty(logDateStr), "B\u0142\u0105d formatu daty");			
			FormDataUtils.setValue(form, "ctl00$ContentBody$LogBookPanel1$uxDateVisited", logDateStr);
			
			// set log text
			FormDataUtils.setValue(form, "ctl00$ContentBody$LogBookPanel1$uxLogInfo", logText);
			
			// add to favorites
			if (addFav) {
				FormValue fav = form.getValue("ctl00$ContentBody$LogBookPanel1$chkAddToFavorites");				
				// A missing favourite checkbox is skipped silently; a present one must be
				// selectable.
				if (fav != null) {
					AssertUtils.checkArgument(fav.isSelectable(), CommonMessages.MSG_INV_RESP);
					fav.selectAllOptions(true);
					// The checkbox value is set to "on" so that the checked box is submitted with
					// a value.
					fav.setDefaultSelectedOptionValue("on");
				}				
			}
			
			// For each trackable action dropdown matched by the name pattern, the first option
			// whose value matches the visited pattern is selected and appended to a
			// comma-separated list. Values containing EXCLUDED_TRACKABLES as a substring are
			// skipped. Example: options "12_Visited" and "34_Visited" produce
			// "12_Visited,34_Visited,", with the trailing comma kept.
			if (visitTrackables) {				
				String valueNameRegex = 
						"ctl00\\$ContentBody\\$LogBookPanel1\\$uxTrackables\\$repTravelBugs" +
						"\\$ctl[0-9]+\\$ddlAction";				
				String optionValueRegex = "[0-9]+_Visited";
				final String EXCLUDED_TRACKABLES = "1657733";
				String ddlActions = "";

				List<FormValue> values;
				values = FormDataUtils.getFormValuesMatchingName(form, valueNameRegex);
				
				for (FormValue value : values) {
					FormValueOption option = 
							FormDataUtils.getFormValueOptionMatchingValue(value, optionValueRegex);
					
					if (option != null) {
						String v = option.getValue();
						if (v != null && !v.contains(EXCLUDED_TRACKABLES)) {
							ddlActions += v + ",";
							FormDataUtils.selectOptionByValue(form, value.getName(), v, true);								
						}					
					}
				}
				
				// The hidden field is written only when at least one trackable was selected.
				if (StringUtils.notEmpty(ddlActions)) {
					String valueTrackables =
							"ctl00$ContentBody$LogBookPanel1$uxTrackables$hdnSelectedActions";
					FormDataUtils.setValue(form, valueTrackables, ddlActions);
				}				
			}
			
			// Selecting the submit button puts its name into the posted data, which tells the
			// WebForms page which button was pressed.
			FormDataUtils.selectOptionById(
					form, "ctl00$ContentBody$LogBookPanel1$btnSubmitLog", 
					"ctl00_ContentBody_LogBookPanel1_btnSubmitLog", true);
			
			String postUrl = URLUtils.absAsString(doc.baseUri(), form.getAction());
			Request post = RequestUtils.post(postUrl, form.getFormData());			
			try (WebResponse response = client.execute(post)) {
				
				URI baseUri = response.getLastURI();
				String html = response.getContentText();
				
				String filename = String.format("log-%s-resp.txt", timestamp);
				writeFile(filename, html);

				doc = Jsoup.parse(html, baseUri.toASCIIString());
			}			
			
			data = new DocumentData(doc);
			GcLoginAssert.checkLoggedIn(doc, data, info);
	
			LogResponseParser parser2 = new LogResponseParser(doc);
			// No confirmation request means the submit already completed, and the method returns.
			if (!parser2.getConfirm()) {
				return;
			}
			
			log.trace("Confirmation requested.");
			
			// fill confirmation form
			form = data.getFirstForm();
			// The confirmation page is expected to repost the log text along with the confirm
			// button. A reply that still asks for confirmation fails the ParseAssert with code
			// 110.
			if (form != null) {
				AssertUtils.checkArgument(form.containsAllValues(FormValueNames.NAMES_CONFIRM_LOG), 
						CommonMessages.MSG_INV_RESP);
				
				// set log text
				FormDataUtils.setValue(form, "ctl00$ContentBody$LogBookPanel1$uxLogInfo", logText);
				
				FormDataUtils.selectOptionById(
						form, "ctl00$ContentBody$LogBookPanel1$btnConfirm", 
						"ctl00_ContentBody_LogBookPanel1_btnConfirm", true);
				
				postUrl = URLUtils.absAsString(doc.baseUri(), form.getAction());
				post = RequestUtils.post(postUrl, form.getFormData());	
				
				try (WebResponse response = client.execute(post)) {
					URI baseUri = response.getLastURI();
					String html = response.getContentText();
					log.trace("Confirmation posted.");
					
					String filename = String.format("log-%s-resp-2.txt", timestamp);
					writeFile(filename, html);

					doc = Jsoup.parse(html, baseUri.toASCIIString());
				}

				data = new DocumentData(doc);
				GcLoginAssert.checkLoggedIn(doc, data, info);

				LogResponseParser parser3 = new LogResponseParser(doc);
				ParseAssert.check(!parser3.getConfirm(), 110);
			}
		}
	}
		
	/**
	 * Trace-level dump of a form's header, elements and values; a null form prints nothing.
	 */
	protected void printFormData(FormData data) {
		if (data != null) {
			print("Form: name=%s, action=%s, method=%s", 
				data.getName(), data.getAction(), data.getMethod());
			print("Form elements: %d", data.getElementCount());
			for (FormElement input : data.getElements()) {
				print("%s", input);
			}
			print("Form values: %d", data.getValueCount());
			for (FormValue value : data.getValues()) {
				print("%s", value);
			}
			print("");
		}
	}

	/**
	 * Selectable values are printed with their options and single or multi mode; plain values are
	 * printed with their current value.
	 */
	protected void printFormValue(FormValue value) {
		if (value != null) {
			if (value.isSelectable()) {
				print("Form value: name=%s, type=%s (%s)", 
					value.getName(), 
					value.getType(),
					value.isMultiSelectable() ? "multi" : "single"
				);
				List<FormValueOption> options = value.getOptions();
				if (options != null) {
					for (FormValueOption option : options) {
						print("%s", option);
					}
				}
			} else {
				print("Form value: name=%s, type=%s, value=%s", 
						value.getName(), value.getType(), value.getValue());
			}
		}
	}
	
	/**
	 * Writes only when the developer page logging preference is on. The name is combined with
	 * LOGS_PATH, and a write failure propagates to the calling request method.
	 */
	protected void writeFile(String filename, String data) throws IOException {
		if (this.logPages) {
			FileUtils.writeFile(FileUtils.combinePath(LOGS_PATH, filename), data);
		}
	}
		
}
