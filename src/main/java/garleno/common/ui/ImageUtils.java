package garleno.common.ui;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;

/**
 * Derived fonts and images. The caller owns and disposes what these return.
 */
public final class ImageUtils {

	private ImageUtils() {
	}

	/**
	 * A new font of the same face and height as the given one, in the given style (SWT.BOLD, ...).
	 */
	public static Font createFontLike(Font font, int style) {
		FontData[] data = font.getFontData();
		for (FontData fd : data) {
			// The style replaces the old one rather than adding to it, so SWT.BOLD on an italic
			// font gives a plain bold font.
			fd.setStyle(style);
		}
		return new Font(font.getDevice(), data);
	}

	/**
	 * A new image scaled to width x height (transparency kept); the source is disposed when asked.
	 */
	public static Image resizeImage(Image image, int width, int height, boolean disposeSource) {
		ImageData data = image.getImageData().scaledTo(width, height);
		Image result = new Image(image.getDevice(), data);
		if (disposeSource) {
			// The source is disposed only after the new image exists, since its data was read
			// first.
			image.dispose();
		}
		return result;
	}
}
