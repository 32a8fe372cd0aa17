/*
 * Ordered waypoint list whose bounds grow as waypoints are added. addWaypoint keeps only waypoints
 * with present, initialized coordinates, and getItemId is the string form of the bounds.
 */
package garleno.common.items;

import garleno.common.data.IDataItem;
import garleno.common.map.Bounds;
import garleno.common.map.Coords;

import java.util.LinkedList;
import java.util.List;

public class TrackSegment implements IDataItem {

    private static final long serialVersionUID = -4979164282573064523L;

    private Bounds bounds = new Bounds();

    private List<WaypointItem> waypoints = new LinkedList<WaypointItem>();

    @Override
    public String getItemId() {
        return String.format("%s", bounds);
    }

    public Bounds getBounds() {
        return bounds;
    }

    public List<WaypointItem> getWaypoints() {
        return waypoints;
    }

    public int getWaypointCount() {
        return waypoints.size();
    }

    public void addWaypoint(WaypointItem wpt) {
        if (wpt != null) {
            Coords latlon = wpt.getCoords();
            // Waypoints failing this check are dropped silently; adding through getWaypoints
            // instead skips the check and leaves bounds unchanged.
            if ((latlon != null) && latlon.isInitialized()) {
                waypoints.add(wpt);

                bounds.extend(wpt.getCoords());
            }
        }
    }
}
