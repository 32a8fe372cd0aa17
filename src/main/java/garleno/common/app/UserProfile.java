/*
 * Represents a local user identified by a UUID, with a name, a password kept as a SHA-256 hex
 * digest, an email and at most one site profile per geocaching site. The site map is guarded by
 * the instance lock. Adds and removes report to the user profile service after that lock is
 * released. Equality and hashing use only the UUID.
 */
package garleno.common.app;

import garleno.common.geocaching.GeocacheSite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.codec.digest.DigestUtils;
import org.beltelin.utils.AssertUtils;
import org.beltelin.utils.StringUtils;
import org.beltelin.utils.ThreadUtils;

public class UserProfile {

    private final String uuid;

    private final String name;

    private String password;

    private String email;

    /**
     * A TreeMap with no comparator, so GeocacheSite keys must be Comparable, and getSites lists
     * sites in that order rather than insertion order.
     */
    private final Map<GeocacheSite, SiteProfile> siteProfiles;

    public UserProfile(String uuid, String name) {
        AssertUtils.notEmpty(uuid, "UUID");
        AssertUtils.notEmpty(name, "Name");

        this.uuid = uuid;
        this.name = name;
        this.siteProfiles = new TreeMap<GeocacheSite, SiteProfile>();
    }

    public String getUUID() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        // Password is expected to be already in SHA-256 format.
        this.password = password;
    }

    public void setPasswordPlainText(String password) {
        // Convert the password to SHA-256 format.
        this.password = DigestUtils.sha256Hex(password);
    }

    public boolean checkPassword(String password) {
        // Converts the password to SHA-256 format and compares to the stored one.
        int cmp = StringUtils.compare(this.password, DigestUtils.sha256Hex(password));
        // A mismatch waits 250 ms before returning false, which slows repeated wrong guesses; a
        // match returns at once.
        if (cmp != 0) {
            ThreadUtils.sleep(250);
            return false;
        }
        return true;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Package-private bulk load that adds or replaces entries without telling the service, unlike
     * addSiteProfile. A null list and null entries are skipped, and sites missing from the list
     * keep their profiles.
     */
    synchronized void setSiteProfiles(List<SiteProfile> siteProfilesList) {
        if (siteProfilesList != null) {
            for (SiteProfile sp : siteProfilesList) {
                if (sp != null)
                    siteProfiles.put(sp.getSite(), sp);
            }
        }
    }

    public void addSiteProfile(SiteProfile siteProfile) {
        if (siteProfile != null) {
            GeocacheSite site = siteProfile.getSite();
            // A profile whose site is null is rejected before the map changes.
            AssertUtils.notNull(site, "Site");
            synchronized (this) {
                siteProfiles.put(site, siteProfile);
            }
            // A profile for a site already present replaces the old one and reports only
            // siteAdded. The service is called after this lock is released, because its save
            // takes the service lock first and then this one.
            UserProfileService.getInstance().siteAdded(this, siteProfile);
        }
    }

    public void removeSiteProfile(GeocacheSite site) {
        if (site != null) {
            SiteProfile siteProfile;
            synchronized (this) {
                siteProfile = siteProfiles.remove(site);
            }
            // Notifies only when a profile was actually removed, outside this lock as above.
            if (siteProfile != null)
                UserProfileService.getInstance().siteRemoved(this, siteProfile);
        }
    }

    public synchronized boolean hasSiteProfile(GeocacheSite site) {
        AssertUtils.notNull(site, "Site");
        return siteProfiles.containsKey(site);
    }

    public synchronized SiteProfile getSiteProfile(GeocacheSite site) {
        AssertUtils.notNull(site, "Site");
        return siteProfiles.get(site);
    }

    public synchronized List<GeocacheSite> getSites() {
        // Returns an unmodifiable copy taken under the lock, so later adds or removes do not show
        // in it.
        return Collections.unmodifiableList(new ArrayList<GeocacheSite>(siteProfiles.keySet()));
    }

    public synchronized List<SiteProfile> getSiteProfiles() {
        return Collections.unmodifiableList(new ArrayList<SiteProfile>(siteProfiles.values()));
    }

    @Override
    public int hashCode() {
        return this.uuid.hashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof UserProfile)
            return this.uuid.equals(((UserProfile) other).uuid);
        return false;
    }

    @Override
    public String toString() {
        return String.format("%s (%s)", name, uuid);
    }

}
