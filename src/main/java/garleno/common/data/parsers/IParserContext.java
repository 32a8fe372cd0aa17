/*
 * Services a running parser gives user parsers: installing a parser, reading current attributes,
 * and aborting.
 */
package garleno.common.data.parsers;

/**
 * Parser context.
 * 
 */
public interface IParserContext
{
    void installParser(IUserParser parser);    
    
    IAttributes getCurrentElementAttrs();
    
    void abort();
}
