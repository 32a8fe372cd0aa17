/*
 * Holds an XML element name and namespace together with the factory that builds a parser for them;
 * DataParserService ignores an entry if any of the three is null.
 */
package garleno.common.data.parsers;

/**
 * Maps data parser to element name, namespace, etc.
 * 
 */
public class DataParserMeta
{
    private String element;
    private String namespace;
    private IUserParserFactory factory;
            
    public DataParserMeta(String element, String namespace, IUserParserFactory factory)
    {
        this.element = element;
        this.namespace = namespace;
        this.factory = factory;
    }
            
    public String getElement()
    {
        return element;
    }
    
    public String getNamespace()
    {
        return namespace;
    }
    
    public IUserParserFactory getFactory()
    {
        return factory;
    }            
}
