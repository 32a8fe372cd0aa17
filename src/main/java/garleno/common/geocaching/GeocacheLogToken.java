/*
 * Holds one parsed placeholder: a trimmed name and an optional comma-separated list of key=value
 * params, which the constructor splits into a map. Parse errors surface as ParseException from the
 * constructor, so a built instance always has a non-empty name and well-formed params. For
 * example, " offset = 3 , total=20 " gives offset mapped to "3" and total to "20".
 */
package garleno.common.geocaching;

import java.util.HashMap;
import java.util.Map;

import org.beltelin.data.parsers.ParseAssert;
import org.beltelin.data.parsers.ParseException;
import org.beltelin.utils.AssertUtils;
import org.beltelin.utils.StringUtils;

public class GeocacheLogToken {

    private String name;
    private String params;

    /**
     * A key repeated in the params keeps its last value, because put overwrites.
     */
    private Map<String, String> paramsByName;

    public GeocacheLogToken(String name, String params) throws ParseException {
        this.name = StringUtils.trim(name);
        this.params = StringUtils.trim(params);

        paramsByName = new HashMap<String, String>();

        AssertUtils.notEmpty(this.name, "Token name");

        processParams();
    }

    private void processParams() throws ParseException {
        if(StringUtils.notEmpty(params)) {
            // Empty segments from ",," or a trailing comma are skipped by the empty check in
            // processParam.
            for(String token : params.split(",")) {
                processParam(StringUtils.trim(token));
            }
        }
    }

    private void processParam(String param) throws ParseException {
        if(StringUtils.notEmpty(param)) {
            // "a=b=c" splits into three pieces, and "a=" into one because split drops trailing
            // empty strings. Both fail the two-piece check. "=b" passes it but fails the non-empty
            // key check.
            String[] tokens = param.split("=");

            ParseAssert.check(tokens.length == 2, 1000);

            String key = StringUtils.trim(tokens[0]);
            String value = StringUtils.trim(tokens[1]);

            ParseAssert.notEmpty(key, 1010);
            ParseAssert.notEmpty(value, 1020);

            paramsByName.put(key, value);
        }
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the raw trimmed string. calcPct reuses it to build inner tokens that carry the same
     * params.
     */
    public String getParams() {
        return params;
    }

    public String getParam(String key) {
        if(key != null) {
            return paramsByName.get(key);
        } else {
            return null;
        }
    }

    public String toString() {
        return String.format("%s %s", name, paramsByName);
    }
}
