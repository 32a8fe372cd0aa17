/*
 * Table event handlers that let chosen columns be drawn with an image taken from the row's data
 * instead of the default foreground. The configurer decides which columns are custom-drawn. The
 * erase handler suppresses default foreground painting for those columns. The paint handler then
 * draws the image that the row's ImageArray data holds for that column.
 */
package garleno.common.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TableItem;

public class CustomDrawingSupport {

	private ICustomDrawingConfigurer configurer;

	public CustomDrawingSupport() {
		this(null);
	}

	public CustomDrawingSupport(ICustomDrawingConfigurer configurer) {
		this.configurer = configurer;
	}

	public ICustomDrawingConfigurer getConfigurer() {
		return configurer;
	}

	public void setConfigurer(ICustomDrawingConfigurer configurer) {
		this.configurer = configurer;
	}

	/**
	 * With no configurer set, no column is custom-drawn.
	 */
	protected boolean isCustomDrawn(int column) {
		if (configurer != null) {
			return configurer.isCustomDrawn(column);
		}
		return false;
	}

	public void handleEventMeasureItem(Event event) {
		/* ignored */
	}

	public void handleEventEraseItem(Event event) {
		if (isCustomDrawn(event.index)) {
			// Clearing the FOREGROUND bit stops SWT from drawing the item's own text and image in
			// this column, leaving the space for the paint handler.
			event.detail &= ~SWT.FOREGROUND;
		}
	}

	public void handleEventPaintItem(Event event) {
		if (isCustomDrawn(event.index)) {

			TableItem item = (TableItem) event.item;
			Image image = getCustomImage(item, event.index);

			if (image != null) {

				Rectangle rect = item.getBounds(event.index);

				// Paint the image
				int imgHeight = image.getImageData().height;
				int xOffset = 4;
				// Centres the image vertically: a 20-pixel row and a 16-pixel image give an offset
				// of 2, and a taller image is clamped to 0 so it sits at the top.
				int yOffset = Math.max(0, (rect.height - imgHeight) / 2);
				event.gc.drawImage(image, rect.x + xOffset, rect.y + yOffset);
			}
		}
	}

	/**
	 * Only rows whose data is an ImageArray yield an image; for any other row, nothing is drawn.
	 */
	private Image getCustomImage(TableItem item, int index) {
		Object data = item.getData();
		if (data instanceof ImageArray) {
			return ((ImageArray) data).getImage(index);
		}

		return null;
	}
}
