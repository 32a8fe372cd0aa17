/*
 * Contract for objects that let typed event listeners subscribe and unsubscribe.
 */
package org.beltelin.events;

import java.util.EventListener;

public interface EventSource<T extends EventListener> {

	void addListener(T listener);

	void removeListener(T listener);
	
}
