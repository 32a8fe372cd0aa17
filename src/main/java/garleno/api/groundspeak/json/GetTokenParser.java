/*
 * Parser that fills a GcAuthToken from a token response. It takes access_token, token_type and
 * expires_in and ignores every other field.
 */
package garleno.api.groundspeak.json;

import garleno.api.groundspeak.GcAuthToken;
import garleno.common.data.DataReaderContext;
import garleno.common.data.parsers.IAttributes;
import garleno.common.data.parsers.UserParser;

public class GetTokenParser extends UserParser {

  private GcAuthToken token;

  public GetTokenParser(DataReaderContext readerContext) {
    super(readerContext);
  }

  public GcAuthToken getToken() {
    return token;
  }

  @Override
  public void startProcessing() {
    // A fresh token is created for each processing run; value writes into it, so this must run
    // first.
    token = new GcAuthToken();
  }

  @Override
  public void value(String name, Object value, IAttributes attrs) {
    if ("access_token".equals(name)) {
      token.setToken(getValueAsString(value));
    } else if ("token_type".equals(name)) {
      token.setType(getValueAsString(value));
    } else if ("expires_in".equals(name)) {
      Integer expiresIn = getValueAsInt(value, true);
      token.setExpiresIn(expiresIn);
    }
  }

}
