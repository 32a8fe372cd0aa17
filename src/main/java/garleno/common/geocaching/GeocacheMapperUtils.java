/*
 * Holds one shared instance each of the default size, type and log-type input mappers, created
 * when the class loads. Every call to a getter returns that same instance rather than building a
 * new mapper.
 */
package garleno.common.geocaching;

public final class GeocacheMapperUtils {

    private static final DefaultGeocacheSizeMapper sizeMapper = new DefaultGeocacheSizeMapper();
    private static final DefaultGeocacheTypeMapper typeMapper = new DefaultGeocacheTypeMapper();
    private static final DefaultGeocacheLogTypeMapper logTypeMapper = new DefaultGeocacheLogTypeMapper();

    public static DefaultGeocacheSizeMapper getSizeMapper() {
        return sizeMapper;
    }

    public static DefaultGeocacheTypeMapper getTypeMapper() {
        return typeMapper;
    }

    public static DefaultGeocacheLogTypeMapper getLogTypeMapper() {
        return logTypeMapper;
    }

}
