/*
 * Plugin contract for file readers: metadata that names the readable extensions, and the call that
 * reads one file.
 */
package garleno.common.data.files;

import garleno.common.actions.IActionContext;
import garleno.common.plugins.IAsyncPlugin;

/**
 * Interface for file readers.
 * 
 */
public interface IFileReaderAsyncPlugin extends IAsyncPlugin
{
    FileReaderMeta[] getFileReaderMeta();
                    
    void readFile(IActionContext ctx, ReadFileArgs args);
}
