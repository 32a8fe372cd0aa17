/*
 * Data item that carries one settable Coords position on the map.
 */
package garleno.common.map;

import garleno.common.data.IDataItem;

public interface IMapItem extends IDataItem {

   public Coords getCoords();

   public void setCoords(Coords coords);

}
