/*
 * Contract for a named field-note check, with a comment and blocking flag, that scans notes
 * through an ItemIterator and returns a list.
 */
package garleno.common.fieldnotes;

import garleno.common.data.FieldNoteItem;
import garleno.common.data.ItemIterator;

import java.util.List;

public interface IFieldNoteCheckRule {

	String getRuleName();
	String getRuleComment();
	boolean isBlocking();
	
	List<FieldNoteItem> check(ItemIterator<FieldNoteItem> iterator);
	
}
