package garleno.common.data;

/**
 * Additional data store query mechanism.
 * 
 */
public interface IDataStoreHelper extends IDataStore
{
    /**
     * GenericFileReaderPlugin logs this total as the number of items loaded.
     */
    int getCounter();

    int getCounter(Class<? extends IDataItem> itemClass);        
}
