/*
 * Action arguments that carry only the name of the file to read; the name may be null.
 */
package garleno.common.data.files;

import garleno.common.actions.ActionArgs;

@SuppressWarnings("serial")
public class ReadFileArgs extends ActionArgs
{
    private String filename;
    
    public ReadFileArgs(String filename)
    {
        this.filename = filename;
    }
    
    public String getFilename()
    {
        return filename;
    }
}
