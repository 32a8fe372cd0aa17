package org.beltelin.http;

/**
 * Receives a named event of a WebSocket; JSON arguments arrive as org.json objects.
 */
public interface WebSocketEventListener {

	/**
	 * Called on the socket's event thread; args can be empty when the server sends none.
	 */
	public void event(String event, Object... args);

}
