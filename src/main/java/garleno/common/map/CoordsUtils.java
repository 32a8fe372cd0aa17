/*
 * Converts Coords to and from "lat|lon" text with six decimals, returning null for missing or
 * unparseable input.
 */
package garleno.common.map;

import java.util.Locale;

import org.beltelin.utils.StringUtils;

public final class CoordsUtils {

   /**
    * The limit 3 keeps extra fields, so "1|2|3" yields three tokens and is rejected, while "52.1|"
    * yields an empty second token that fails parsing and gives null.
    */
   public static Coords parseCoordsPipe(String str) {
      if (StringUtils.notEmpty(str)) {
         String[] tokens = str.split("\\|", 3);
         if (tokens.length == 2) {
            try {
               double lat = Double.parseDouble(tokens[0]);
               double lon = Double.parseDouble(tokens[1]);
               return new Coords(lat, lon);
            } catch (NumberFormatException e) {
               return null;
            }
         }
      }
      return null;
   }

   public static String formatPipe(Coords coords) {
      if (coords != null) {
         return formatPipe(coords.getLat(), coords.getLon());
      } else {
         return null;
      }
   }

   public static String formatPipe(Double lat, Double lon) {
      if (lat != null && lon != null) {
         return String.format(Locale.US, "%.6f|%.6f", lat, lon);
      } else {
         return null;
      }
   }

}
