/*
 * Turns json-simple's streaming ContentHandler events into IUserParser callbacks and lets a user
 * parser pass nested objects and arrays to sub-parsers. Each active parser has a ParserState with
 * its recent tokens, nesting depth and a stack of open entry names, and the states of outer
 * parsers wait on the parsers stack. A parser given to installParser waits in nextParser, takes
 * over at the next object or array start, and is popped once its own nesting returns to zero. Each
 * callback returns continueParsing, so abort stops json-simple after the current event.
 */
package garleno.common.data.parsers;

import java.io.IOException;
import java.util.Stack;

import org.json.simple.parser.ContentHandler;
import org.json.simple.parser.ParseException;

/**
 * JSON parser implementation. Uses simple JSON.
 * 
 */
public class JsonParserImpl implements ContentHandler, IParserContext
{
    /**
     * Only START_OBJECT, START_ARRAY and END_OBJECT are tested, to spot objects that are elements
     * of an array.
     */
    private enum ParserToken { NONE, START_OBJECT, END_OBJECT, START_OBJECT_ENTRY, END_OBJECT_ENTRY, START_ARRAY, END_ARRAY, VALUE };
    
    /**
     * JSON has no attributes, so one shared instance reports a count of zero and null for any
     * name.
     */
    private static final IAttributes EMPTY_ATTRS = new IAttributes()
    {
        @Override
        public int getAttributeCount()
        {
            return 0;
        }

        @Override
        public String getAttributeValue(String attrName)
        {
            return null;
        }
    };
    
    private class ParserState
    {
        private IUserParser userParser;
        private ParserToken currentToken;
        private ParserToken lastToken;
        /**
         * Nesting counts include the object or array that handed control to this parser, so it is
         * popped at the matching close.
         */
        private int nestedObjects;
        private int nestedArrays;
        /**
         * Open object entry names; the top names a primitive value, and an empty stack marks an
         * array element.
         */
        private Stack<String> names;        

        ParserState(IUserParser userParser)
        {
            this.userParser = userParser;
            this.currentToken = ParserToken.NONE;
            this.lastToken = ParserToken.NONE;
            this.nestedObjects = 0;
            this.nestedArrays = 0;
            this.names = new Stack<String>();
        }
        
        private void initToken(ParserState currentParser)
        {
            if (currentParser != null)
            {
                currentToken = currentParser.currentToken;
            }
        }
    }

    private Stack<ParserState> parsers;
    /**
     * Starts as a placeholder state with a null user parser, which sits at the bottom of the
     * parsers stack.
     */
    private ParserState currentParser;    
    private boolean continueParsing;

    /**
     * Depth of the structure being skipped; 0 means events reach the current user parser.
     */
    private int skip;
    
    /**
     * If installParser is called twice before the next structure starts, the second parser
     * replaces the first.
     */
    private ParserState nextParser;    
    
    public JsonParserImpl()
    {
        this.parsers = new Stack<ParserState>();
        this.currentParser = new ParserState(null);
        this.nextParser = null;
        this.continueParsing = true;
        this.skip = 0;
    }
    
    public JsonParserImpl(IUserParser userParser)
    {
        this();
        installParser(userParser);
    }
    
    @Override
    public void installParser(IUserParser parser) throws IllegalArgumentException
    {
        if (parser == null)
        {
            throw new IllegalArgumentException("NULL parser.");
        }
        
        // The switch is deferred: called from startElement, the new parser receives that entry's
        // object or array value.
        nextParser = new ParserState(parser);        
    }
    
    @Override
    public void abort()
    {
        // json-simple stops once a callback returns false; endJSON then skips its balance check.
        continueParsing = false;
    }
    
    private void setToken(ParserToken token)
    {
        currentParser.lastToken = currentParser.currentToken;
        currentParser.currentToken = token;
    }
    
    private void startSubElementImpl()
    {
        if (skip > 0)
        {
            // Inside a skipped structure every nested start only deepens the skip, even if a
            // parser is waiting.
            skip++;
            return;
        }
        
        if (nextParser == null)
        {
            // Skip sub-elements without installed parser.            
            skip = 1;
            
            // Objects nested directly in an array (or following another object) stay with the current parser.
            if (currentParser.currentToken == ParserToken.START_OBJECT &&
                    (currentParser.lastToken == ParserToken.START_ARRAY || currentParser.lastToken == ParserToken.END_OBJECT))
            {
                skip = 0;
            }
            return;
        }
        
        // Without copying the token, the first object of an array handed to a new parser would
        // find a lastToken of NONE and be skipped. For example, with [{"a":1}] the copy sets
        // currentToken to START_ARRAY, so startObject leaves last START_ARRAY and current
        // START_OBJECT.
        nextParser.initToken(currentParser);
        
        nextParser.userParser.setParserContext(this);
        // The outer state is saved before the switch, so endSubElementImpl can restore it.
        parsers.push(currentParser);
        currentParser = nextParser;
        nextParser = null;
        skip = 0;
    }
    
    private void endSubElementImpl() throws IllegalStateException
    {
        if (skip > 0)
        {
            skip--;
        }
            
        // Counts hit zero only at the close of the structure that made this parser current. For
        // example, in {"a":{"b":1}} with nothing installed for "a", the inner close leaves
        // nestedObjects at 1, and the outer close takes it to 0 and pops.
        if (currentParser.nestedObjects <= 0 && currentParser.nestedArrays <= 0)
        {            
            if (parsers.size() == 0)
            {
                // Reached when the placeholder state itself would be closed, such as a top-level
                // object read when no parser was ever installed.
                throw new IllegalStateException("NULL parser.");
            }
            
            currentParser = parsers.pop();
            
            // The restored parser resumes with no pending skip.
            skip = 0;            
        }
    }
        
    @Override
    public void startJSON() throws ParseException, IOException
    {
    }
    
    @Override
    public void endJSON() throws ParseException, IOException, IllegalStateException
    {
        if (continueParsing && parsers.size() > 0)
        {
            // Unless parsing was aborted, every sub-parser must have been popped by the end of the
            // document.
            throw new IllegalStateException("Invalid JSON document.");
        }
    }

    @Override
    public boolean startObject() throws ParseException, IOException, IllegalStateException
    {
        setToken(ParserToken.START_OBJECT);
        startSubElementImpl();
        // Counted on the state that is current after any switch, so a handed-off object belongs to
        // the new parser.
        currentParser.nestedObjects++;
        
        if (skip == 0)
        {
            // startProcessing and stopProcessing bracket each object that is not skipped,
            // including each object in an array; arrays themselves get no such calls.
            currentParser.userParser.startProcessing();
        }
        
        return continueParsing;
    }

    @Override
    public boolean endObject() throws ParseException, IOException, IllegalStateException
    {
        // Recording END_OBJECT lets the next object in the same array count as an array element
        // rather than be skipped.
        setToken(ParserToken.END_OBJECT);
        if (skip == 0)
        {
            currentParser.userParser.stopProcessing();
        }
        currentParser.nestedObjects--;        
        endSubElementImpl();
        return continueParsing;
    }

    @Override
    public boolean startObjectEntry(String name) throws ParseException, IOException, IllegalStateException
    {
        setToken(ParserToken.START_OBJECT_ENTRY);
        if (skip == 0)
        {
            // Names are pushed and popped only when skip is 0; skip changes only at object and
            // array boundaries inside an entry, so each push has a matching pop.
            currentParser.names.push(name);
            currentParser.userParser.startElement(name);
        }
        
        return continueParsing;
    }

    @Override
    public boolean endObjectEntry() throws ParseException, IOException, IllegalStateException
    {
        setToken(ParserToken.END_OBJECT_ENTRY);
        if (skip == 0)
        {
            currentParser.userParser.endElement(currentParser.names.pop());
        }
        
        return continueParsing;
    }

    @Override
    public boolean startArray() throws ParseException, IOException, IllegalStateException
    {
        setToken(ParserToken.START_ARRAY);
        
        startSubElementImpl();
        currentParser.nestedArrays++;
        
        return continueParsing;
    }

    @Override
    public boolean endArray() throws ParseException, IOException, IllegalStateException
    {
        setToken(ParserToken.END_ARRAY);
        
        // Decremented before endSubElementImpl so that the pop check sees the level that has just
        // closed.
        currentParser.nestedArrays--;        
        endSubElementImpl();
        return continueParsing;
    }

    @Override
    public boolean primitive(Object value) throws ParseException, IOException, IllegalStateException
    {
        setToken(ParserToken.VALUE);
        
        if (skip == 0)
        {
            // An empty name stack means an array element, or a value with no entry open, so the
            // bare value callback is used.
            if (currentParser.names.size() == 0)
            {
                // Array
                currentParser.userParser.value(value);
            }
            else
            {            
                // Object
                currentParser.userParser.value(currentParser.names.peek(), value, EMPTY_ATTRS);
            }
        }
        
        return continueParsing;
    }
    
    @Override
    public IAttributes getCurrentElementAttrs()
    {
        return EMPTY_ATTRS;
    }
}
