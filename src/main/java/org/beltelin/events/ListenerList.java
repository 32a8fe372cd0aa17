/*
 * Copy-on-write listener registry: each add or remove rebuilds an unmodifiable snapshot, and
 * getListeners hands that snapshot out, so callers can iterate while listeners change.
 */
package org.beltelin.events;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EventListener;
import java.util.List;

public class ListenerList<T extends EventListener> {

	private final List<T> listeners;

	/**
	 * Replaced, never mutated, so a list already returned stays unchanged.
	 */
	private List<T> listenersCache;

	public ListenerList() {

		listeners = new ArrayList<T>();
		listenersCache = createListenersCache(listeners);
	}

	private List<T> createListenersCache(final List<T> listeners) {

		return Collections.unmodifiableList(new ArrayList<T>(listeners));
	}

	public synchronized void addListener(final T listener) {
		// Null is ignored; duplicates are kept, and remove drops only the first match.
		if (listener != null) {
			listeners.add(listener);
			listenersCache = createListenersCache(listeners);
		}
	}

	public synchronized void removeListener(final T listener) {
		if (listener != null) {
			listeners.remove(listener);
			listenersCache = createListenersCache(listeners);
		}
	}

	public synchronized List<T> getListeners() {
		return listenersCache;
	}

	public synchronized int size() {
		return listeners.size();
	}
}
