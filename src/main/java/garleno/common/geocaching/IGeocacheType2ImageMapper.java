/*
 * Maps a cache type to an SWT image through the shared value-mapper contract.
 */
package garleno.common.geocaching;

import garleno.common.data.IValueMapper;

import org.eclipse.swt.graphics.Image;

public interface IGeocacheType2ImageMapper extends IValueMapper<GeocacheType, Image> {
}
