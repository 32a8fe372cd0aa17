/*
 * Builds a new user parser bound to a reader context; DataParserService calls this on every
 * lookup.
 */
package garleno.common.data.parsers;

import garleno.common.data.DataReaderContext;

/**
 * User parser factory.
 * 
 */
public interface IUserParserFactory
{
    UserParser createUserParser(DataReaderContext readerContext);
}
