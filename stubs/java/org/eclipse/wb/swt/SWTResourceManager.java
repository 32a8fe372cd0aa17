package org.eclipse.wb.swt;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.widgets.Display;

/**
 * STAND-IN, not the original: a small replacement for WindowBuilder's
 * org.eclipse.wb.swt.SWTResourceManager, which no Maven registry serves. It has only the members
 * this program calls. Images, fonts and cursors are created once per key, cached and shared (callers
 * must not dispose them); {@link #dispose()} frees them all at exit. An image whose resource is
 * missing or unreadable is a blank, transparent 16x16 image, never null.
 */
public final class SWTResourceManager {

	private static final int MISSING_IMAGE_SIZE = 16;

	private static final Map<String, Image> images = new HashMap<>();
	private static final Map<String, Font> fonts = new HashMap<>();
	private static final Map<Integer, Cursor> cursors = new HashMap<>();

	private SWTResourceManager() {
	}

	private static Display getDisplay() {
		return Display.getDefault();
	}

	/**
	 * A system color (SWT.COLOR_*); system colors belong to the display and need no disposing.
	 */
	public static Color getColor(int systemColorID) {
		return getDisplay().getSystemColor(systemColorID);
	}

	/**
	 * The image of the class resource at path (e.g. "/images/logo_64.png").
	 */
	public static synchronized Image getImage(Class<?> clazz, String path) {
		String key = clazz.getName() + '|' + path;
		Image image = images.get(key);
		if (image == null || image.isDisposed()) {
			image = createImage(clazz, path);
			images.put(key, image);
		}
		return image;
	}

	private static Image createImage(Class<?> clazz, String path) {
		try (InputStream stream = clazz.getResourceAsStream(path)) {
			if (stream != null) {
				return new Image(getDisplay(), new ImageData(stream));
			}
		} catch (IOException | RuntimeException e) {
			// falls through to the blank image
		}
		// A missing image here is blank and transparent, 16x16. WindowBuilder's own class draws a
		// small red square instead.
		ImageData data = new ImageData(MISSING_IMAGE_SIZE, MISSING_IMAGE_SIZE, 24,
				new PaletteData(0xFF0000, 0xFF00, 0xFF));
		data.alphaData = new byte[MISSING_IMAGE_SIZE * MISSING_IMAGE_SIZE];
		return new Image(getDisplay(), data);
	}

	public static synchronized Font getFont(String name, int size, int style) {
		String key = name + '|' + size + '|' + style;
		Font font = fonts.get(key);
		if (font == null || font.isDisposed()) {
			font = new Font(getDisplay(), new FontData(name, size, style));
			fonts.put(key, font);
		}
		return font;
	}

	/**
	 * A cursor of the given SWT.CURSOR_* id.
	 */
	public static synchronized Cursor getCursor(int id) {
		Cursor cursor = cursors.get(id);
		if (cursor == null || cursor.isDisposed()) {
			cursor = new Cursor(getDisplay(), id);
			cursors.put(id, cursor);
		}
		return cursor;
	}

	/**
	 * Disposes every cached image, font and cursor.
	 */
	public static synchronized void dispose() {
		for (Image image : images.values()) {
			image.dispose();
		}
		images.clear();
		for (Font font : fonts.values()) {
			font.dispose();
		}
		fonts.clear();
		for (Cursor cursor : cursors.values()) {
			cursor.dispose();
		}
		cursors.clear();
	}
}
