/*
 * Checked exception carrying only a message; OAuthHelper throws it when it has no authorised
 * consumer.
 */
package garleno.api.oauth;

public class OAuthConsumerException extends Exception {

	private static final long serialVersionUID = -7924695713315163781L;

	public OAuthConsumerException(String message) {
		super(message);
	}
}
