package garleno.api.groundspeak;

/**
 * Access token of the site's web API, as read by GetTokenParser. Its lifetime counts from the
 * moment the token object was made.
 */
public class GcAuthToken {

  private final long created = System.currentTimeMillis();

  private String token;

  private String type;

  private Integer expiresIn;

  public String getToken() {
    return token;
  }

  public void setToken(String token) {
    this.token = token;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  /**
   * Lifetime in seconds; null when the response gave none.
   */
  public void setExpiresIn(Integer expiresIn) {
    this.expiresIn = expiresIn;
  }

  /**
   * A token without a lifetime never expires.
   */
  public boolean hasExpired() {
    // expiresIn is in seconds, and 1000L keeps the product a long so long lifetimes do not
    // overflow int. E.g. 3600 expires 3,600,000 ms after creation.
    return expiresIn != null && System.currentTimeMillis() >= created + expiresIn * 1000L;
  }

}
