/*
 * Builds a lookup from log-type text to GeocacheLogType by filling a StringValueMapper with text
 * and value pairs in initialize, with WRITE_NOTE as its default value. The table is many-to-one:
 * "Didn't find it" and "DNF" both give DNF.
 */
package garleno.common.geocaching;

import garleno.common.data.StringValueMapper;

public class DefaultGeocacheLogTypeMapper extends StringValueMapper<GeocacheLogType> {

    public DefaultGeocacheLogTypeMapper() {
        super(false);
    }

    @Override
    protected void initialize() {
        setMappedValue("Found it", GeocacheLogType.FOUND_IT);
        setMappedValue("Didn't find it", GeocacheLogType.DNF);
        setMappedValue("DNF", GeocacheLogType.DNF);
        setMappedValue("Write note", GeocacheLogType.WRITE_NOTE);
        setMappedValue("Will Attend", GeocacheLogType.WILL_ATTEND);
        setMappedValue("Attended", GeocacheLogType.ATTENDED);
        setMappedValue("Needs Archived", GeocacheLogType.NEEDS_ARCH);
        setMappedValue("Needs Maintenance", GeocacheLogType.NEEDS_MAINT);
        setMappedValue("Owner Maintenance", GeocacheLogType.OWNER_MAINT);
        setMappedValue("Webcam Photo Taken", GeocacheLogType.WEBCAM_PHOTO_TAKEN);
        setMappedValue("Unattempted", GeocacheLogType.UNATTEMPTED);
        setMappedValue("Enable Listing", GeocacheLogType.ENABLE_LISTING);
        setMappedValue("Disable Listing", GeocacheLogType.DISABLE_LISTING);
        // GeocacheLogType has no separate temporary-disable constant, so this wording folds into
        // DISABLE_LISTING along with "Disable Listing".
        setMappedValue("Temporarily Disable Listing", GeocacheLogType.DISABLE_LISTING);
    }

    @Override
    protected GeocacheLogType getDefaultValue() {
        return GeocacheLogType.WRITE_NOTE;
    }
}
