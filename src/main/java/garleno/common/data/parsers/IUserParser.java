/*
 * Callbacks a user parser receives: its context, start and stop of processing, element starts and
 * ends, and values that are either named with attributes or bare. JsonParserImpl sends a bare
 * value when no entry name is open.
 */
package garleno.common.data.parsers;

/**
 * Handler for parser events.
 * 
 */
public interface IUserParser
{
    void setParserContext(IParserContext parserContext);
            
    void startProcessing();
    
    void stopProcessing();
            
    void startElement(String name);

    void startElement(String name, String namespace, String uri, IAttributes attrs);

    void endElement(String name);

    void value(String name, Object value, IAttributes attrs);

    void value(Object value);    
}
