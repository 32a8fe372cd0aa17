/*
 * Keeps scripts registered by id and, for each loaded one, an Invocable engine that has evaluated
 * the script's file. loadScript reads the file from the application home path, picks an engine
 * through langMap and the shared ScriptEngineManager, evaluates the file and stores the engine.
 * Listeners get a property change named after the id whenever the stored Invocable changes.
 * getInterface then binds a loaded script to a Java interface.
 */
package garleno.common.scripting;

import garleno.common.app.StorageService;
import garleno.common.data.IChangeEventSource;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.script.Invocable;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.beltelin.utils.AssertUtils;
import org.beltelin.utils.FileUtils;
import org.beltelin.utils.ObjectUtils;
import org.beltelin.utils.StringUtils;

public final class ScriptingManager implements IChangeEventSource {

	private static final Log log = LogFactory.getLog(ScriptingManager.class);

	// ---------------------------------------------------------------------

	private static final ScriptEngineManager manager = new ScriptEngineManager();

	/**
	 * Maps a ScriptInfo language key to a javax.script engine name; a key with no entry is logged
	 * as unsupported.
	 */
	private static final Map<String, String> langMap = new HashMap<String, String>();

	static {
		langMap.put("js", "rhino");
	}

	// ---------------------------------------------------------------------

	private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

	private final Map<String, ScriptInfo> infosById = new HashMap<String, ScriptInfo>();

	private final Map<String, Invocable> invocablesById = new HashMap<String, Invocable>();

	// ---------------------------------------------------------------------

	private static final ScriptingManager instance = new ScriptingManager();

	public static ScriptingManager getInstance() {
		return instance;
	}

	// ---------------------------------------------------------------------

	private ScriptingManager() {

		registerScript(new ScriptInfo("garleno.scripting.menu.view", "TableViewConfig.js", "js"));

		reloadAll();
	}

	// ---------------------------------------------------------------------

	@Override
	public void addPropertyChangeListener(PropertyChangeListener l) {
		changeSupport.addPropertyChangeListener(l);
	}

	// ---------------------------------------------------------------------

	@Override
	public void removePropertyChangeListener(PropertyChangeListener l) {
		changeSupport.removePropertyChangeListener(l);
	}

	// ---------------------------------------------------------------------

	@Override
	public void notifyChange() {
		notifyChange("all");
	}

	// ---------------------------------------------------------------------

	private void notifyChange(String id) {
		// Old and new values 0 and 1 always differ, so PropertyChangeSupport does not drop the
		// event; listeners tell scripts apart by the property name.
		changeSupport.firePropertyChange(id, 0, 1);
	}

	// ---------------------------------------------------------------------

	public void registerScript(ScriptInfo info) {
		if (info != null) {
			// A later ScriptInfo with the same id replaces the earlier one; nothing is loaded
			// until loadScript or reloadAll runs.
			infosById.put(info.getId(), info);
		}
	}

	// ---------------------------------------------------------------------

	public void reloadAll() {
		for (String id : infosById.keySet()) {
			loadScript(id);
		}
	}

	// ---------------------------------------------------------------------

	public void loadScript(String id) {
		if (StringUtils.notEmpty(id)) {
			Invocable invOld = null;
			Invocable invNew = null;
			try {
				// The old engine is removed first, so a failed or empty load leaves the id with no
				// Invocable and getInterface returns null for it.
				invOld = invocablesById.remove(id);
				invNew = loadScriptImpl(infosById.get(id));
				if (invNew != null) {
					invocablesById.put(id, invNew);
				}
			} catch (IOException e) {
				log.debug("Exception", e);
			} catch (ScriptException e) {
				log.debug("Exception", e);
			} finally {
				// This runs even after an exception, and it notifies only when the stored
				// Invocable changed; an id with none before and none after fires nothing.
				if (!ObjectUtils.equals(invOld, invNew)) {
					notifyChange(id);
				}
			}
		}
	}

	// ---------------------------------------------------------------------

	private Invocable loadScriptImpl(ScriptInfo info) throws IOException, ScriptException {
		if (info == null) {
			return null;
		}
		String filename = StorageService.getInstance().getAppHomePath(info.getFilename());
		if (!FileUtils.fileExists(filename)) {
			return null;
		}
		String script = FileUtils.readFileAsString(filename);

		// find engine
		ScriptEngine engine = null;
		String lang = info.getLang();
		// For example, lang js maps to rhino, which is passed to getEngineByName; an unmapped key,
		// or a name that no installed engine answers to, leaves engine null.
		if (lang != null) {
			lang = langMap.get(lang);
			if (lang != null) {
				engine = manager.getEngineByName(lang);
			}
		}

		// evaluate
		if (engine == null) {
			log.debug(String.format("Unsupported scripting language: %s", info.getLang()));
			return null;
		} else if (!(engine instanceof Invocable)) {
			log.debug(String.format("Scripting engine does NOT implement Invocable: %s", info.getLang()));
			return null;
		} else {
			// Evaluation defines the script's functions in this engine, and getInterface later
			// binds them to interface methods.
			engine.eval(script);
			log.debug(String.format("Script loaded: %s", info.getId()));
			return (Invocable) engine;
		}
	}

	// ---------------------------------------------------------------------

	public <T> T getInterface(String id, Class<T> clazz) {
		AssertUtils.notNull(id, "Script ID");
		AssertUtils.notNull(clazz, "Interface class");
		Invocable inv = invocablesById.get(id);
		if (inv != null) {
			return inv.getInterface(clazz);
		} else {
			return null;
		}
	}

}
