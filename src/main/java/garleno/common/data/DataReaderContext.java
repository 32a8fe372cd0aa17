/*
 * Carries the state of one read: the action context, the target store wrapped in a DataStoreHelper
 * that counts items, a stack of items being built, and a result slot. A nested context made from a
 * parent reuses the parent's action context and the very same stack object, but wraps its own
 * store. Its counters therefore start at zero, while items pushed through either context stay
 * visible to both.
 */
package garleno.common.data;

import garleno.common.actions.IActionContext;

import java.util.Stack;

import org.beltelin.utils.AssertUtils;

public class DataReaderContext implements IDataReaderContext {

    private IActionContext actionContext;

    private IDataStoreHelper dataStore;

    private Stack<IDataItem> stack;

    private DataReaderResult result;

    public DataReaderContext(IActionContext actionContext) {
        this(actionContext, null);
    }

    public DataReaderContext(IActionContext actionContext, IDataStore dataStore) {
        init(actionContext, dataStore, new Stack<IDataItem>());
    }

    public DataReaderContext(DataReaderContext dataReaderContext, IDataStore dataStore) {
        AssertUtils.checkArgument(dataReaderContext != null, "Data reader context is null");
        init(dataReaderContext.actionContext, dataStore, dataReaderContext.stack);
    }

    private void init(IActionContext actionContext, IDataStore dataStore, Stack<IDataItem> stack) {
        AssertUtils.checkArgument(actionContext != null, "Action context is null");
        this.actionContext = actionContext;
        // The store may be null, as the one-argument constructor passes; the helper then only
        // counts items.
        this.dataStore = new DataStoreHelper(dataStore);
        this.stack = stack;
        this.result = null;
    }

    @Override
    public IActionContext getActionContext() {
        return actionContext;
    }

    @Override
    public IDataStoreHelper getDataStore() {
        return dataStore;
    }

    public void setResult(DataReaderResult result) {
        this.result = result;
    }

    public DataReaderResult getResult() {
        return result;
    }

    @Override
    public void pushItem(IDataItem item) {
        // Null items are never pushed, so a null from popItem or peekItem always means the stack
        // is empty.
        if (item != null) {
            stack.push(item);
        }
    }

    @Override
    public IDataItem popItem() {
        IDataItem result = null;
        // The size check makes an empty stack yield null instead of throwing EmptyStackException.
        if (stack.size() > 0) {
            result = stack.pop();
        }
        return result;
    }

    @Override
    public IDataItem peekItem() {
        IDataItem result = null;
        if (stack.size() > 0) {
            result = stack.peek();
        }
        return result;

    }

    @Override
    public int getStackSize() {
        return stack.size();
    }

}
