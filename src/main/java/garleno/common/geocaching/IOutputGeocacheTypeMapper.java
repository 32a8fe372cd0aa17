/*
 * Maps a cache type to an output string through the value-mapper contract.
 */
package garleno.common.geocaching;

import garleno.common.data.IValueMapper;

public interface IOutputGeocacheTypeMapper extends IValueMapper<GeocacheType, String> {
}
