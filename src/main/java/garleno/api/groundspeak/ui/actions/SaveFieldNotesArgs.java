/*
 * Holds in final fields what a save needs: the items to write, the target file name, and the model
 * updated once the write succeeds.
 */
package garleno.api.groundspeak.ui.actions;

import garleno.common.data.FieldNoteDataModel;
import garleno.common.data.FieldNoteItem;

import java.util.List;

public class SaveFieldNotesArgs {

	public final List<FieldNoteItem> items;
	public final String filename;
	public final FieldNoteDataModel model;

	public SaveFieldNotesArgs(List<FieldNoteItem> items, String filename, FieldNoteDataModel model) {
		this.items = items;
		this.filename = filename;
		this.model = model;
	}
}
