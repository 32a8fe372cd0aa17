/*
 * Implements the geocaching API against an OKAPI server whose base URL a subclass supplies,
 * signing requests through the per-site, per-profile OAuthHelper from OAuthService. Each remote
 * call builds a form POST, signs it with signRequest, executes it on a WebClient whose
 * OkapiWebExecutor raises HttpResponseException for failed responses, and parses the JSON body. An
 * unauthorized HTTP error invalidates the shared helper and surfaces as LoginRequiredException
 * tagged with the task's WsTaskInfo; other HTTP errors are rethrown. Log types are mapped in both
 * directions by static mappers, and a ranking picks the user's existing log on a cache.
 */
package garleno.api.opencaching;

import garleno.api.groundspeak.InvalidLogTypeException;
import garleno.api.oauth.OAuthConsumerException;
import garleno.api.oauth.OAuthHelper;
import garleno.api.oauth.OAuthService;
import garleno.api.opencaching.data.OkapiGeocacheLogTypeInputMapper;
import garleno.api.opencaching.data.OkapiGeocacheLogTypeMapper;
import garleno.api.opencaching.data.OkapiGeocacheTypeMapper;
import garleno.common.app.SiteProfile;
import garleno.common.app.UserProfile;
import garleno.common.data.FieldNoteItem;
import garleno.common.data.GeocacheItem;
import garleno.common.geocaching.GeocacheLogType;
import garleno.common.geocaching.GeocacheMapperUtils;
import garleno.common.geocaching.GeocachingTaskNames;
import garleno.common.geocaching.IInputGeocacheSizeMapper;
import garleno.common.geocaching.IInputGeocacheTypeMapper;
import garleno.common.geocaching.api.GeocachingApiAssertUtils;
import garleno.common.geocaching.api.IGeocachingApi;
import garleno.common.geocaching.api.LogOptions;
import garleno.common.geocaching.api.PostLogException;
import garleno.common.geocaching.api.PostLogResult;
import garleno.common.map.CoordsUtils;
import garleno.common.plugins.AsyncContext;
import garleno.common.stats.GeocacheTypeCounter;
import garleno.common.ws.LoginRequiredException;
import garleno.common.ws.WsTaskInfo;
import garleno.http.WebClientManager;

import java.io.IOException;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Request;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.beltelin.data.parsers.ParseException;
import org.beltelin.http.HttpResponseException;
import org.beltelin.http.RequestUtils;
import org.beltelin.http.URLUtils;
import org.beltelin.http.WebClient;
import org.beltelin.http.WebResponse;
import org.beltelin.utils.AssertUtils;
import org.beltelin.utils.DateUtils;
import org.beltelin.utils.EnumUtils;
import org.beltelin.utils.SimpleHtmlRenderer;
import org.beltelin.utils.StringPair;
import org.beltelin.utils.StringUtils;
import org.eclipse.core.runtime.IProgressMonitor;
import org.json.JSONArray;
import org.json.JSONObject;

public abstract class OkapiWebService implements IGeocachingApi {

  private static final Log log = LogFactory.getLog(OkapiWebService.class);

  /**
   * Shared by all instances. logTypeMapper turns an app log type into the OKAPI logtype string for
   * submission, while logTypeInputMapper maps OKAPI type strings back to app types when
   * latest_logs is read.
   */
  private static final OkapiGeocacheLogTypeMapper logTypeMapper = new OkapiGeocacheLogTypeMapper();
  private static final OkapiGeocacheLogTypeInputMapper logTypeInputMapper = new OkapiGeocacheLogTypeInputMapper();
  
  private final IInputGeocacheTypeMapper typeMapper = new OkapiGeocacheTypeMapper();
  private final IInputGeocacheSizeMapper sizeMapper = GeocacheMapperUtils.getSizeMapper();

  private final WebClient client;
  private final OAuthHelper helper;
  
  protected abstract String getBaseUrl();
  protected abstract LogOptions getLogOptions();
  
  public OkapiWebService(UserProfile profile) {
    
    super();
    AssertUtils.notNull(profile, "profile");

    // The client is derived from the profile's WebClient with an OkapiWebExecutor, so error
    // responses from this service carry OKAPI's error message.
    client = WebClientManager.getInstance().getClient(profile).newClient(new OkapiWebExecutor());
    // getSite() is called here, inside the superclass constructor, before any subclass fields are
    // set. An override must therefore return a value that needs no instance state, as OcWebService
    // does with a static constant.
    helper = OAuthService.getInstance().getAuthHelper(getSite(), profile);
  }
  
  @Override
  public void close() throws IOException {
  }

  /**
   * Resolves the path against getBaseUrl(), so every endpoint below lives under the subclass's
   * base address.
   */
  protected String getUrl(String path) {
    return URLUtils.absAsString(getBaseUrl(), path);
  }
  
  protected WsTaskInfo getTaskInfo(String task) {
    return new WsTaskInfo(getSite().getSiteName(), task);
  }
  
  /**
   * A signing failure invalidates the helper, which is the same instance OAuthService caches for
   * this site and profile, and then reports the task as needing login.
   */
  protected Request signRequest(Request req, WsTaskInfo info) throws IOException, LoginRequiredException {
    
    try {
      return helper.signRequest(req);
    }
    catch(OAuthConsumerException e) {
      helper.invalidate();
      throw new LoginRequiredException(info);
    }
  }
  
  @Override
  public boolean login(AsyncContext ctx, String username, String password) throws IOException, ParseException, LoginRequiredException {
    
    log.trace("Logging in...");
    // Login is delegated entirely to the OAuth helper and its boolean result is returned. A
    // consumer failure becomes LoginRequiredException with the OAuth error detail, but unlike
    // signRequest the helper is not invalidated.
    try {
      return helper.login();
    }
    catch(OAuthConsumerException e) {
      WsTaskInfo info = new WsTaskInfo(getSite().getSiteName(), GeocachingTaskNames.TASK_LOGIN, GeocachingTaskNames.TASK_DETAILS_OAUTH_ERR);
      throw new LoginRequiredException(info);
    }
  }

  @Override
  public boolean logout(AsyncContext ctx) throws IOException, ParseException, LoginRequiredException {
    
    log.trace("Logging out...");
    // Reports true whenever helper.logout returns normally.
    helper.logout();
    return true;
  }

  @Override
  public GeocacheItem getGeocacheByCode(AsyncContext ctx, String code) throws IOException, LoginRequiredException {

    AssertUtils.notNull(ctx, "ctx");
    AssertUtils.notNull(code, "code");
    
    WsTaskInfo info = getTaskInfo(GeocachingTaskNames.TASK_GET_GEOCACHE);
    
    String url = getUrl("/okapi/services/caches/geocache");
    List<StringPair> params = new LinkedList<>();
    params.add(new StringPair("cache_code", code));
    // The fields form one pipe-separated list. Only name is read with getString and so must be
    // present; the rest use opt getters with defaults.
    params.add(new StringPair("fields", "code|name|location|type|status|owner|hint2|size2|difficulty|terrain|recommendations|latest_logs|rating|rating_votes|req_passwd"));
    // user_logs_only and lpc shape the latest_logs list, which the loop below scans to set the
    // existing log type and date.
    params.add(new StringPair("user_logs_only", "true"));
    params.add(new StringPair("lpc", "all"));
    
    Request req = RequestUtils.post(url, params);
    
    req = signRequest(req, info);
    try(WebResponse response = client.execute(req)) {
      
      String data = response.getContentText();
      JSONObject json = new JSONObject(data);

      final GeocacheItem gc = new GeocacheItem();
      gc.setCode(code);
      // A missing name throws org.json's unchecked JSONException, which the HttpResponseException
      // catch below does not handle.
      gc.setName(json.getString("name"));
      gc.setCoords(CoordsUtils.parseCoordsPipe(json.optString("location")));
      gc.setType(typeMapper.getMappedValue(json.optString("type")));
      gc.setSize(sizeMapper.getMappedValue(json.optString("size2")));
      // When difficulty or terrain is absent, optDouble yields NaN.
      gc.setRatingDifficulty(json.optDouble("difficulty"));
      gc.setRatingTerrain(json.optDouble("terrain"));
      gc.setFavPoints(json.optInt("recommendations"));
      gc.setHint(json.optString("hint2"));

      JSONObject owner = json.optJSONObject("owner");
      if(owner != null) {
        gc.setOwner(owner.optString("username"));
      }
      
      // Existing log
      JSONArray logs = json.optJSONArray("latest_logs");
      if(logs != null) {
        for(int i=0; i<logs.length(); i++) {
          JSONObject log = logs.getJSONObject(i);
          // Each log must carry a type and a date; getString throws if either is missing.
          String logTypeStr = log.getString("type");
          String logDateStr = log.getString("date");

          GeocacheLogType logType = logTypeInputMapper.getMappedValue(logTypeStr);
          Date logDate = DateUtils.parseDateIso8601(logDateStr);

          AssertUtils.notNull(logDate, "Log Date");
          
          if(logType != null && logDate != null) {
            int lastRank = getLogTypeRank(gc.getExistingLogType());
            int newRank = getLogTypeRank(logType);
            // Keeps the highest-ranked log; a log of equal or higher rank replaces the current one
            // only if its date is strictly later. Example: a FOUND_IT log (rank 2) read first is
            // set, and a following DNF (rank 1) is skipped because 1 < 2. Types ranked -1 are
            // never taken.
            if(newRank > 0 && newRank >= lastRank) {
              Date lastDate = gc.getExistingLogDate();
              if(lastDate == null || logDate.compareTo(lastDate) > 0) {
                gc.setExistingLogDate(logDate);
                gc.setExistingLogType(logType);
              }
            }
          }
        }
      }

      // Rating and votes use -1 to mark an absent value, so a real 0 is still stored. When a value
      // is absent, its setter is not called.
      double rating = json.optDouble("rating", -1.0);
      if(rating >= 0.0) {
        gc.setRating(rating);
      }
      
      int votes = json.optInt("rating_votes", -1);
      if(votes >= 0) {
        gc.setRatingVotes(votes);
      }
      
      gc.setPasswordRequired(json.optBoolean("req_passwd"));
      
      return gc;
    }
    catch(HttpResponseException e) {
      if(e.isUnauthorized()) {
        helper.invalidate();
        throw new LoginRequiredException(info);
      }
      else {
        throw e;
      }
    }
  }

  /**
   * Ranks finds and attendances 2, DNF and will-attend 1, and every other type or null -1, which
   * the caller's newRank > 0 test excludes.
   */
  private int getLogTypeRank(GeocacheLogType logType) {
    
    if(logType != null) {
      switch(logType) {
        case FOUND_IT:      return 2;
        case DNF:           return 1;
        case WILL_ATTEND:   return 1;
        case ATTENDED:      return 2;
        default:            break;
      }
    }
    
    return -1;
  }
  
  @Override
  public GeocacheItem getGeocacheByGuid(AsyncContext ctx, String guid) throws IOException, LoginRequiredException {

    AssertUtils.notNull(ctx, "ctx");
    AssertUtils.notNull(guid, "guid");
    
    // TODO Implement OC API getGeocacheByGuid
    
    GeocachingApiAssertUtils.notImplemented(getSite(), "getGeocacheByGuid");
    return null;
  }

  @Override
  public SiteProfile getUserInfo(AsyncContext ctx) throws IOException, ParseException, LoginRequiredException {

    AssertUtils.notNull(ctx, "ctx");
    
    log.trace("Getting user info...");
    
    WsTaskInfo info = getTaskInfo(GeocachingTaskNames.TASK_GET_USER_INFO);
     
    String url = getUrl("/okapi/services/users/user");
    List<StringPair> params = new LinkedList<>();
    params.add(new StringPair("fields", "username|uuid|internal_id"));
    
    Request req = RequestUtils.post(url, params);
    
    req = signRequest(req, info);
    try(WebResponse response = client.execute(req)) {
      
      String data = response.getContentText();
      JSONObject json = new JSONObject(data);

      // Each field that is absent from the reply becomes null in the SiteProfile instead of
      // failing the call.
      String login = json.optString("username", null);
      String id = json.optString("internal_id", null);
      String uuid = json.optString("uuid", null);
      
      SiteProfile profile = new SiteProfile(getSite(), id, uuid, login);
      profile.setType("basic");
      
      return profile;
    }
    catch(HttpResponseException e) {
      if(e.isUnauthorized()) {
        helper.invalidate();
        throw new LoginRequiredException(info);
      }
      else {
        throw e;
      }
    }
  }
  
  @Override
  public GeocacheTypeCounter getUserStats(IProgressMonitor monitor) throws IOException, LoginRequiredException {
    
    // TODO Implement OC API getUserStats
    
    GeocachingApiAssertUtils.notImplemented(getSite(), "getUserStats");
    return null;
  }

  @Override
  public PostLogResult postLog(AsyncContext ctx, FieldNoteItem item) throws InvalidLogTypeException, IOException, ParseException, LoginRequiredException, PostLogException {

    AssertUtils.notNull(ctx, "ctx");
    AssertUtils.notNull(item, "item");
    
    WsTaskInfo info = getTaskInfo(GeocachingTaskNames.TASK_POST_LOG);

    // Validation runs before any request is sent: an empty code, a null type, an unmapped log type
    // (InvalidLogTypeException), empty text or a null date stops the call.
    String code = item.getGeocacheCode();
    AssertUtils.notEmpty(code, "Geocache code");
    
    GeocacheLogType logType = item.getLogType();
    AssertUtils.notNull(logType, "Log type");
    
    String logTypeStr = logTypeMapper.getMappedValue(logType);
    if(!StringUtils.notEmpty(logTypeStr)) {
      throw new InvalidLogTypeException(logType);
    }
    
    String logText = item.getLogTextFormatted();
    AssertUtils.notEmpty(logText, "Log text");
    
    SimpleHtmlRenderer renderer = new SimpleHtmlRenderer();
    // The formatted log text is rendered to HTML, matching comment_format=html below.
    String logTextHtml = renderer.render(logText);
    
    Date logDate = item.getLogDate();
    AssertUtils.notNull(logDate, "Log date");
    
    // The log date is formatted in GMT and sent as when.
    String logDateStr = DateUtils.formatDateGMT(logDate);
    
    String url = getUrl("/okapi/services/logs/submit");
    
    List<StringPair> params = new LinkedList<>();
    params.add(new StringPair("cache_code", code));
    params.add(new StringPair("logtype", logTypeStr));
    params.add(new StringPair("comment", logTextHtml));
    params.add(new StringPair("comment_format", "html"));
    params.add(new StringPair("when", logDateStr));
    params.add(new StringPair("on_duplicate", "continue"));

    // A recommendation is sent only with FOUND_IT or ATTENDED logs, and a password only with
    // FOUND_IT logs on caches flagged as needing one. For other combinations the option is dropped
    // without an error.
    if(item.getFavourite() && canUseRecommend(logType)) {
      params.add(new StringPair("recommend", "true"));
    }
    
    if(item.isPasswordRequired() && canUsePassword(logType)) {
      String password = StringUtils.nvl(item.getOptPassword());
      params.add(new StringPair("password", password));
    }

    // Optional rating
    Double rating = item.getOptRating();
    if(rating != null && canUseRating(logType)) {
      // The rating is truncated toward zero and sent only when it lies in 1..5. For example, 4.7
      // sends 4, while 0.5 truncates to 0 and is omitted.
      int ratingInt = rating.intValue();
      if(ratingInt >= 1 && ratingInt <= 5) {
        params.add(new StringPair("rating", String.format("%d", ratingInt)));
      }
    }    
    
    Request req = RequestUtils.post(url, params);
    
    req = signRequest(req, info);
    try(WebResponse response = client.execute(req)) {
      
      String data = response.getContentText();
      JSONObject json = new JSONObject(data);
      
      boolean success = json.optBoolean("success");
      String message = json.optString("message");
      
      String uuid = json.optString("log_uuid");

      // A log counts as posted only when success is true and log_uuid is non-empty. optString
      // gives an empty string for a missing uuid, so that case also fails.
      if(!success || !StringUtils.notEmpty(uuid)) {
        if(StringUtils.isEmpty(message)) {
          throw new PostLogException();
        }
        else {
          // Known server messages are matched by substring and mapped to the PASSWORD_REQUIRED or
          // PASSWORD_INVALID codes. Any other message is passed on with code UNKNOWN.
          if(StringUtils.contains(message, "This cache requires a password")) {
            throw new PostLogException("PASSWORD_REQUIRED");
          }
          else if(StringUtils.contains(message, "Invalid password")) {
            throw new PostLogException("PASSWORD_INVALID");
          }
          else {
            throw new PostLogException("UNKNOWN", message);
          }
        }
      }
      
      return new PostLogResult(PostLogResult.Status.POSTED, message, uuid);
    }
    catch(HttpResponseException e) {
      if(e.isUnauthorized()) {
        helper.invalidate();
        throw new LoginRequiredException(info);
      }
      else {
        throw e;
      }
    }
  }

  /**
   * These predicates decide which log types may carry a recommendation, a password or a rating;
   * postLog checks them before adding each optional parameter.
   */
  private static boolean canUseRecommend(GeocacheLogType logType) {
    return EnumUtils.equalsAny(logType, GeocacheLogType.FOUND_IT, GeocacheLogType.ATTENDED);
  }

  private static boolean canUsePassword(GeocacheLogType logType) {
    return EnumUtils.equalsAny(logType, GeocacheLogType.FOUND_IT);
  }

  private static boolean canUseRating(GeocacheLogType logType) {
    return EnumUtils.equalsAny(logType, GeocacheLogType.FOUND_IT);
  }
}
