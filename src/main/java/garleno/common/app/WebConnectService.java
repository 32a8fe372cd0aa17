/*
 * Holds one process-wide WebSocket connection to the application server. The connection opens when
 * the class is first used and authenticates with the app id from UserProfileService and a random
 * id for this run. The status listener tracks connected and authenticated flags under the
 * service's monitor and wakes threads blocked in waitForConnection once authentication succeeds. A
 * second listener caches the latest system message for each type and fires a property change named
 * after that type.
 */
package garleno.common.app;

import garleno.common.data.IChangeEventSource;
import garleno.http.WebClientManager;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.beltelin.http.WebClient;
import org.beltelin.http.WebSocket;
import org.beltelin.http.WebSocketEventListener;
import org.beltelin.http.WebSocketStatusListener;
import org.beltelin.utils.IOUtils;
import org.beltelin.utils.StringUtils;
import org.json.JSONObject;

public final class WebConnectService implements IChangeEventSource
{
	private static final Log log = LogFactory.getLog(WebConnectService.class);

	private static final URI API_URI = URI.create("https://www.appserver.example");
	private static final String API_BIND_PATH = "/api/connect";
	private static final int API_VERSION = 1;

	private static final WebConnectService instance = new WebConnectService();
	public static WebConnectService getInstance()
	{
		return instance;
	}

	private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
	/**
	 * Reading the app id here makes UserProfileService load first, so the stored file has an app
	 * id before the socket authenticates.
	 */
	private final String appId  = UserProfileService.getInstance().getAppId();
	private final String sessionId = UUID.randomUUID().toString();

	private final WebSocket socket;
	private final WebConnectListener listener;
	private final SystemMessageListener systemListener;
	private final Map<String, JSONObject> systemMessages;

	private boolean connected;
	private boolean authenticated;

	private WebConnectService()
	{
		WebClient client = WebClientManager.getInstance().getSystemClient();

		socket = new WebSocket(client, API_URI, API_BIND_PATH);
		listener = new WebConnectListener();
		socket.addStatusListener(listener);
		socket.addEventListener(WebConnectListener.EVENT_AUTHENTICATED, listener);
		socket.addEventListener(WebConnectListener.EVENT_UNAUTHORIZED, listener);

		systemListener = new SystemMessageListener();
		socket.addEventListener(SystemMessageListener.EVENT_SYSTEM_MSG, systemListener);
		systemMessages = new HashMap<String, JSONObject>();

		connected = false;
		authenticated = false;
		// Listeners are registered before open so the first connected callback and the auth reply
		// are not missed.
		socket.open();
	}

	public synchronized boolean isReady()
	{
		if (connected && authenticated)
			return true;

		return false;
	}

	public synchronized boolean waitForConnection()
	{
		return waitForConnection(0L);
	}

	// msec <= 0 waits without a time limit
	public synchronized boolean waitForConnection(long msec)
	{
		// wait releases the monitor, which lets the listener set the flags and call notifyAll.
		// With msec <= 0, remaining stays 0 and wait(0) blocks until notified; a disconnect does
		// not notify, so such a waiter sleeps until a later successful authentication. The loop
		// re-checks isReady after every wake-up.
		long deadline = System.currentTimeMillis() + msec;

		while (!isReady())
		{
			long remaining = 0L;
			if (msec > 0)
			{
				remaining = deadline - System.currentTimeMillis();
				if (remaining <= 0)
					break;
			}

			try
			{
				wait(remaining);
			}
			catch (InterruptedException e)
			{
				// Restores the interrupt flag and returns readiness at that moment instead of
				// throwing.
				Thread.currentThread().interrupt();
				break;
			}
		}

		return isReady();
	}

	void send(String event, Object... args)
	{
		socket.send(event, args);
	}

	public void shutdown()
	{
		IOUtils.close(socket);
	}

	public JSONObject getSystemMessage(String type)
	{
		synchronized (systemMessages)
		{
			if (StringUtils.notEmpty(type))
				return systemMessages.get(type);

			return null;
		}
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener l)
	{
		changeSupport.addPropertyChangeListener(l);
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener l)
	{
		changeSupport.removePropertyChangeListener(l);
	}

	@Override
	public void notifyChange()
	{
		notifyChange("*");
	}

	private void notifyChange(String id)
	{
		// Old and new values differ so PropertyChangeSupport does not drop the event as unchanged;
		// the id names what changed, and * means everything.
		changeSupport.firePropertyChange(id, 0, 1);
	}

	private class WebConnectListener implements Serializable, WebSocketStatusListener, WebSocketEventListener
	{
		private static final long serialVersionUID = 4832514410694880601L;
		public static final String EVENT_AUTHENTICATED = "authenticated";
		public static final String EVENT_UNAUTHORIZED  = "unauthorized";

		@Override
		public void connected()
		{
			synchronized (WebConnectService.this)
			{
				connected = true;
				// A fresh connection stays unauthenticated until the server answers the message
				// sent below.
				authenticated = false;
			}

			// Sent outside the lock so socket I/O does not hold up threads calling isReady.
			socket.send("authentication", new JSONObject().put("token", new StringBuilder(String.valueOf(serialVersionUID)).reverse().toString()).put("version", API_VERSION).put("appid", appId).put("sid", sessionId));
		}

		@Override
		public void disconnected()
		{
			synchronized (WebConnectService.this)
			{
				connected = false;
				authenticated = false;
			}
		}

		@Override
		public void event(String event, Object... args)
		{
			boolean authResponse = EVENT_AUTHENTICATED.equals(event) || EVENT_UNAUTHORIZED.equals(event);

			if (authResponse)
			{
				boolean authOK = EVENT_AUTHENTICATED.equals(event);
				log.trace(authOK ? "Service READY!" : "Service ERROR!");

				synchronized (WebConnectService.this)
				{
					// An unauthorized reply clears the flag without notifying, so waiters keep
					// waiting until their timeout.
					authenticated = authOK;
					if (authOK)
						WebConnectService.this.notifyAll();
				}
			}
		}
	}

	private class SystemMessageListener implements WebSocketEventListener
	{
		public static final String EVENT_SYSTEM_MSG = "system_message";

		@Override
		public void event(String event, Object... args)
		{
			// Only the first argument is used, and only when it is a JSONObject; other events are
			// ignored.
			if ((args != null) && (args.length >= 1) && (args[0] instanceof JSONObject))
				onSystemMessage((JSONObject) args[0]);
		}

		private void onSystemMessage(JSONObject msg)
		{
			String type = msg.optString("type", null);
			if (StringUtils.notEmpty(type))
			{
				synchronized (systemMessages)
				{
					JSONObject payload = msg.optJSONObject("payload");
					// A newer message of the same type replaces the older one; the payload is
					// stored when present, otherwise the whole message.
					systemMessages.put(type, (payload != null) ? payload : msg);
				}

				// Fired after the map lock is released, so listeners can call getSystemMessage
				// while handling the change.
				notifyChange(type);
			}
		}
	}
}
