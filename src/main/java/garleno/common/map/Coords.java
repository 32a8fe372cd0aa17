/*
 * Holds one latitude/longitude pair as nullable Doubles, where a null in either means unset, plus
 * a JTS Point that initPoint rebuilds after every setter, so the point stays null until both
 * values exist. setMin and setMax move a corner towards a new pair one axis at a time and report
 * whether anything changed, which is how Bounds grows; isLessEqual and isGreaterEqual compare both
 * axes at once.
 */
package garleno.common.map;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Point;

import garleno.common.geometry.GeometryService;

import java.util.Locale;

public class Coords {

   private Double lat;
   private Double lon;
   /**
    * Built by initPoint with lat as x and lon as y of the JTS Coordinate.
    */
   private Point point;

   private static String format(Double value) {
      return String.format(Locale.US, "%.6f", value);
   }

   @Override
   public String toString() {
      return String.format("[%s, %s]", format(lat), format(lon));
   }

   public boolean isInitialized() {
      if (lat != null && lon != null) {
         return true;
      } else {
         return false;
      }
   }

   public Double getLat() {
      return lat;
   }

   /**
    * Each setter rebuilds point; set(Double, Double) assigns both values before rebuilding once.
    */
   public void setLat(Double value) {
      lat = value;
      initPoint();
   }

   public Double getLon() {
      return lon;
   }

   public void setLon(Double value) {
      lon = value;
      initPoint();
   }

   public Point getPoint() {
      return point;
   }

   public void setPoint(Point point) {
      this.point = point;
   }

   public Coords() {
      reset();
   }

   public Coords(Double lat, Double lon) {
      set(lat, lon);
   }

   public Coords(Coords coords) {
      set(coords);
   }

   public void reset() {
      lat = null;
      lon = null;
      point = null;
   }

   public void set(Double lat, Double lon) {
      this.lat = lat;
      this.lon = lon;
      initPoint();
   }

   /**
    * A null argument clears both values, which also clears the point.
    */
   public void set(Coords coords) {
      setLat(coords == null ? null : coords.getLat());
      setLon(coords == null ? null : coords.getLon());
   }

   /**
    * Each axis is lowered independently: (10,20) after setMin(5,30) becomes (5,20) and returns
    * true; an unset or half-set pair takes both values and returns true.
    */
   public boolean setMin(double lat, double lon) {
      boolean modified = false;
      if (isInitialized()) {
         if (lat < this.lat) {
            setLat(lat);
            modified = true;
         }
         if (lon < this.lon) {
            setLon(lon);
            modified = true;
         }
      } else {
         setLat(lat);
         setLon(lon);
         modified = true;
      }
      return modified;
   }

   /**
    * Mirror of setMin raising each axis: (10,20) after setMax(5,30) becomes (10,30).
    */
   public boolean setMax(double lat, double lon) {
      boolean modified = false;
      if (isInitialized()) {
         if (lat > this.lat) {
            setLat(lat);
            modified = true;
         }
         if (lon > this.lon) {
            setLon(lon);
            modified = true;
         }
      } else {
         setLat(lat);
         setLon(lon);
         modified = true;
      }
      return modified;
   }

   /**
    * Both axes must be at most the other's, so (5,20) against (10,15) is false; false too if
    * either pair is unset or other is null.
    */
   public boolean isLessEqual(Coords other) {
      if (isInitialized() && other != null && other.isInitialized()) {
         if (this.lat <= other.lat && this.lon <= other.lon) return true;
         else return false;
      } else {
         return false;
      }
   }

   public boolean isGreaterEqual(Coords other) {
      if (isInitialized() && other != null && other.isInitialized()) {
         if (this.lat >= other.lat && this.lon >= other.lon) return true;
         else return false;
      } else {
         return false;
      }
   }

   /**
    * Uses the shared geometry factory from GeometryService; the point is cleared when either value
    * is missing.
    */
   private void initPoint() {
      if (lat != null && lon != null) {
         setPoint(GeometryService.getInstance().getGeometryFactory().createPoint(new Coordinate(lat, lon)));
      } else {
         setPoint(null);
      }
   }

}
