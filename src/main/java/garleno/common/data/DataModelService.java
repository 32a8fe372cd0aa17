/*
 * Process-wide registry mapping a document ID to its data model, reached through the single static
 * instance.
 */
package garleno.common.data;

import java.util.HashMap;
import java.util.Map;

import org.beltelin.utils.AssertUtils;

public final class DataModelService {

    private static final DataModelService instance = new DataModelService();

    private Map<String, DataModel<?>> map = new HashMap<String, DataModel<?>>();

    private DataModelService() {
    }

    public static DataModelService getInstance() {
        return instance;
    }

    /**
     * A null ID, or one never registered or since unregistered, yields null.
     */
    public DataModel<?> getDataModel(String docId) {
        if (docId != null) {
            return map.get(docId);
        }
        return null;
    }

    /**
     * Both arguments are checked with AssertUtils.notNull before the entry is stored.
     */
    public void registerDataModel(String docId, DataModel<?> dataModel) {
        AssertUtils.notNull(docId, "Document ID");
        AssertUtils.notNull(dataModel, "Data Model");
        // overwriting existing entries is allowed
        map.put(docId, dataModel);
    }

    public void unregisterDataModel(String docId) {
        if (docId != null) {
            map.remove(docId);
        }
    }
}
