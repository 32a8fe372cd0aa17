/*
 * Declares one shared string constant used as a configuration id.
 */
package garleno.common.fieldnotes;

public interface FieldNotesScripting {
	
	public static final String TAB_VIEW_CONFIG_ID = "garleno.scripting.menu.view";
	
}
