/*
 * Writes GeocacheType as text through AbstractValueMapper, with one label per type and "Unknown
 * Cache" as the default value. OTHER and UNKNOWN have no entry. Each label here also appears in
 * DefaultGeocacheTypeMapper's table with the same type, so the two tables agree for every mapped
 * type.
 */
package garleno.common.geocaching;

import garleno.common.data.AbstractValueMapper;

public class DefaultOutputGeocacheTypeMapper extends AbstractValueMapper<GeocacheType, String> implements IOutputGeocacheTypeMapper {

    @Override
    protected void initialize() {
        setMappedValue(GeocacheType.TRADI, "Traditional Cache");
        setMappedValue(GeocacheType.MULTI, "Multi-cache");
        setMappedValue(GeocacheType.EARTH, "Earthcache");
        setMappedValue(GeocacheType.LETTER, "Letterbox Hybrid");
        setMappedValue(GeocacheType.WIGO, "Wherigo Cache");
        setMappedValue(GeocacheType.EVENT, "Event Cache");
        setMappedValue(GeocacheType.MEGA, "Mega-Event Cache");
        setMappedValue(GeocacheType.CITO, "Cache In Trash Out Event");
        setMappedValue(GeocacheType.GPS, "GPS Adventures Exhibit");
        setMappedValue(GeocacheType.VIRT, "Virtual Cache");
        setMappedValue(GeocacheType.WEBCAM, "Webcam Cache");
        setMappedValue(GeocacheType.LOCLESS, "Locationless Cache");
        setMappedValue(GeocacheType.BENCH, "Benchmark");
    }

    @Override
    protected String getDefaultValue() {
        return "Unknown Cache";
    }
}
