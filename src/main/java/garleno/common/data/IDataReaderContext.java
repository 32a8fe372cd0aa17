/*
 * Declares what a data reader works through: its action context, a helper for the data store, and
 * a stack of data items it can push, pop and peek.
 */
package garleno.common.data;

import garleno.common.actions.IActionContext;

/**
 * Content Context Interface
 * 
 */
public interface IDataReaderContext
{
    IActionContext getActionContext();

    IDataStoreHelper getDataStore();

    void pushItem(IDataItem item);

    IDataItem popItem();

    IDataItem peekItem();

    int getStackSize();
}
