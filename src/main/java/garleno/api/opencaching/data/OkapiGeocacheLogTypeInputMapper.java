/*
 * Translates OKAPI log type names into GeocacheLogType values, covering five names, with
 * WRITE_NOTE as the default value.
 */
package garleno.api.opencaching.data;

import garleno.common.data.StringValueMapper;
import garleno.common.geocaching.GeocacheLogType;

public class OkapiGeocacheLogTypeInputMapper extends StringValueMapper<GeocacheLogType> {

    public OkapiGeocacheLogTypeInputMapper() {
        super(false);
    }

    @Override
    protected void initialize() {
        setMappedValue("Found it", GeocacheLogType.FOUND_IT);
        setMappedValue("Didn't find it", GeocacheLogType.DNF);
        setMappedValue("Comment", GeocacheLogType.WRITE_NOTE);
        setMappedValue("Will attend", GeocacheLogType.WILL_ATTEND);
        setMappedValue("Attended", GeocacheLogType.ATTENDED);
    }

    @Override
    protected GeocacheLogType getDefaultValue() {
        // Returned for names that have no entry, so an unknown OKAPI log type is treated as a note
        // rather than as no type at all.
        return GeocacheLogType.WRITE_NOTE;
    }
}
