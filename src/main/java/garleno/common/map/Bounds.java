/*
 * Keeps a latitude/longitude box as a south-west corner, a north-east corner and a cached
 * midpoint, all empty until the first point arrives. Every reset variant clears the three Coords
 * and then feeds points through extend(double, double), which pushes per-axis minima into sw and
 * maxima into ne and recomputes mid through LatLonUtils only when a corner moved. The getters
 * return the live Coords fields, so changing them changes the box.
 */
package garleno.common.map;

import java.util.Locale;

public class Bounds {

   private Coords sw;
   private Coords ne;
   private Coords mid;

   public Bounds() {
      reset();
   }

   /**
    * Corner order does not matter because extend keeps minima and maxima: (10,30) and (5,20) give
    * sw (5,20) and ne (10,30).
    */
   public Bounds(Coords latlon1, Coords latlon2) {
      reset(latlon1, latlon2);
   }

   public Bounds(Bounds bounds) {
      reset(bounds);
   }

   public Bounds(double lat_lo, double lon_lo, double lat_hi, double lon_hi) {
      reset(lat_lo, lon_lo, lat_hi, lon_hi);
   }

   public boolean isInitialized() {
      if (sw.isInitialized() && ne.isInitialized()) {
         return true;
      } else {
         return false;
      }
   }

   public Coords getSw() {
      return sw;
   }

   public Coords getNe() {
      return ne;
   }

   public Coords getMid() {
      return mid;
   }

   public void reset() {
      sw = new Coords();
      ne = new Coords();
      mid = new Coords();
   }

   public void reset(Coords latlon1, Coords latlon2) {
      reset();
      extend(latlon1);
      extend(latlon2);
   }

   public void reset(Bounds bounds) {
      reset();
      extend(bounds);
   }

   public void reset(double lat_lo, double lon_lo, double lat_hi, double lon_hi) {
      reset();
      extend(lat_lo, lon_lo);
      extend(lat_hi, lon_hi);
   }

   public void extend(Coords latlon) {
      if (latlon != null && latlon.isInitialized()) {
         extend(latlon.getLat(), latlon.getLon());
      }
   }

   /**
    * The first point sets all three Coords to itself; after that each axis grows on its own, e.g.
    * a box at (10,20) extended by (5,30) gets sw (5,20) and ne (10,30), and only then is mid
    * recomputed.
    */
   public void extend(double lat, double lon) {
      if (isInitialized()) {
         boolean modified = false;
         if (sw.setMin(lat, lon)) modified = true;
         if (ne.setMax(lat, lon)) modified = true;
         if (modified) {
            LatLonUtils.midpoint(sw, ne, mid);
         }
      } else {
         sw.set(lat, lon);
         ne.set(lat, lon);
         mid.set(lat, lon);
      }
   }

   public void extend(Bounds bounds) {
      /* equal with union */
      union(bounds);
   }

   /**
    * Adding the other box's two corners is enough since they already hold its extremes; a null or
    * empty argument leaves this box unchanged.
    */
   public void union(Bounds bounds) {
      if (bounds != null && bounds.isInitialized()) {
         extend(bounds.getSw());
         extend(bounds.getNe());
      }
   }

   /**
    * Inclusive on every edge; false when this box is empty or latlon is null or unset.
    */
   public boolean contain(Coords latlon) {
      if (!isInitialized() || latlon == null) return false;
      if (sw.isLessEqual(latlon) && ne.isGreaterEqual(latlon)) return true;
      else return false;
   }

   /**
    * True when the two boxes overlap or touch: sw must be at or below the other's ne and ne at or
    * above the other's sw, so a box lying partly outside this one also yields true.
    */
   public boolean contain(Bounds bounds) {
      if (!isInitialized() || bounds == null) return false;
      if (sw.isLessEqual(bounds.getNe()) && ne.isGreaterEqual(bounds.getSw())) return true;
      else return false;
   }

   /**
    * Order is sw lat, sw lon, ne lat, ne lon with six decimals and a dot from Locale.US, e.g.
    * (5,20)-(10,30) with ',' gives 5.000000,20.000000,10.000000,30.000000; empty string when
    * unset.
    */
   public String toUrl(char delim) {
      if (isInitialized()) {
         return String.format(Locale.US, "%f%c%f%c%f%c%f", 
               sw.getLat(), delim, 
               sw.getLon(), delim, 
               ne.getLat(), delim, 
               ne.getLon());
      } else {
         return "";
      }
   }

   /**
    * Same as toUrl but longitude comes first in each pair.
    */
   public String toUrlLonLat(char delim) {
      if (isInitialized()) {
         return String.format(Locale.US, "%f%c%f%c%f%c%f", 
               sw.getLon(), delim, 
               sw.getLat(), delim, 
               ne.getLon(), delim, 
               ne.getLat());
      } else {
         return "";
      }
   }

   @Override
   public String toString() {
      return toUrl(',');
   }

}
