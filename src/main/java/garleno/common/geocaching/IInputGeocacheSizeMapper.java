/*
 * Maps an input string to a cache size through the value-mapper contract.
 */
package garleno.common.geocaching;

import garleno.common.data.IValueMapper;

public interface IInputGeocacheSizeMapper extends IValueMapper<String, GeocacheSize> {
}
