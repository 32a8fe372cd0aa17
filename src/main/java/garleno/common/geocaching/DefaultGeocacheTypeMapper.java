/*
 * Maps cache-type text to GeocacheType and accepts several spellings of each type: spaced,
 * hyphenated, and with or without a trailing "Cache" or "Event". This lets differently worded
 * input land on one enum value. UNKNOWN is the default value and is distinct from OTHER, which is
 * reached only through the two explicit "Other" entries. For most types, the first spelling listed
 * is the label DefaultOutputGeocacheTypeMapper writes back. For example, TRADI is read from three
 * forms but written as "Traditional Cache".
 */
package garleno.common.geocaching;

import garleno.common.data.StringValueMapper;

public class DefaultGeocacheTypeMapper extends StringValueMapper<GeocacheType> implements IInputGeocacheTypeMapper {

    public DefaultGeocacheTypeMapper() {
        super(false);
    }

    @Override
    protected void initialize() {
        setMappedValue("Traditional Cache", GeocacheType.TRADI);
        setMappedValue("Traditional-Cache", GeocacheType.TRADI);
        setMappedValue("Traditional", GeocacheType.TRADI);
        setMappedValue("Multi-cache", GeocacheType.MULTI);
        setMappedValue("Multi Cache", GeocacheType.MULTI);
        setMappedValue("Multi", GeocacheType.MULTI);
        setMappedValue("Earthcache", GeocacheType.EARTH);
        setMappedValue("Earth Cache", GeocacheType.EARTH);
        setMappedValue("Earth-Cache", GeocacheType.EARTH);
        setMappedValue("Letterbox Hybrid", GeocacheType.LETTER);
        setMappedValue("Letterbox", GeocacheType.LETTER);
        setMappedValue("Wherigo Cache", GeocacheType.WIGO);
        setMappedValue("Wherigo-Cache", GeocacheType.WIGO);
        setMappedValue("Wherigo", GeocacheType.WIGO);
        setMappedValue("Event Cache", GeocacheType.EVENT);
        setMappedValue("Event-Cache", GeocacheType.EVENT);
        setMappedValue("Event", GeocacheType.EVENT);
        // Five spellings cover every mix of hyphen and space between "Mega", "Event" and "Cache".
        setMappedValue("Mega-Event Cache", GeocacheType.MEGA);
        setMappedValue("Mega-Event-Cache", GeocacheType.MEGA);
        setMappedValue("Mega Event Cache", GeocacheType.MEGA);
        setMappedValue("Mega-Event", GeocacheType.MEGA);
        setMappedValue("Mega Event", GeocacheType.MEGA);
        setMappedValue("Cache In Trash Out Event", GeocacheType.CITO);
        setMappedValue("Cache In Trash Out", GeocacheType.CITO);
        setMappedValue("CITO Event", GeocacheType.CITO);
        setMappedValue("CITO-Event", GeocacheType.CITO);
        setMappedValue("CITO", GeocacheType.CITO);
        setMappedValue("GPS Adventures Exhibit", GeocacheType.GPS);
        setMappedValue("GPS Adventures", GeocacheType.GPS);
        setMappedValue("Virtual Cache", GeocacheType.VIRT);
        setMappedValue("Virtual-Cache", GeocacheType.VIRT);
        // This table reads "Virtual" as VIRT, while DefaultGeocacheSizeMapper reads the same word
        // as GeocacheSize.NONE. The two tables are independent.
        setMappedValue("Virtual", GeocacheType.VIRT);
        setMappedValue("Webcam Cache", GeocacheType.WEBCAM);
        setMappedValue("Webcam-Cache", GeocacheType.WEBCAM);
        setMappedValue("Webcam", GeocacheType.WEBCAM);
        // The "(Reverse)" form is accepted here, but the output mapper writes LOCLESS as
        // "Locationless Cache", the second spelling in this group.
        setMappedValue("Locationless (Reverse) Cache", GeocacheType.LOCLESS);
        setMappedValue("Locationless Cache", GeocacheType.LOCLESS);
        setMappedValue("Locationless", GeocacheType.LOCLESS);
        setMappedValue("Benchmark", GeocacheType.BENCH);
        setMappedValue("Benchmark Cache", GeocacheType.BENCH);
        // OTHER comes only from these two labels. UNKNOWN, set below, is the default value.
        setMappedValue("Other", GeocacheType.OTHER);
        setMappedValue("Other Cache", GeocacheType.OTHER);
    }

    @Override
    protected GeocacheType getDefaultValue() {
        return GeocacheType.UNKNOWN;
    }
}
