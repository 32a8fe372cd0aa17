/*
 * Holds one log signature's id, description and text, with no setters; the constructor rejects an
 * empty value for any of them through AssertUtils.notEmpty.
 */
package garleno.common.fieldnotes;

import org.beltelin.utils.AssertUtils;

public class FieldNoteSignature {
	
	private String id;
	private String desc;
	private String text;
	
	public FieldNoteSignature(String id, String desc, String text) {
		AssertUtils.notEmpty(id, "Signature id");
		AssertUtils.notEmpty(desc, "Signature description");
		AssertUtils.notEmpty(text, "Signature text");
		this.id = id;
		this.desc = desc;
		this.text = text;
	}
	
	public String getId() {
		return id;
	}
	
	public String getDesc() {
		return desc;
	}
	
	public String getText() {
		return text;
	}
}
