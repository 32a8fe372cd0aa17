package org.beltelin.http;

/**
 * Told when a WebSocket connects or loses its connection.
 */
public interface WebSocketStatusListener {

	public void connected();

	/**
	 * Also called when close() ends an open connection.
	 */
	public void disconnected();

}
