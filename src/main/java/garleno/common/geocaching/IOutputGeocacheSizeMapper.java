/*
 * Maps a cache size to an output string through the value-mapper contract.
 */
package garleno.common.geocaching;

import garleno.common.data.IValueMapper;

public interface IOutputGeocacheSizeMapper extends IValueMapper<GeocacheSize, String> {
}
