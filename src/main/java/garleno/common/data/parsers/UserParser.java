package garleno.common.data.parsers;

import garleno.common.data.DataReaderContext;

/**
 * Base of the user parsers: empty handlers for every parser event, access to the parser context
 * that is active while the parser runs, and conversion of the values that JSON (Number, Boolean,
 * String) and XML (String) deliver.
 * 
 */
public abstract class UserParser implements IUserParser
{
    protected final DataReaderContext readerContext;
    
    /**
     * Set by the parser when this parser becomes active.
     */
    private IParserContext parserContext;
    
    public UserParser(DataReaderContext readerContext)
    {
        this.readerContext = readerContext;
    }
    
    @Override
    public void setParserContext(IParserContext parserContext)
    {
        this.parserContext = parserContext;
    }
    
    @Override
    public void startProcessing()
    {
    }
    
    @Override
    public void stopProcessing()
    {
    }
    
    @Override
    public void startElement(String name)
    {
    }
    
    @Override
    public void startElement(String name, String namespace, String uri, IAttributes attrs)
    {
    }
    
    @Override
    public void endElement(String name)
    {
    }
    
    @Override
    public void value(String name, Object value, IAttributes attrs)
    {
    }
    
    @Override
    public void value(Object value)
    {
    }
    
    /**
     * The parser takes effect for the element (XML) or object/array (JSON) being started.
     */
    protected void installParser(IUserParser parser)
    {
        // Valid only while this parser is active. Before setParserContext, parserContext is null.
        parserContext.installParser(parser);
    }
    
    /**
     * Attributes of the innermost open element; always empty for JSON.
     */
    protected IAttributes getCurrentElementAttrs()
    {
        return parserContext.getCurrentElementAttrs();
    }
    
    /**
     * Null stays null; numbers and booleans give their text.
     */
    protected String getValueAsString(Object value)
    {
        return (value != null) ? value.toString() : null;
    }
    
    /**
     * A number or a numeric text; a boolean gives 1 or 0. Null, blank text and bad input give
     * null.
     */
    protected Double getValueAsDouble(Object value, boolean nullOnError)
    {
        try
        {
            if (value instanceof Number)
            {
                // Long values beyond 2^53 lose precision here.
                return ((Number)value).doubleValue();
            }
            if (value instanceof Boolean)
            {
                return ((Boolean)value) ? 1.0 : 0.0;
            }
            if (value instanceof String)
            {
                // Trimmed so that spaces around XML text still parse. Blank text throws and gives
                // null.
                return Double.valueOf(((String)value).trim());
            }
        }
        catch (NumberFormatException e)
        {
            // handled below
        }
        // Other types, such as JSON arrays or objects, give null.
        return null;
    }
    
    /**
     * As getValueAsDouble; a fraction is cut to its integer part.
     */
    protected Integer getValueAsInt(Object value, boolean nullOnError)
    {
        if (value instanceof String)
        {
            try
            {
                // Text like "7.9" fails here and goes through getValueAsDouble, giving 7.
                return Integer.valueOf(((String)value).trim());
            }
            catch (NumberFormatException e)
            {
                // try as a decimal number below
            }
        }
        Double d = getValueAsDouble(value, nullOnError);
        // intValue cuts toward zero and clamps outside the int range. E.g. -2.7 gives -2, and 1e12
        // gives 2147483647.
        return (d != null) ? Integer.valueOf(d.intValue()) : null;
    }
    
    /**
     * A boolean, "true"/"false" in any case, "1"/"0", or a number (non-zero is true).
     */
    protected Boolean getValueAsBoolean(Object value, boolean nullOnError)
    {
        if (value instanceof Boolean)
        {
            return (Boolean)value;
        }
        if (value instanceof Number)
        {
            // NaN is not zero, so it gives true.
            return ((Number)value).doubleValue() != 0;
        }
        if (value instanceof String)
        {
            String s = ((String)value).trim();
            if ("true".equalsIgnoreCase(s) || "1".equals(s))
            {
                return Boolean.TRUE;
            }
            if ("false".equalsIgnoreCase(s) || "0".equals(s))
            {
                return Boolean.FALSE;
            }
        }
        // Other text, such as "yes" or "2", gives null, as does null input.
        return null;
    }
}
