/*
 * Maps an input string to a cache type through the value-mapper contract.
 */
package garleno.common.geocaching;

import garleno.common.data.IValueMapper;

public interface IInputGeocacheTypeMapper extends IValueMapper<String, GeocacheType> {
}
