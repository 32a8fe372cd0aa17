package garleno.common.ui;

import org.eclipse.swt.graphics.Image;

/**
 * Images of a table row by column position, kept as the row's data for custom drawing. The images
 * are shared and not disposed here.
 */
public class ImageArray {

	private final Image[] images;

	public ImageArray(int size) {
		// The size is fixed here. setImage outside 0..size-1 throws
		// ArrayIndexOutOfBoundsException, while getImage returns null.
		images = new Image[size];
	}

	public void setImage(int index, Image image) {
		images[index] = image;
	}

	/**
	 * Null when no image is set or the position is outside the array.
	 */
	public Image getImage(int index) {
		if (index >= 0 && index < images.length) {
			return images[index];
		}
		return null;
	}
}
