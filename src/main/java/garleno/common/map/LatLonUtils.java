package garleno.common.map;

/**
 * Spherical helpers for latitude/longitude pairs given in degrees.
 */
public final class LatLonUtils {

   /**
    * Puts into out the great-circle midpoint of p1 and p2. Both points must be initialized.
    */
   public static void midpoint(Coords p1, Coords p2, Coords out) {
      double lat1 = Math.toRadians(p1.getLat());
      double lon1 = Math.toRadians(p1.getLon());
      double lat2 = Math.toRadians(p2.getLat());
      // Only the longitude difference is needed for the second point.
      double dLon = Math.toRadians(p2.getLon() - p1.getLon());

      double bx = Math.cos(lat2) * Math.cos(dLon);
      double by = Math.cos(lat2) * Math.sin(dLon);
      double lat = Math.atan2(Math.sin(lat1) + Math.sin(lat2),
            Math.sqrt((Math.cos(lat1) + bx) * (Math.cos(lat1) + bx) + by * by));
      // The result is not wrapped into -180..180. For (0,179) and (0,-177) the longitude comes out
      // as 181.
      double lon = lon1 + Math.atan2(by, Math.cos(lat1) + bx);

      // All inputs are read before this call, so out may be p1 or p2 itself. For (0,0) and (0,90)
      // the result is (0,45).
      out.set(Math.toDegrees(lat), Math.toDegrees(lon));
   }
}
