/*
 * Turns GeocacheSize back into text through AbstractValueMapper, with "Other" as the default
 * value. The table is coarser than the input one: NANO is written as "Micro", XLARGE as "Large",
 * and NONE and OTHER have no entry.
 */
package garleno.common.geocaching;

import garleno.common.data.AbstractValueMapper;

public class DefaultOutputGeocacheSizeMapper extends AbstractValueMapper<GeocacheSize, String> implements IOutputGeocacheSizeMapper {

    @Override
    protected void initialize() {
        setMappedValue(GeocacheSize.NANO, "Micro");
        setMappedValue(GeocacheSize.MICRO, "Micro");
        setMappedValue(GeocacheSize.SMALL, "Small");
        setMappedValue(GeocacheSize.REGULAR, "Regular");
        setMappedValue(GeocacheSize.LARGE, "Large");
        setMappedValue(GeocacheSize.XLARGE, "Large");
        setMappedValue(GeocacheSize.NOTCHOSEN, "Not chosen");
    }

    @Override
    protected String getDefaultValue() {
        return "Other";
    }
}
