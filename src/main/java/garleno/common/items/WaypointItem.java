/*
 * Keeps the values set for one GPX waypoint and shows it on the map through MapItem. Every field
 * is a plain reference with no checks. Only name, description, symbol, url and date can be read
 * back here.
 */
package garleno.common.items;

import garleno.common.map.IWaypointMapItem;

import java.util.Date;

/**
 * A GPX waypoint (wpt or trkpt). Its name is the item id; for a geocache waypoint the name is the
 * cache code.
 */
public class WaypointItem extends MapItem implements IWaypointMapItem {

    private static final long serialVersionUID = 5160402741522829215L;

    private String name;

    private String description;

    private String type;

    private String symbol;

    private String url;

    private String urlname;

    private String elevation;

    /**
     * Held by reference, so a caller that changes the Date it set or got also changes this item.
     */
    private Date date;

    @Override
    public String toString() {
        // The coords field is inherited from MapItem.
        return String.format("[%s] [%s]", name, coords);
    }

    @Override
    public String getItemId() {
        // Null until setName is called. Two waypoints with the same name give the same item id.
        return name;
    }

    // Getters / Setters

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUrlname(String urlname) {
        this.urlname = urlname;
    }

    /**
     * The elevation is stored as text; no number is parsed or checked.
     */
    public void setElevation(String elevation) {
        this.elevation = elevation;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
