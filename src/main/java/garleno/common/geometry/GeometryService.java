package garleno.common.geometry;

import com.vividsolutions.jts.geom.GeometryFactory;

/**
 * Holds the one JTS geometry factory the map items build their points with.
 */
public final class GeometryService {

   private static final GeometryService instance = new GeometryService();

   /**
    * The default JTS factory, with floating precision and SRID 0. All map items share this one
    * instance.
    */
   private final GeometryFactory geometryFactory = new GeometryFactory();

   public static GeometryService getInstance() {
      return instance;
   }

   private GeometryService() {
   }

   public GeometryFactory getGeometryFactory() {
      return geometryFactory;
   }
}
