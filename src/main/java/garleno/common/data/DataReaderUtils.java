/*
 * Builds a ready DataReaderContext by chaining an application context, an action context and the
 * reader context around one store.
 */
package garleno.common.data;

import garleno.common.actions.ActionContext;
import garleno.common.actions.AppContext;
import garleno.common.actions.IActionSender;
import garleno.common.plugins.AppContextService;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;

public final class DataReaderUtils {

    public static DataReaderContext createDataReaderContext() {
        return createDataReaderContext(new NullProgressMonitor());
    }

    public static DataReaderContext createDataReaderContext(IProgressMonitor monitor) {
        // The default store is a fresh DefaultDataStore that keeps items in memory.
        return createDataReaderContext(monitor, new DefaultDataStore());
    }

    public static DataReaderContext createDataReaderContext(IProgressMonitor monitor, IDataStore store) {
        return createDataReaderContext(monitor, store, null);
    }

    public static DataReaderContext createDataReaderContext(IProgressMonitor monitor, IDataStore store,
            IActionSender sender) {
        AppContext appContext = AppContextService.getInstance().createAppContext(sender);
        // Registering the store in the application context lets actions find it through
        // DataModelUtils.getDataStore, and it is the same store the reader context writes to.
        DataModelUtils.setDataStore(appContext, store);
        ActionContext actionContext = new ActionContext(monitor, appContext);
        return new DataReaderContext(actionContext, store);
    }
}
