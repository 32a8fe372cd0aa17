/*
 * Adds OKAPI-specific names to the default geocache type table. Each type is registered under two
 * spellings, short and long or with and without punctuation, so either form from the service
 * resolves.
 */
package garleno.api.opencaching.data;

import garleno.common.geocaching.DefaultGeocacheTypeMapper;
import garleno.common.geocaching.GeocacheType;

public class OkapiGeocacheTypeMapper extends DefaultGeocacheTypeMapper {

	@Override
	protected void initialize() {
		// The default entries are loaded first, so these additions are layered on top of them.
		super.initialize();
		setMappedValue("Quiz", GeocacheType.QUIZ);
		setMappedValue("Quiz Cache", GeocacheType.QUIZ);
		setMappedValue("Moving", GeocacheType.MOVING);
		setMappedValue("Moving Cache", GeocacheType.MOVING);
		setMappedValue("Own", GeocacheType.OWN);
		setMappedValue("Own Cache", GeocacheType.OWN);
		setMappedValue("Drive-In", GeocacheType.DRIVEIN);
		setMappedValue("Drive In", GeocacheType.DRIVEIN);
		setMappedValue("Math/Physics", GeocacheType.MATH);
		setMappedValue("Math Physics", GeocacheType.MATH);
	}
}
