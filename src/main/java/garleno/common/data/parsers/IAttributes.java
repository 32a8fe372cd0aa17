/*
 * Read access to an element's attributes: how many there are, and a value by name.
 */
package garleno.common.data.parsers;

/**
 * Element attributes.
 * 
 */
public interface IAttributes
{
    int getAttributeCount();
        
    String getAttributeValue(String attr);         
}
