/*
 * Does the reverse of the input mapper: it turns a GeocacheLogType into its OKAPI name, using the
 * same five types and strings.
 */
package garleno.api.opencaching.data;

import garleno.common.data.AbstractValueMapper;
import garleno.common.geocaching.GeocacheLogType;

public class OkapiGeocacheLogTypeMapper extends AbstractValueMapper<GeocacheLogType, String> {

    @Override
    protected void initialize() {
        setMappedValue(GeocacheLogType.FOUND_IT, "Found it");
        setMappedValue(GeocacheLogType.DNF, "Didn't find it");
        setMappedValue(GeocacheLogType.WRITE_NOTE, "Comment");
        setMappedValue(GeocacheLogType.WILL_ATTEND, "Will attend");
        setMappedValue(GeocacheLogType.ATTENDED, "Attended");
    }

    @Override
    protected String getDefaultValue() {
        // Any other log type yields null, so callers must check the result before sending it.
        return null;
    }
}
