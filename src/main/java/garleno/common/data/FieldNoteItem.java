/*
 * Holds everything about one field note: the geocache and its site, the log to post, any existing
 * log for that cache, action links, options and ratings. Setters only assign fields, with setSite
 * and setGeocacheCode also normalizing the site. Listeners hear nothing until notifyChange is
 * called. updateFieldNoteStatus compares the planned log with the existing one to mark the note
 * NEW or DUPLICATE, or UNKNOWN when no existing log was checked.
 */
package garleno.common.data;

import garleno.common.geocaching.GeocacheCodeService;
import garleno.common.geocaching.GeocacheLogType;
import garleno.common.geocaching.GeocacheSite;
import garleno.common.geocaching.GeocacheSize;
import garleno.common.geocaching.GeocacheType;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.net.URI;
import java.util.Date;

import org.beltelin.utils.DateUtils;
import org.beltelin.utils.EnumUtils;
import org.beltelin.utils.ObjectUtils;
import org.eclipse.swt.graphics.Image;

public class FieldNoteItem implements IChangeEventSource, IDataItem {

    /**
     * Fixes the identity of the serialized form, since IDataItem extends Serializable.
     */
    private static final long serialVersionUID = 4905019088857292692L;

    /**
     * Fires only from notifyChange, under the pseudo-property name "this".
     */
    private final PropertyChangeSupport support = new PropertyChangeSupport(this);

    /**
     * Both start as UNKNOWN; the status changes only through setFieldNoteStatus, which
     * updateFieldNoteStatus also uses.
     */
    private FieldNoteType fieldNoteType = FieldNoteType.UNKNOWN;
    private FieldNoteStatus fieldNoteStatus = FieldNoteStatus.UNKNOWN;

    /**
     * Starts as UNKNOWN and never becomes null, because setSite maps null to UNKNOWN.
     */
    private GeocacheSite site = GeocacheSite.UNKNOWN;

    private String refCode;
    private String geocacheCode;
    private String geocacheName;
    private String geocacheOwner;
    private String guid;

    private GeocacheType type;
    private GeocacheSize size;
    /**
     * Boxed types, so an unset rating, coordinate or favourite count stays null rather than 0.
     */
    private Double ratingDifficulty;
    private Double ratingTerrain;
    private Double lat;
    private Double lon;
    private Integer favPoints;

    private String hint;

    private Date logDate;
    private GeocacheLogType logType;

    /**
     * Data of a log already present for this cache, compared by updateFieldNoteStatus. When
     * existingLogChecked is false, the status is UNKNOWN whatever the other two hold.
     */
    private Date existingLogDate;
    private GeocacheLogType existingLogType;
    private boolean existingLogChecked;

    private String logText;
    private String logTextFormatted;

    private URI newLogLink;
    private URI composeLink;
    private URI deleteLink;

    /**
     * Combined into a bit mask by getOptions.
     */
    private boolean favourite;
    private boolean visitTrackables;

    /**
     * Only a reference is kept; this class neither creates nor disposes the image.
     */
    private Image image;

    private String tag;
    private Double rating;
    private Integer ratingVotes;
    private boolean passwordRequired;

    private Double optRating;
    private String optPassword;

    public FieldNoteItem() {
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        support.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        support.removePropertyChangeListener(l);
    }

    @Override
    public void notifyChange() {
        // 0 and 1 differ, so PropertyChangeSupport always delivers the event to listeners.
        support.firePropertyChange("this", 0, 1);
    }

    public FieldNoteType getFieldNoteType() {
        return fieldNoteType;
    }

    public void setFieldNoteType(FieldNoteType fieldNoteType) {
        this.fieldNoteType = fieldNoteType;
    }

    public FieldNoteStatus getFieldNoteStatus() {
        return fieldNoteStatus;
    }

    public void setFieldNoteStatus(FieldNoteStatus fieldNoteStatus) {
        this.fieldNoteStatus = fieldNoteStatus;
    }

    @Override
    public String getItemId() {
        // The cache code doubles as the item ID, so two notes for the same cache share an ID, and
        // a note without a code has a null ID.
        return geocacheCode;
    }

    public GeocacheSite getSite() {
        return site;
    }

    public void setSite(GeocacheSite site) {
        // Null is stored as UNKNOWN, so getSite never returns null.
        this.site = site != null ? site : GeocacheSite.UNKNOWN;
    }

    public String getRefCode() {
        return refCode;
    }

    public void setRefCode(String refCode) {
        this.refCode = refCode;
    }

    public String getGeocacheCode() {
        return geocacheCode;
    }

    public void setGeocacheCode(String geocacheCode) {
        this.geocacheCode = geocacheCode;
        // The site is derived from the code only while it is still unknown; once it is set, later
        // code changes keep the old site, though calling setSite afterwards always overrides it. A
        // null from GeocacheCodeService becomes UNKNOWN through setSite.
        if (site == null || site.equals(GeocacheSite.UNKNOWN)) {
            setSite(GeocacheCodeService.getInstance().getSite(geocacheCode));
        }
    }

    public String getGeocacheName() {
        return geocacheName;
    }

    public void setGeocacheName(String geocacheName) {
        this.geocacheName = geocacheName;
    }

    public String getGeocacheOwner() {
        return geocacheOwner;
    }

    public void setGeocacheOwner(String geocacheOwner) {
        this.geocacheOwner = geocacheOwner;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public GeocacheType getType() {
        return type;
    }

    public void setType(GeocacheType type) {
        this.type = type;
    }

    public GeocacheSize getSize() {
        return size;
    }

    public void setSize(GeocacheSize size) {
        this.size = size;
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

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLon() {
        return lon;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }

    public Integer getFavPoints() {
        return favPoints;
    }

    public void setFavPoints(Integer favPoints) {
        this.favPoints = favPoints;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public Date getLogDate() {
        return logDate;
    }

    public void setLogDate(Date logDate) {
        this.logDate = logDate;
    }

    public GeocacheLogType getLogType() {
        return logType;
    }

    public void setLogType(GeocacheLogType logType) {
        this.logType = logType;
    }

    public Date getExistingLogDate() {
        return existingLogDate;
    }

    public void setExistingLogDate(Date existingLogDate) {
        this.existingLogDate = existingLogDate;
    }

    public GeocacheLogType getExistingLogType() {
        return existingLogType;
    }

    public void setExistingLogType(GeocacheLogType existingLogType) {
        this.existingLogType = existingLogType;
    }

    public boolean isExistingLogChecked() {
        return existingLogChecked;
    }

    public void setExistingLogChecked(boolean existingLogChecked) {
        this.existingLogChecked = existingLogChecked;
    }

    public String getLogText() {
        return logText;
    }

    public void setLogText(String logText) {
        this.logText = logText;
    }

    public String getLogTextFormatted() {
        return logTextFormatted;
    }

    public void setLogTextFormatted(String logTextFormatted) {
        this.logTextFormatted = logTextFormatted;
    }

    public URI getNewLogLink() {
        return newLogLink;
    }

    public void setNewLogLink(URI newLogLink) {
        this.newLogLink = newLogLink;
    }

    public URI getComposeLink() {
        return composeLink;
    }

    public void setComposeLink(URI composeLink) {
        this.composeLink = composeLink;
    }

    public URI getDeleteLink() {
        return deleteLink;
    }

    public void setDeleteLink(URI deleteLink) {
        this.deleteLink = deleteLink;
    }

    public boolean getFavourite() {
        return favourite;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }

    public boolean getVisitTrackables() {
        return visitTrackables;
    }

    public void setVisitTrackables(boolean visitTrackables) {
        this.visitTrackables = visitTrackables;
    }

    public int getOptions() {
        // Bit 0 is favourite and bit 1 is visit trackables: both set gives 3, only trackables
        // gives 2, neither gives 0.
        return (getFavourite() ? 0x01 : 0x00) | (getVisitTrackables() ? 0x02 : 0x00);
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    @Override
    public String toString() {
        // Shows only code, log type and log date; unset values print as null.
        return String.format("[code=%s, type=%s, date=%s]", geocacheCode, logType, logDate);
    }

    /**
     * Overwrites any earlier status, including one set elsewhere such as POSTED, with UNKNOWN, NEW
     * or DUPLICATE.
     */
    public void updateFieldNoteStatus() {
        // Without a checked existing log there is nothing to compare, so the status is UNKNOWN.
        if (!isExistingLogChecked()) {
            setFieldNoteStatus(FieldNoteStatus.UNKNOWN);
            return;
        }

        // NEW is the result whenever no rule below matches, including when no existing log type is
        // known.
        FieldNoteStatus status = FieldNoteStatus.NEW;
        if (existingLogType != null) {
            // Webcam photos count as finds here, alongside found-it logs.
            boolean found =
                    EnumUtils.equalsAny(existingLogType, GeocacheLogType.FOUND_IT, GeocacheLogType.WEBCAM_PHOTO_TAKEN);
            boolean dnf = existingLogType == GeocacheLogType.DNF;
            boolean attended = existingLogType == GeocacheLogType.ATTENDED;
            boolean willattend = existingLogType == GeocacheLogType.WILL_ATTEND;
            // After a find, a planned find, DNF or webcam log is DUPLICATE. For example, existing
            // FOUND_IT with a planned DNF gives DUPLICATE, while a planned log of any other type
            // stays NEW.
            if (found) {
                if (EnumUtils.equalsAny(logType, GeocacheLogType.FOUND_IT, GeocacheLogType.DNF,
                        GeocacheLogType.WEBCAM_PHOTO_TAKEN)) {
                    status = FieldNoteStatus.DUPLICATE;
                }
            }
            else if (dnf) {
                // A DNF repeats an earlier DNF only when both dates are equal after
                // DateUtils.truncate; a planned FOUND_IT after a DNF stays NEW.
                if (logType == GeocacheLogType.DNF) {
                    final Date d1 = DateUtils.truncate(logDate);
                    final Date d2 = DateUtils.truncate(existingLogDate);
                    if (ObjectUtils.equals(d1, d2)) {
                        status = FieldNoteStatus.DUPLICATE;
                    }
                }
            }
            else if (attended) {
                // After attendance, a planned find, attendance or will-attend log is DUPLICATE.
                if (EnumUtils.equalsAny(logType, GeocacheLogType.FOUND_IT, GeocacheLogType.ATTENDED,
                        GeocacheLogType.WILL_ATTEND)) {
                    status = FieldNoteStatus.DUPLICATE;
                }
            }
            else if (willattend) {
                // After a will-attend log only another will-attend is DUPLICATE, so a planned
                // ATTENDED stays NEW.
                if (logType == GeocacheLogType.WILL_ATTEND) {
                    status = FieldNoteStatus.DUPLICATE;
                }
            }
        }
        setFieldNoteStatus(status);
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public Double getRating() {
        return rating;
    }

    public void setRating(Double rating) {
        this.rating = rating;
    }

    public Integer getRatingVotes() {
        return ratingVotes;
    }

    public void setRatingVotes(Integer ratingVotes) {
        this.ratingVotes = ratingVotes;
    }

    public boolean isPasswordRequired() {
        return passwordRequired;
    }

    public void setPasswordRequired(boolean passwordRequired) {
        this.passwordRequired = passwordRequired;
    }

    public Double getOptRating() {
        return optRating;
    }

    public void setOptRating(Double optRating) {
        this.optRating = optRating;
    }

    public String getOptPassword() {
        return optPassword;
    }

    public void setOptPassword(String optPassword) {
        this.optPassword = optPassword;
    }
}
