/*
 * Wraps the SWT file dialog. getFiles turns dot-prefixed extensions into "*" filters, opens the
 * dialog, and builds full paths from the chosen folder and file names, adding the selected
 * filter's extension where it is missing. getFile takes the first path. The two fixed helpers open
 * or save database files with a ".db" filter, and the save helper asks before overwriting.
 */
package garleno.common.ui;

import java.io.File;

import org.beltelin.utils.AssertUtils;
import org.beltelin.utils.FileUtils;
import org.beltelin.utils.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

public final class FileDialogUtils {

	public static String[] getFiles(Shell shell, int style, String[] names, String[] exts, String path) {
		AssertUtils.notNull(names, "File descriptions array");
		AssertUtils.notNull(exts, "File extensions array");

		String filters[] = new String[exts.length];
		for (int i = 0; i < exts.length; i++) {

			// Each extension must start with a dot, so ".db" becomes the filter "*.db", while "db"
			// throws IllegalArgumentException.
			if (!StringUtils.startsWith(exts[i], ".")) {
				throw new IllegalArgumentException("Invalid file extension.");
			}

			filters[i] = "*" + exts[i];
		}

		FileDialog dlg = new FileDialog(shell, style);
		dlg.setFilterNames(names);
		dlg.setFilterExtensions(filters);
		dlg.setFilterPath(path);

		// open returns null when the user cancels, and the method then falls through to return
		// null.
		if (dlg.open() != null) {

			String[] files = dlg.getFileNames();

			if (files != null && files.length > 0) {
				String filterPath = dlg.getFilterPath();

				String[] filenames = new String[files.length];
				int filterIndex = dlg.getFilterIndex();
				String filterExt = null;
				// The selected filter's extension is appended to names lacking it, so "data"
				// becomes "data.db". The "All files" filter ".*" appends nothing.
				if (filterIndex >= 0 && filterIndex < exts.length && !".*".equals(exts[filterIndex])) {
					filterExt = exts[filterIndex];
				}

				for (int i = 0; i < files.length; i++) {

					String file = files[i];
					if (StringUtils.notEmpty(filterExt) && !StringUtils.endsWith(file, filterExt)) {
						file += filterExt;
					}

					// For example, the folder "/home/u" and the name "data.db" give
					// "/home/u/data.db", joined with the platform separator.
					filenames[i] = filterPath + File.separatorChar + file;
				}

				return filenames;
			}
		}

		return null;
	}

	public static String getFile(Shell shell, int style, String[] names, String[] exts, String path) {
		String[] filenames = getFiles(shell, style, names, exts, path);
		if (filenames != null && filenames.length > 0) {
			return filenames[0];
		}

		return null;
	}

	/**
	 * Loops until the user cancels (returning null), picks a file that does not exist, or confirms
	 * replacing an existing one; declining the confirmation reopens the dialog.
	 */
	public static String getFilenameToSave() {
		int style = SWT.SAVE;
		String[] names = new String[] { "Baza danych GarleNo (*.db)" };
		String[] exts = new String[] { ".db" };

		while (true) {
			String filename = getFile(DisplayUtils.getShell(), style, names, exts, null);

			if (filename == null) {
				return null;
			}

			if (!FileUtils.fileExists(filename)) {
				return filename;
			}

			String msg = String.format("Czy zast\u0105pi\u0107 istniej\u0105cy plik '%s' ?", filename);
			if (DialogUtils.showConfirm(msg)) {
				return filename;
			}
		}
	}

	/**
	 * Allows several files to be chosen and returns null on cancel.
	 */
	public static String[] getFilenamesToOpen() {
		int style = SWT.OPEN | SWT.MULTI;
		String[] names = new String[] { "Baza danych GarleNo (*.db)" };
		String[] exts = new String[] { ".db" };

		return getFiles(DisplayUtils.getShell(), style, names, exts, null);
	}
}
