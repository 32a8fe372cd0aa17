/*
 * Map item that also provides a start point and a bounding box.
 */
package garleno.common.map;

public interface IBoundedMapItem extends IMapItem {

   public Coords getStartPoint();

   public Bounds getBounds();

}
