package garleno.common.items;

import java.util.Date;

/**
 * A log of a geocache as a site lists it. The site comes from the subclass, and the log type is
 * kept as the site's text (mapped to a log type where it is used).
 */
public abstract class GeocacheLog implements ISiteItem {

    /**
     * Changing this value stops logs serialized earlier from being read back.
     */
    private static final long serialVersionUID = -2254787542915373811L;

    private String srcId; // Identifier used by external data source (website)

    private String type;

    private Date date;

    private String text;

    /**
     * The cache this log belongs to; not set by this class.
     */
    private Geocache geocache;

    private GeocacheUser user;

    protected abstract String getSiteInternal();

    @Override
    public String toString() {
        // Prints as [site-srcId] [type] [date], with "null" for any field that is unset.
        return String.format("[%s-%s] [%s] [%s]", getSiteInternal(), srcId, type, date);
    }

    @Override
    public String getItemId() {
        // The site is part of the id, so logs from different sites with the same source id stay
        // distinct. A null srcId gives "site-null".
        return String.format("%s-%s", getSiteInternal(), srcId);
    }

    // Getters / Setters

    @Override
    public String getSite() {
        return getSiteInternal();
    }

    @Override
    public String getSrcId() {
        return srcId;
    }

    public void setSrcId(String srcId) {
        this.srcId = srcId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Geocache getGeocache() {
        return geocache;
    }

    public void setGeocache(Geocache geocache) {
        this.geocache = geocache;
    }

    public GeocacheUser getUser() {
        return user;
    }

    public void setUser(GeocacheUser user) {
        this.user = user;
    }
}
