/*
 * Marker for waypoint map items; it adds nothing to IMapItem.
 */
package garleno.common.map;

public interface IWaypointMapItem extends IMapItem {

}
