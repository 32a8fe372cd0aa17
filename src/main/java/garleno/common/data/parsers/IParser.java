/*
 * Parser contract that sends text or stream input to a user parser's callbacks and fails with
 * ParserException.
 */
package garleno.common.data.parsers;

import java.io.InputStream;

/**
 * Generic parser.
 * 
 */
public interface IParser
{
    void parse(String data, IUserParser parser) throws ParserException;
    
    void parse(InputStream data, IUserParser parser) throws ParserException;
}
