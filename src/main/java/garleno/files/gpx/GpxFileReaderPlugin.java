/*
 * Declares a reader for files of the gpx kind on top of GenericFileReaderPlugin, supplying its
 * name, progress-task label, file metadata and a concurrency context; the lifecycle hooks do
 * nothing.
 */
package garleno.files.gpx;

import garleno.common.data.files.FileReaderMeta;
import garleno.common.data.files.GenericFileReaderPlugin;
import garleno.common.plugins.ConcurrencyContext;
import garleno.common.plugins.IConcurrencyContext;

/**
 * GPX file reader plugin.
 */
public class GpxFileReaderPlugin extends GenericFileReaderPlugin {

	/** GPX file meta-data. */
	private static final FileReaderMeta metaGPX = new FileReaderMeta("gpx", "GPX File");

	/**
	 * Static, so every instance of this plugin returns the same context object.
	 */
	private static final IConcurrencyContext cc = new ConcurrencyContext(1, 0);

	@Override
	public void initialize() {
		// do nothing
	}

	@Override
	public void shutdown() {
		// do nothing
	}

	@Override
	public String getName() {
		return "GPX File Reader Plugin";
	}

	@Override
	public String getTaskName() {
		return "Reading GPX file...";
	}

	@Override
	public IConcurrencyContext getConcurrencyContext() {
		return cc;
	}

	@Override
	public FileReaderMeta[] getFileReaderMeta() {
		return new FileReaderMeta[] {metaGPX};
	}
}
