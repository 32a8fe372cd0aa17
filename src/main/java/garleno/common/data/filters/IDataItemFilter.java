/*
 * Predicate that picks data items, as used by IDataSource.getDataItems.
 */
package garleno.common.data.filters;

import garleno.common.data.IDataItem;

/**
 * Filters data items.
 */
public interface IDataItemFilter
{
    boolean matches(IDataItem dataItem);
}
