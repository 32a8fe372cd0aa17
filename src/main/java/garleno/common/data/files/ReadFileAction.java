/*
 * Action that passes its read arguments to the plugin it is executed with, by calling that
 * plugin's readFile.
 */
package garleno.common.data.files;

import garleno.common.actions.IActionContext;
import garleno.common.plugins.IPlugin;
import garleno.common.plugins.IPluginAction;

/**
 * Action executed for file reader plugin.
 * 
 */
public class ReadFileAction implements IPluginAction
{
    private ReadFileArgs args;
            
    public ReadFileAction(ReadFileArgs args)
    {
        this.args = args;
    }
            
    @Override
    public void execute(IPlugin plugin, IActionContext context)
    {
        // A null plugin, or a plugin that is not a file reader, is ignored without error.
        if (plugin instanceof IFileReaderAsyncPlugin)
        {
            ((IFileReaderAsyncPlugin)plugin).readFile(context, args);
        }
    }
}
