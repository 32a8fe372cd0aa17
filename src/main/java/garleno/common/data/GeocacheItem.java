/*
 * Carries one geocache's description as plain mutable fields, mostly read and written through
 * getter and setter pairs; no accessor checks, converts or derives anything, so later code gets
 * back exactly what a reader stored. Object fields stay null until set and the two flags stay
 * false, and every caller must allow for both.
 */
package garleno.common.data;

import garleno.common.geocaching.GeocacheLogType;
import garleno.common.geocaching.GeocacheSize;
import garleno.common.geocaching.GeocacheType;
import garleno.common.map.Coords;

import java.net.URI;
import java.util.Date;

/**
 * A geocache as a site's page or API describes it, with the links and state of the user's own log
 * there; the site readers fill it and the field-note actions copy it into notes.
 */
public class GeocacheItem {

    private String code;
    private String name;
    private String owner;
    private String hint;
    private GeocacheType type;
    private GeocacheSize size;
    /**
     * Boxed, like the other ratings, so a value the source did not give stays null instead of
     * reading as 0.0.
     */
    private Double ratingDifficulty;
    private Double ratingTerrain;
    private Double rating;
    /**
     * Boxed, so null means no count was set, which is not the same as a count of zero.
     */
    private Integer favPoints;
    private Integer ratingVotes;
    private Coords coords;
    /**
     * Primitive flags, so an item that nobody filled in reads as false for both.
     */
    private boolean passwordRequired;
    private boolean premiumOnly;
    private URI newLogLink;
    private URI existingLogLink;
    /**
     * Set independently of existingLogType and existingLogLink, so any one of them may be present
     * without the others.
     */
    private Date existingLogDate;
    private GeocacheLogType existingLogType;

    /**
     * Unset parts print as "null", so a fresh item gives "[null] [null]", while code AB12 and name
     * Bridge give "[AB12] [Bridge]".
     */
    @Override
    public String toString() {
        return String.format("[%s] [%s]", code, name);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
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

    public Double getRating() {
        return rating;
    }

    public void setRating(Double rating) {
        this.rating = rating;
    }

    public Integer getFavPoints() {
        return favPoints;
    }

    public void setFavPoints(Integer favPoints) {
        this.favPoints = favPoints;
    }

    public Integer getRatingVotes() {
        return ratingVotes;
    }

    public void setRatingVotes(Integer ratingVotes) {
        this.ratingVotes = ratingVotes;
    }

    public Coords getCoords() {
        return coords;
    }

    /**
     * Keeps the caller's reference, not a copy.
     */
    public void setCoords(Coords coords) {
        this.coords = coords;
    }

    public boolean isPasswordRequired() {
        return passwordRequired;
    }

    public void setPasswordRequired(boolean passwordRequired) {
        this.passwordRequired = passwordRequired;
    }

    public boolean isPremiumOnly() {
        return premiumOnly;
    }

    public void setPremiumOnly(boolean premiumOnly) {
        this.premiumOnly = premiumOnly;
    }

    public URI getNewLogLink() {
        return newLogLink;
    }

    public void setNewLogLink(URI newLogLink) {
        this.newLogLink = newLogLink;
    }

    public void setExistingLogLink(URI existingLogLink) {
        this.existingLogLink = existingLogLink;
    }

    public Date getExistingLogDate() {
        return existingLogDate;
    }

    /**
     * The Date object is stored as given, so changing it afterwards also changes what
     * getExistingLogDate returns.
     */
    public void setExistingLogDate(Date existingLogDate) {
        this.existingLogDate = existingLogDate;
    }

    public GeocacheLogType getExistingLogType() {
        return existingLogType;
    }

    public void setExistingLogType(GeocacheLogType existingLogType) {
        this.existingLogType = existingLogType;
    }
}
