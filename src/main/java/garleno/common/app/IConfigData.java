/*
 * Gives named JSON sections of one config and a request to persist them.
 */
package garleno.common.app;

import org.json.JSONObject;

public interface IConfigData {

    public JSONObject getObject(String key);

    public void save();
}
