/*
 * Maps cache-size text to GeocacheSize through StringValueMapper, with OTHER as the default value.
 * DefaultOutputGeocacheSizeMapper covers the reverse direction with a coarser table.
 */
package garleno.common.geocaching;

import garleno.common.data.StringValueMapper;

public class DefaultGeocacheSizeMapper extends StringValueMapper<GeocacheSize> implements IInputGeocacheSizeMapper {

    public DefaultGeocacheSizeMapper() {
        super(false);
    }

    @Override
    protected void initialize() {
        setMappedValue("None", GeocacheSize.NONE);
        // "Virtual" is read as NONE, the same as "None". NONE has no entry in
        // DefaultOutputGeocacheSizeMapper's table.
        setMappedValue("Virtual", GeocacheSize.NONE);
        setMappedValue("Nano", GeocacheSize.NANO);
        setMappedValue("Micro", GeocacheSize.MICRO);
        setMappedValue("Small", GeocacheSize.SMALL);
        setMappedValue("Regular", GeocacheSize.REGULAR);
        setMappedValue("Large", GeocacheSize.LARGE);
        setMappedValue("XLarge", GeocacheSize.XLARGE);
        setMappedValue("Other", GeocacheSize.OTHER);
        setMappedValue("Not chosen", GeocacheSize.NOTCHOSEN);
    }

    @Override
    protected GeocacheSize getDefaultValue() {
        return GeocacheSize.OTHER;
    }
}
