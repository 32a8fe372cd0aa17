package org.beltelin.http;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.io.Closeable;
import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.beltelin.utils.AssertUtils;

/**
 * Socket.IO connection made through the HTTP client of a WebClient, so it follows the client's
 * proxy and TLS settings. The socket reconnects by itself after a lost connection.
 */
public class WebSocket implements Closeable {

	private static final Log log = LogFactory.getLog(WebSocket.class);

	private final Socket socket;
	/**
	 * Copy-on-write, so listeners can be added while the socket's event thread iterates the list.
	 */
	private final List<WebSocketStatusListener> statusListeners = new CopyOnWriteArrayList<WebSocketStatusListener>();

	/**
	 * @param client web client whose HTTP client carries the connection
	 * @param uri server address, e.g. https://host
	 * @param path Socket.IO path on the server, e.g. /api/connect
	 */
	public WebSocket(final WebClient client, final URI uri, final String path) {

		AssertUtils.notNull(client, "Web client");
		AssertUtils.notNull(uri, "URI");

		// The same OkHttpClient serves both polling and the websocket transport, so both use one
		// proxy and TLS setup.
		OkHttpClient httpClient = client.getHttpClient();

		IO.Options options = new IO.Options();
		// A null path keeps the client's default of /socket.io.
		options.path = path;
		options.callFactory = httpClient;
		options.webSocketFactory = httpClient;

		// Nothing connects yet; the connection only starts with open().
		socket = IO.socket(uri, options);

		// Listeners run on the socket's event thread, not the caller's, so a slow listener holds
		// up later events.
		socket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
			@Override
			public void call(Object... args) {
				for (WebSocketStatusListener listener : statusListeners) {
					listener.connected();
				}
			}
		});

		// Fires on every lost connection, so with automatic reconnects connected() can follow
		// again.
		socket.on(Socket.EVENT_DISCONNECT, new Emitter.Listener() {
			@Override
			public void call(Object... args) {
				for (WebSocketStatusListener listener : statusListeners) {
					listener.disconnected();
				}
			}
		});
	}

	public void addStatusListener(final WebSocketStatusListener listener) {
		AssertUtils.notNull(listener, "Listener");
		statusListeners.add(listener);
	}

	public void addEventListener(final String event, final WebSocketEventListener listener) {
		AssertUtils.notNull(event, "Event");
		AssertUtils.notNull(listener, "Listener");

		// Registered straight on the socket, so a listener added after open() still receives later
		// events.
		socket.on(event, new Emitter.Listener() {
			@Override
			public void call(Object... args) {
				listener.event(event, args);
			}
		});
	}

	/**
	 * Starts connecting in the background; errors are only logged.
	 */
	public void open() {
		try {
			socket.connect();
		} catch (RuntimeException e) {
			log.debug("Error opening socket", e);
		}
	}

	/**
	 * Events sent before the connection is up are buffered until it is.
	 */
	public void send(final String event, final Object... args) {
		socket.emit(event, args);
	}

	@Override
	public void close() {
		// Also stops automatic reconnecting.
		socket.close();
	}

}
