/*
 * Table event handlers that work like CustomDrawingSupport but draw the image already set on the
 * item for the column, rather than one taken from the row data. For columns the configurer marks
 * as custom-drawn, default foreground painting is suppressed on erase. The image is then redrawn
 * on paint, inset 4 pixels and centred vertically.
 */
package garleno.common.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TableItem;

public class ItemImageDrawingSupport {

	private ICustomDrawingConfigurer configurer;

	public ItemImageDrawingSupport() {
		this(null);
	}

	public ItemImageDrawingSupport(ICustomDrawingConfigurer configurer) {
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
			// Without clearing FOREGROUND, SWT would also draw the item's own image and text in
			// this column.
			event.detail &= ~SWT.FOREGROUND;
		}
	}

	public void handleEventPaintItem(Event event) {
		if (isCustomDrawn(event.index)) {

			TableItem item = (TableItem) event.item;
			Image image = item.getImage(event.index);

			if (image != null) {

				Rectangle rec = item.getBounds(event.index);

				// Paint the image
				int imgHeight = image.getImageData().height;
				int xOffset = 4;
				// For example, a 24-pixel-high cell and a 16-pixel image give an offset of 4, and
				// an image taller than the cell is pinned to the top.
				int yOffset = Math.max(0, (rec.height - imgHeight) / 2);
				event.gc.drawImage(image, rec.x + xOffset, rec.y + yOffset);
			}
		}
	}
}
