/*
 * Adds stricter status checking to the HTTP executor. Any response code of 300 or above raises
 * HttpResponseException.
 */
package garleno.api.groundspeak;

import java.io.IOException;

import okhttp3.Response;

import org.beltelin.http.HttpResponseException;
import org.beltelin.http.WebExecutor;

public class GcWebExecutor extends WebExecutor {

  @Override
  protected void checkResponse(Response response) throws IOException {
    // Redirect codes (3xx) are treated as failures too, not just 4xx and 5xx errors.
    if (response.code() >= 300) {
      throw new HttpResponseException(response);
    }
  }
}
