/*
 * Checked exception for parser failures, built either from an underlying cause or from a message.
 */
package garleno.common.data.parsers;

/**
 * Parser exception class.
 * 
 */
public class ParserException extends Exception
{
    private static final long serialVersionUID = -3169271119150219805L;

    public ParserException(Throwable throwable)
    {
        super(throwable);
    }

    public ParserException(String message)
    {
        super(message);
    }
}
