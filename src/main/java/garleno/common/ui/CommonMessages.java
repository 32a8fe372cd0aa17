/*
 * Holds two localised message strings, each looked up once from the Messages bundle when the class
 * loads.
 */
package garleno.common.ui;

import garleno.common.Messages;

public final class CommonMessages {

	public static final String MSG_INV_RESP = Messages.getString("CommonMessages.InvalidResponse");

	public static final String MSG_INV_FORM = Messages.getString("CommonMessages.InvalidForm");
}
