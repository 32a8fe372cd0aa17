/*
 * Wraps an optional PostLogExceptionHandler, so that a missing handler means no retry and each
 * retry decision is written to the debug log.
 */
package garleno.common.geocaching.api;

import garleno.common.data.FieldNoteItem;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Runs a handler for one refused log and logs the outcome.
 */
public class ExceptionHandlerWrapper implements PostLogExceptionHandler {

	private static final Log log = LogFactory.getLog(ExceptionHandlerWrapper.class);

	private final PostLogExceptionHandler handler;

	public ExceptionHandlerWrapper(PostLogExceptionHandler handler) {
		this.handler = handler;
	}

	@Override
	public boolean handle(FieldNoteItem item, PostLogException e) {
		// With a null handler this short-circuits to false, so the refused log is not posted
		// again.
		boolean retry = handler != null && handler.handle(item, e);
		log.debug(String.format("Exception %s handled: retry=%s", e.getCode(), retry));
		return retry;
	}
}
