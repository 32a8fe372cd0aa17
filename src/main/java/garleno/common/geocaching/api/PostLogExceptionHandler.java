package garleno.common.geocaching.api;

import garleno.common.data.FieldNoteItem;

/**
 * Tries to remedy a refused log, for example by asking the user for a missing value.
 */
public interface PostLogExceptionHandler {

	/**
	 * @return true when the item was changed and the post should be tried again
	 */
	boolean handle(FieldNoteItem item, PostLogException e);
}
