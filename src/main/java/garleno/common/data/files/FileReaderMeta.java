package garleno.common.data.files;

/**
 * Data model: file reader meta. 
 * Used for documenting what files can be read by plugin.
 * 
 */
public class FileReaderMeta
{
    /**
     * Matched case-insensitively against the file extension without its dot, e.g. "gpx".
     */
    private String extension;
    private String name;
    private String group;
        
    /**
     * Meta without a group; getGroup then returns null.
     */
    public FileReaderMeta(String extension, String name)
    {
        this(extension, name, null);
    }
    
    public FileReaderMeta(String extension, String name, String group)
    {
        this.extension = extension;
        this.name = name;
        this.group = group;
    }
    
    public String getName()
    {
        return name;
    }
    
    public String getExtension()
    {
        return extension;
    }    
    
    public String getGroup()
    {
        return group;
    }
}
