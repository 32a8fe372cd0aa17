/*
 * Holds one process-wide cache of the user's site preferences together with the time they were
 * stored. setPreferences records the current time, and hasCurrentPreferencesMinutes uses that time
 * to decide whether the cached preferences are recent enough to reuse.
 */
package garleno.api.groundspeak;

import java.util.Date;

import org.beltelin.utils.DateUtils;

public final class GcUserPrefUtils {
  
  /** Singleton instance. */
  private static final GcUserPrefUtils INSTANCE = new GcUserPrefUtils();
  
  private PreferencesMeta preferences;
  
  private Date lastUpdated;
  
  public static GcUserPrefUtils getInstance() {
    return INSTANCE;
  }
  
  private GcUserPrefUtils() {
  }
  
  public PreferencesMeta getPreferences() {
    return preferences;
  }

  public void setPreferences(PreferencesMeta preferences) {
    this.preferences = preferences;
    // Storing preferences always resets the timestamp to now. That restarts the age check in
    // hasCurrentPreferencesMinutes.
    lastUpdated = new Date();
  }
  
  public Date getLastUpdated() {
    return lastUpdated;
  }

  public void setLastUpdated(Date lastUpdated) {
    this.lastUpdated = lastUpdated;
  }

  public double getMinutesSinceLastUpdate() {
    return DateUtils.getMinutesBetween(lastUpdated, new Date());
  }

  /**
   * Returns true only when preferences exist and are at most the given age. For example, with a
   * limit of 30, preferences stored 12 minutes ago give true, and preferences stored 45 minutes
   * ago give false.
   */
  public boolean hasCurrentPreferencesMinutes(int minutes) {
    double m = getMinutesSinceLastUpdate();
    if (preferences != null && m <= minutes) {
      return true;
    } else {
      return false;
    }
  }
}
