/*
 * Track built from segments. It keeps a start point, overall bounds, a name, descriptive fields
 * and statistics. addTrackSegment is the path that keeps bounds and waypointCount in step with the
 * segment list; adding straight to the list returned by getSegments skips both. Equality and
 * hashing use the name alone, and the start point also serves as the map coordinates.
 */
package garleno.common.items;

import garleno.common.map.Bounds;
import garleno.common.map.Coords;
import garleno.common.map.IBoundedMapItem;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.beltelin.utils.ObjectUtils;

public class TrackItem implements IBoundedMapItem {

    public static final String ID = "garleno.common.items.TrackItem";

    private static final long serialVersionUID = -1284811823100376758L;

    private Coords startPoint;

    /**
     * Grows only through addTrackSegment and never shrinks, even if segments are later removed
     * from the list.
     */
    private Bounds bounds = new Bounds();

    private String name;

    private String description;

    private String link;

    private int waypointCount;

    /**
     * Length, ascent and descent change only through their setters; nothing here derives them from
     * the segments.
     */
    private double length;

    private double ascent;

    private double descent;

    private Date createdDate;

    private Date modifiedDate;

    private String trackType;

    private List<TrackSegment> segments;

    public TrackItem() {
        // Non-null defaults let getSegmentCount and addTrackSegment run before any setter is
        // called.
        startPoint = new Coords();
        segments = new LinkedList<TrackSegment>();

        waypointCount = 0;
    }

    @Override
    public int hashCode() {
        // Hashes the name only, matching equals, so renaming a stored track changes its hash.
        return ObjectUtils.hashCode(name);
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;

        if (ObjectUtils.equalClass(this, obj)) {
            TrackItem other = (TrackItem) obj;

            // Two tracks are equal when their names match, whatever their segments or statistics.
            result = ObjectUtils.equals(name, other.name);
        }

        return result;
    }

    @Override
    public String toString() {
        return String.format("[%s] [%s]", name, startPoint);
    }

    @Override
    public String getItemId() {
        return name;
    }

    // Getters / Setters

    @Override
    public Coords getCoords() {
        return getStartPoint();
    }

    @Override
    public void setCoords(Coords latlon) {
        // Replaces the start point that getCoords and getStartPoint return. The bounds are not
        // adjusted.
        this.startPoint = latlon;
    }

    @Override
    public Coords getStartPoint() {
        return startPoint;
    }

    @Override
    public Bounds getBounds() {
        return bounds;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<TrackSegment> getSegments() {
        return segments;
    }

    public int getSegmentCount() {
        return segments.size();
    }

    public void addTrackSegment(TrackSegment segment) {
        // A null segment is ignored.
        if (segment != null) {
            segments.add(segment);

            // Takes the segment's bounds and waypoint count as they are at this moment; waypoints
            // added to the segment afterwards are not counted. For example, segments holding 3 and
            // 5 waypoints give a count of 8.
            bounds.extend(segment.getBounds());
            waypointCount += segment.getWaypointCount();
        }
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getWaypointCount() {
        return waypointCount;
    }

    public void setWaypointCount(int waypointCount) {
        // Overwrites the running total; a later addTrackSegment adds on top of this value.
        this.waypointCount = waypointCount;
    }

    public double getLength() {
        return length;
    }

    public void setLength(double length) {
        this.length = length;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date date) {
        createdDate = date;
    }

    public Date getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public double getAscent() {
        return ascent;
    }

    public void setAscent(double ascent) {
        this.ascent = ascent;
    }

    public double getDescent() {
        return descent;
    }

    public void setDescent(double descent) {
        this.descent = descent;
    }

    public String getTrackType() {
        return trackType;
    }

    public void setTrackType(String trackType) {
        this.trackType = trackType;
    }
}
