/*
 * Abstract map item for one geocache. It carries the coordinates inherited from MapItem plus
 * identifiers, ratings, description text and a list of logs. Identity rests on code alone:
 * hashCode, equals, getItemId and getPrimaryKey all use it. The site value comes from the subclass
 * through getSiteInternal, and setSite discards its argument. addLog links each log back to this
 * cache and resets logCount to the list size, while setLogs and setLogCount each change only their
 * own value.
 */
package garleno.common.items;

import garleno.common.geocaching.GeocacheSize;
import garleno.common.geocaching.GeocacheType;
import garleno.common.map.IWaypointMapItem;

import java.io.Serializable;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.beltelin.utils.ObjectUtils;

public abstract class Geocache extends MapItem implements IWaypointMapItem, ISiteItem {

    public static final String ID = "garleno.common.items.Geocache";

    private static final long serialVersionUID = -3666165137337994728L;

    // Sequential & identifiers

    private String code; // Unique identyfier

    private String srcId;

    private String uuid;

    // Main properties

    private GeocacheType type;

    private GeocacheSize size;

    private String symbol;

    private String name;

    private GeocacheUser owner;

    /**
     * Ratings are boxed Doubles that start as null, so callers must allow for a rating that was
     * never set.
     */
    private Double ratingDifficulty;

    private Double ratingTerrain;

    private Double ratingUser;

    private String description;

    /**
     * Null until set, so a caller testing for HTML must handle null as well as true and false.
     */
    private Boolean descriptionHtml;

    private String hint;

    private String url;

    private String imageUrl;

    private Date hidden;

    // Additional properties

    private String country;

    private String state;

    /**
     * Starts at 0. addLog resets it to the list size, but setLogCount can store any number
     * unrelated to the logs held.
     */
    private int logCount;

    // Collection of user logs

    private List<GeocacheLog> logs = new LinkedList<>();

    /**
     * Supplies the value returned by getSite, so each concrete subclass fixes which site its
     * caches belong to.
     */
    protected abstract String getSiteInternal();

    public Geocache() {
        // Default constructor
    }

    /**
     * The setLat and setLon calls create the inherited Coords on first use, so coordinates are
     * non-null once this constructor returns.
     */
    public Geocache(String code, double lat, double lon, String name) {
        this();

        setCode(code);
        setLat(lat);
        setLon(lon);
        setName(name);
    }

    // Initialization

    public void initialize(WaypointItem item) {
        // A null waypoint leaves the cache unchanged. Otherwise the waypoint's name becomes the
        // code and its date becomes the hidden date, overwriting any earlier values, including
        // null ones.
        if (item != null) {
            setCode(item.getName());
            setLat(item.getLat());
            setLon(item.getLon());
            setHidden(item.getDate());
            setSymbol(item.getSymbol());
            setUrl(item.getUrl());
        }
    }

    // Base object override

    @Override
    public int hashCode() {
        // Hashes the code only, matching equals. Changing the code of a cache already stored in a
        // hash-based set or map would leave it under the old hash.
        return ObjectUtils.hashCode(code);
    }

    @Override
    public boolean equals(Object obj) {
        // Only objects that pass ObjectUtils.equalClass are compared. Two such caches are then
        // equal when their codes match, whatever their names, coordinates or logs.
        if (ObjectUtils.equalClass(this, obj)) {
            Geocache other = (Geocache) obj;
            return ObjectUtils.equal(code, other.code);
        }
        return false;
    }

    @Override
    public String toString() {
        // For example, code "GC1" and name "Bridge" give "[GC1] [Bridge]"; a null field prints as
        // "null".
        return String.format("[%s] [%s]", code, name);
    }

    @Override
    public String getItemId() {
        return code;
    }

    // Getters / Setters

    public Serializable getPrimaryKey() {
        // The key is the same code that drives equals and getItemId.
        return getCode();
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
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

    public GeocacheType getType() {
        return type;
    }

    public void setType(GeocacheType geocacheType) {
        this.type = geocacheType;
    }

    public GeocacheSize getSize() {
        return size;
    }

    public void setSize(GeocacheSize size) {
        this.size = size;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public GeocacheUser getOwner() {
        return owner;
    }

    public void setOwner(GeocacheUser owner) {
        this.owner = owner;
    }

    public Double getRatingDifficulty() {
        return ratingDifficulty;
    }

    public void setRatingDifficulty(Double ratingDifficulty) {
        this.ratingDifficulty = ratingDifficulty;
    }

    public Double getRatingTerrain() {
        return ratingTerrain;
    }

    public void setRatingTerrain(Double ratingTerrain) {
        this.ratingTerrain = ratingTerrain;
    }

    public Double getRatingUser() {
        return ratingUser;
    }

    public void setRatingUser(Double ratingUser) {
        this.ratingUser = ratingUser;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Boolean getDescriptionHtml() {
        return descriptionHtml;
    }

    public void setDescriptionHtml(Boolean descriptionHtml) {
        this.descriptionHtml = descriptionHtml;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Date getHidden() {
        return hidden;
    }

    public void setHidden(Date hidden) {
        this.hidden = hidden;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public int getLogCount() {
        return logCount;
    }

    public void setLogCount(int logCount) {
        this.logCount = logCount;
    }

    public List<GeocacheLog> getLogs() {
        return logs;
    }

    public void setLogs(List<GeocacheLog> logs) {
        // Replaces the list reference itself. logCount is left as it was, and no back-reference is
        // set on the logs passed in.
        this.logs = logs;
    }

    public void addLog(GeocacheLog log) {
        // The back-reference is set before the log joins the list, and a null log fails here with
        // a NullPointerException.
        log.setGeocache(this);
        logs.add(log);

        // For example, a list of 3 logs from setLogs becomes 4 after this call, so logCount is 4
        // even if it was 10 before.
        logCount = logs.size();
    }
}
