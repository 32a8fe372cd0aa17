/*
 * Declares read access to data items: all items of a given class, one item by id with or without a
 * class, and every item that passes a filter.
 */
package garleno.common.data;

import garleno.common.data.filters.IDataItemFilter;

import java.util.List;

/**
 * Interface to data source. 
 * 
 */
public interface IDataSource
{
    List<IDataItem> getData(Class<? extends IDataItem> itemClass);

    IDataItem getItemById(String id);

    IDataItem getItemById(String id, Class<? extends IDataItem> itemClass);

    List<IDataItem> getDataItems(IDataItemFilter filter);
}
