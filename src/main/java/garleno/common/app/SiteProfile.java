/*
 * Holds one user's account on a geocaching site. It stores the site, at least one of two
 * identifiers, a non-empty login, and a type and avatar link that can be set later. UserProfile
 * keys its site map by this object's site, so a user holds one of these per site.
 */
package garleno.common.app;

import garleno.common.geocaching.GeocacheSite;

import java.net.URI;

import org.beltelin.utils.AssertUtils;
import org.beltelin.utils.StringUtils;

public class SiteProfile {

    private final GeocacheSite site;

    private final String id;

    private final String uuid;

    private final String login;

    private String type;

    private URI avatarLink;

    public SiteProfile(GeocacheSite site, String id, String uuid, String login) {
        AssertUtils.notNull(site, "site");
        // Either id or uuid may be empty, but not both; when neither holds text the arguments are
        // rejected.
        AssertUtils.checkArgument(StringUtils.notEmpty(id) || StringUtils.notEmpty(uuid), "At least one ID must be given.");
        AssertUtils.notEmpty(login, "login");
        this.site = site;
        this.id = id;
        this.uuid = uuid;
        this.login = login;
    }

    public GeocacheSite getSite() {
        return site;
    }

    public String getId() {
        return id;
    }

    public String getUuid() {
        return uuid;
    }

    public String getLogin() {
        return login;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public URI getAvatarLink() {
        return avatarLink;
    }

    public void setAvatarLink(URI avatarLink) {
        this.avatarLink = avatarLink;
    }

    @Override
    public String toString() {
        // Shows only the site and the login, joined by ": "; type, avatar and the identifiers are
        // left out.
        return String.format("%s: %s", site, login);
    }

}
