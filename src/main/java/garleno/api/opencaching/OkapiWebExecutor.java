/*
 * Turns unsuccessful HTTP responses from an OKAPI server into HttpResponseException, carrying the
 * server's own error message when the body is JSON that OkapiErrorResponseParser can read.
 * Successful responses pass checkResponse untouched. Non-JSON failures, and JSON bodies that don't
 * parse to an error, both yield a plain HttpResponseException.
 */
package garleno.api.opencaching;

import garleno.api.opencaching.data.json.OkapiErrorResponse;
import garleno.api.opencaching.data.json.OkapiErrorResponseParser;

import java.io.IOException;

import okhttp3.Response;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.beltelin.http.HttpResponseException;
import org.beltelin.http.ResponseUtils;
import org.beltelin.http.WebExecutor;

public class OkapiWebExecutor extends WebExecutor {

  private static final Log log = LogFactory.getLog(OkapiWebExecutor.class);

  @Override
  protected void checkResponse(Response response) throws IOException {

    if(!response.isSuccessful()) {
      if(ResponseUtils.isJsonResponse(response)) {
        String text = getContentText(response);
        OkapiErrorResponse err = OkapiErrorResponseParser.parse(text);
        if(err != null) {
          throw new HttpResponseException(response, err.getMessage());
        }
        else {
          log.debug(new StringBuilder().append("Invalid error response: ").append(text).toString());
          throw new HttpResponseException(response);
        }
      }
      else {
        throw new HttpResponseException(response);
      }
    }
  }
  
  /**
   * Returns null instead of throwing when the body can't be read, so a failed read does not
   * replace the HTTP error with an IOException at this point.
   */
  protected String getContentText(Response response) {
    
    try {
      return ResponseUtils.getContentText(response);
    }
    catch(IOException e) {
      return null;
    }
  }
}
