/*
 * Holds the OAuth settings for each geocache site and hands out OAuthHelper objects built from
 * them. The singleton is created eagerly, so the sites array of the config resource is read once,
 * at class initialization, into configsBySite. getAuthHelper then creates one helper per site and
 * profile on first request and caches it. Both maps are read and written only inside synchronized
 * methods.
 */
package garleno.api.oauth;

import garleno.app.Garleno;
import garleno.common.app.ConfigDataService;
import garleno.common.app.IConfigData;
import garleno.common.app.UserProfile;
import garleno.common.geocaching.GeocacheSite;

import java.util.HashMap;
import java.util.Map;

import org.beltelin.utils.AssertUtils;
import org.beltelin.utils.EnumUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public final class OAuthService {

  private final static OAuthService instance = new OAuthService();
  
  private final Map<GeocacheSite, OAuthConfig> configsBySite = new HashMap<>();
  private final Map<String, OAuthHelper> helpers = new HashMap<>();
  
  public static OAuthService getInstance() {
    return instance;
  }

  private OAuthService() {
    load();
  }
  
  private void load() {

    // The shared config object is locked for the whole loop, so other code synchronizing on it
    // can't interleave with the reads.
    IConfigData data = ConfigDataService.getInstance().getResourceData(Garleno.class, "/system/system-data-1.dat", true);
    synchronized(data) {
      
      JSONObject root = data.getObject("config");
      JSONArray sites = root.optJSONArray("sites");
      int max = sites != null ? sites.length() : 0;
      for(int i=0; i<max; i++) {
        JSONObject s = sites.getJSONObject(i);
        try {

          // An entry that throws while being built or registered, for example when its site can't
          // be resolved, is skipped and the remaining entries still load. A later entry for the
          // same site replaces an earlier one.
          GeocacheSite site = EnumUtils.getEnum(GeocacheSite.class, s.optString("site", null));
          String consumerKey = s.optString("consumerKey", null);
          String consumerSecret = s.optString("consumerSecret", null);
          String requestTokenUrl = s.optString("requestTokenUrl", null);
          String accessTokenUrl = s.optString("accessTokenUrl", null);
          String authorizationUrl = s.optString("authorizationUrl", null);
          String callbackUrl = s.optString("callbackUrl", null);
          
          OAuthConfig config = new OAuthConfig(site, consumerKey, consumerSecret, requestTokenUrl, accessTokenUrl, authorizationUrl, callbackUrl);
          registerConfig(config);
          
        }
        catch(Exception e) {}
      }
    }
  }
  
  private synchronized void registerConfig(OAuthConfig config) {
    
    AssertUtils.notNull(config, "config");
    AssertUtils.notNull(config.site, "config site");
    
    configsBySite.put(config.site, config);
  }

  private String getHelperId(GeocacheSite site, UserProfile profile) {
    return String.format("%s::%s", site.toString(), profile.getUUID());
  }
  
  /**
   * The cache key joins the site and the profile UUID with '::', so each pair gets one lazily
   * created helper that every later caller shares. A site missing from the loaded config fails the
   * state check.
   */
  public synchronized OAuthHelper getAuthHelper(GeocacheSite site, UserProfile profile) {

    AssertUtils.notNull(site, "site");
    AssertUtils.notNull(profile, "profile");

    String id = getHelperId(site, profile);

    OAuthHelper helper = helpers.get(id);
    if(helper == null) {
      OAuthConfig config = configsBySite.get(site);
      AssertUtils.checkState(
          config != null,
          new StringBuilder()
            .append("Missing OAuth config for site: ")
            .append(site.getSiteName())
            .toString());
      
      helper = new OAuthHelper(config, profile);
      helpers.put(id, helper);
    }

    return helper;
  }
}
