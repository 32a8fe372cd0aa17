/*
 * A singleton registry of built-in log signatures keyed by id, filled once when the class is
 * loaded. The LinkedHashMap keeps registration order, so getSignatures returns the signatures in
 * that order. getIds returns an unordered HashSet copy. Lookups by an unknown id return null from
 * getSignature, getSignatureDesc and getSignatureText alike.
 */
package garleno.common.fieldnotes;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class FieldNoteSignatureManager {
	
	/**
	 * This is the id of the first signature registered in init.
	 */
	public static final String DEFAULT_ID = "PL_01";
	
	public static final int MAX_LENGTH = 96;
	
	/**
	 * The instance is created eagerly while the class initializes, so getInstance never returns
	 * null.
	 */
	private static final FieldNoteSignatureManager instance = new FieldNoteSignatureManager();
	
	public static FieldNoteSignatureManager getInstance() {
		return instance;
	}
	
	/**
	 * Field initializers run before the constructor body, so this map already exists when init
	 * adds to it.
	 */
	private Map<String, FieldNoteSignature> map = new LinkedHashMap<String, FieldNoteSignature>();
	
	private FieldNoteSignatureManager() {
		init();
	}
	
	private void init() {
		final String url = "https://www.fieldlog.example";
		addSignature(new FieldNoteSignature("PL_01", "Zalogowano przy użyciu GarleNo Lite",
				String.format("Zalogowano przy użyciu [GarleNo Lite](%s)", url)));
		addSignature(new FieldNoteSignature("EN_01", "Powered by GarleNo Lite",
				String.format("Powered by [GarleNo Lite](%s)", url)));
		addSignature(new FieldNoteSignature("EN_02", "Logged using GarleNo Lite",
				String.format("Logged using [GarleNo Lite](%s)", url)));
	}
	
	private void addSignature(FieldNoteSignature signature) {
		if (signature != null) {
			// A signature whose id is already present replaces the earlier one in place and keeps
			// its position.
			map.put(signature.getId(), signature);
		}
	}
	
	public Set<String> getIds() {
		// Both getters return copies, so callers cannot change the registry through them.
		return new HashSet<String>(map.keySet());
	}
	
	public List<FieldNoteSignature> getSignatures() {
		return new ArrayList<FieldNoteSignature>(map.values());
	}
	
	public FieldNoteSignature getSignature(String id) {
		return map.get(id);
	}
	
	public String getSignatureDesc(String id) {
		FieldNoteSignature sig = getSignature(id);
		if (sig != null) {
			return sig.getDesc();
		}
		return null;
	}
	
	public String getSignatureText(String id) {
		FieldNoteSignature sig = getSignature(id);
		if (sig != null) {
			return sig.getText();
		}
		return null;
	}
}
