/*
 * Stores a data store in an application context under one fixed parameter key and reads it back,
 * either as a store or as a full data model.
 */
package garleno.common.data;

import garleno.common.actions.AppContext;
import garleno.common.actions.IActionContext;

public final class DataModelUtils {

    public static final String DATA_MODEL_PARAM_ID = "garleno.common.dataModel";

    /**
     * Reads the same key as getDataStore; a store set through setDataStore that is not also an
     * IDataModel makes this return null.
     */
    public static IDataModel getDataModel(IActionContext ctx) {
        if (ctx != null) {
            Object object = ctx.getAppContext(DATA_MODEL_PARAM_ID);
            if (object instanceof IDataModel) {
                return (IDataModel) object;
            }
        }
        return null;
    }

    public static IDataStore getDataStore(IActionContext ctx) {
        if (ctx != null) {
            Object object = ctx.getAppContext(DATA_MODEL_PARAM_ID);
            if (object instanceof IDataStore) {
                return (IDataStore) object;
            }
        }
        return null;
    }

    public static void setDataStore(AppContext ctx, IDataStore store) {
        if (ctx != null) {
            ctx.setParameter(DATA_MODEL_PARAM_ID, store);
        }
    }
}
