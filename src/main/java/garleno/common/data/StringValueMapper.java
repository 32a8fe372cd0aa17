/*
 * Maps string keys to values, with an option to ignore case when keys are compared.
 */
package garleno.common.data;

import java.util.Locale;

/**
 * Maps strings to values.
 * 
 * V - type of value.
 */
public abstract class StringValueMapper<V> extends AbstractValueMapper<String, V>
{        
    private boolean caseSensitive;
    
    public StringValueMapper(boolean caseSensitive)
    {
        this.caseSensitive = caseSensitive;
    }
    
    @Override
    protected String transformKey(String key)
    {
        // Locale.ENGLISH makes case folding independent of the default locale; a null key throws
        // NullPointerException only in case-insensitive mode.
        return caseSensitive ? key : key.toUpperCase(Locale.ENGLISH);
    }
    
}
