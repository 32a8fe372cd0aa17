/*
 * Immutable record of a script: its id, the file name that ScriptingManager resolves against the
 * application home, and the language key used to choose an engine.
 */
package garleno.common.scripting;

import org.beltelin.utils.AssertUtils;

public class ScriptInfo {

	private final String id;
	private final String filename;
	private final String lang;

	// ---------------------------------------------------------------------

	public ScriptInfo(String id, String filename, String lang) {
		// Each argument passes through AssertUtils.notNull before any field is set.
		AssertUtils.notNull(id, "id");
		AssertUtils.notNull(filename, "filename");
		AssertUtils.notNull(lang, "lang");
		this.id = id;
		this.filename = filename;
		this.lang = lang;
	}

	// ---------------------------------------------------------------------

	public String getId() {
		return id;
	}

	// ---------------------------------------------------------------------

	public String getFilename() {
		return filename;
	}

	// ---------------------------------------------------------------------

	public String getLang() {
		return lang;
	}

}
