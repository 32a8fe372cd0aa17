package garleno.common.documents;

import java.util.HashMap;
import java.util.Map;

import org.beltelin.utils.AssertUtils;

/**
 * Singleton registry of the document providers, by document type id.
 */
public final class DocumentService {

	/**
	 * Created eagerly, so getInstance never returns null.
	 */
	private static final DocumentService instance = new DocumentService();

	public static DocumentService getInstance() {
		return instance;
	}

	private final Map<String, IDocumentProvider> providers = new HashMap<String, IDocumentProvider>();

	private DocumentService() {
	}

	/**
	 * A provider registered later under the same type id replaces the earlier one.
	 */
	public synchronized void register(IDocumentProvider provider) {
		AssertUtils.notNull(provider, "Document Provider");
		// HashMap accepts a null type id too. A later lookup by null then finds that provider.
		providers.put(provider.getDocTypeId(), provider);
	}

	/**
	 * Null for an unknown type id.
	 */
	public synchronized IDocumentProvider getProvider(String docTypeId) {
		// Both methods lock the instance, so registration and lookup may run on different threads.
		return providers.get(docTypeId);
	}
}
