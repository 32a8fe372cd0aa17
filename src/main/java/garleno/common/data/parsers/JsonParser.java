/*
 * Static helpers that run the json-simple parser over a string or a UTF-8 stream and pass its
 * events, through a JsonParserImpl, to the given user parser. Null arguments, json-simple's
 * ParseException and stream read errors all surface as ParserException.
 */
package garleno.common.data.parsers;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.beltelin.utils.IOUtils;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * JSON parsing utilities.
 * 
 */
public class JsonParser
{
    public static void parse(String data, IUserParser parser) throws ParserException
    {
        if (data != null && parser != null)
        {
            try
            {
                JSONParser jsonParser = new JSONParser();
                // Runtime exceptions from the handler, such as IllegalStateException for
                // unbalanced parser nesting, are not wrapped and reach the caller unchanged.
                jsonParser.parse(data, new JsonParserImpl(parser));
            }
            catch (ParseException e)
            {
                throw new ParserException(e);
            }
        }
        else
        {
            throw new ParserException("Invalid parameters.");
        }
    }

    public static void parse(InputStream data, IUserParser parser) throws ParserException
    {
        if (data != null && parser != null)
        {
            InputStreamReader isr = null;
            try
            {
                // The stream is always decoded as UTF-8, whatever the platform's default charset.
                isr = new InputStreamReader(data, "UTF-8");
                JSONParser jsonParser = new JSONParser();
                jsonParser.parse(isr, new JsonParserImpl(parser));
            }
            catch (ParseException e)
            {
                throw new ParserException(e);
            }
            catch (IOException e)
            {
                throw new ParserException(e);
            }
            finally
            {
                // Closing an InputStreamReader also closes the stream it wraps, so treat the
                // caller's stream as closed after this method.
                IOUtils.close(isr);
            }
        }
        else
        {
            throw new ParserException("Invalid parameters.");
        }
    }
}
