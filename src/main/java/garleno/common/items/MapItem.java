/*
 * Base for items placed by a Coords object. Latitude and longitude getters return null until
 * coordinates exist, and the setters create an empty Coords on first use.
 */
package garleno.common.items;

import garleno.common.map.Coords;
import garleno.common.map.IMapItem;

public abstract class MapItem implements IMapItem {

    private static final long serialVersionUID = -6761483352975175413L;

    protected Coords coords; // Geographical coordinates location

    // Getters / Setters

    @Override
    public Coords getCoords() {
        return coords;
    }

    @Override
    public void setCoords(Coords coords) {
        this.coords = coords;
    }

    public Double getLat() {
        // Returns null instead of failing when no coordinates have been set.
        if (coords != null) {
            return coords.getLat();
        } else {
            return null;
        }
    }

    public void setLat(double lat) {
        // Creates the Coords first, so setLat works on a fresh item. A later call writes into
        // whatever object setCoords last stored.
        initCoords();
        coords.setLat(lat);
    }

    public Double getLon() {
        if (coords != null) {
            return coords.getLon();
        } else {
            return null;
        }
    }

    public void setLon(double lon) {
        initCoords();
        coords.setLon(lon);
    }

    private void initCoords() {
        if (coords == null) {
            coords = new Coords();
        }
    }
}
