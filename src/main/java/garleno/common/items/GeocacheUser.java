/*
 * Abstract record of a user on one site, with an internal id, a source id, a uuid, a username,
 * links and a list of logs. Equality, hashing, toString and getItemId all pair getSiteInternal()
 * with srcId. getPrimaryKey returns the separate numeric id instead. The site comes from the
 * subclass, and setSite ignores its argument.
 */
package garleno.common.items;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import org.beltelin.utils.ObjectUtils;

public abstract class GeocacheUser implements ISiteItem {

    private static final long serialVersionUID = 268899989408843006L;

    // Sequential & identifiers

    private Long id; // Internal unique identifier

    private String srcId; // Identifier used by external data source (website)

    private String uuid; // Instance unique identifier

    // Main properties

    private String username;

    private String url;

    private String imageUrl;

    // Collection of user logs

    private List<GeocacheLog> logs = new LinkedList<>();

    /**
     * Every identity method calls this, so it must return the same value for the lifetime of the
     * object.
     */
    protected abstract String getSiteInternal();

    // Base object override

    @Override
    public int hashCode() {
        // Built from the same two values that equals compares, so equal users hash alike.
        return ObjectUtils.hashCode(getSiteInternal(), srcId);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.equalClass(this, obj)) {
            GeocacheUser other = (GeocacheUser) obj;
            // Both the site and the source id must match. The internal id, username and links play
            // no part.
            if (ObjectUtils.equal(getSiteInternal(), other.getSiteInternal()) && ObjectUtils.equal(srcId, other.srcId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return String.format("[%s-%s] [%s]", getSiteInternal(), srcId, username);
    }

    @Override
    public String getItemId() {
        // For example, site "gc" and srcId "42" give "gc-42".
        return String.format("%s-%s", getSiteInternal(), srcId);
    }

    // Getters / Setters

    public Serializable getPrimaryKey() {
        // Returns the internal id rather than the site and srcId pair used for equality, and it is
        // null until setId is called.
        return getId();
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public String getSite() {
        return getSiteInternal();
    }

    public void setSite(String site) {
        // Site is defined by the subclass; the value is ignored
    }

    @Override
    public String getSrcId() {
        return srcId;
    }

    public void setSrcId(String srcId) {
        this.srcId = srcId;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public List<GeocacheLog> getLogs() {
        return logs;
    }

    public void setLogs(List<GeocacheLog> logs) {
        // Replaces the list reference, so the object now holds whatever list the caller passed in.
        this.logs = logs;
    }
}
