/*
 * Top-level user parser: at each element start it asks DataParserService for a parser registered
 * under that element's name and namespace URI, and installs it if one exists. The first parser
 * found becomes the root parser, so a null root after parsing means no element matched a known
 * format.
 */
package garleno.common.data.parsers;

import garleno.common.data.DataReaderContext;

/**
 * Generic implementation of user data parser.
 * 
 */
public class GenericParser extends UserParser
{
    private UserParser rootParser;
    
    public GenericParser(DataReaderContext readerContext)
    {
        super(readerContext);
        rootParser = null;
    }
    
    public UserParser getRootParser()
    {
        return rootParser;
    }
    
    @Override
    public void startElement(String name, String namespace, String uri, IAttributes attrs)
    {
        // The uri argument, not namespace, serves as the namespace part of the lookup key.
        UserParser parser = DataParserService.getInstance().getParser(name, uri, readerContext);
        if (parser != null)
        {
            installParser(parser);
            
            if (rootParser == null)
            {
                rootParser = parser;
            }
        }
    }
}
