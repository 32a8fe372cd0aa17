package garleno.common.data;

/**
 * A very simple data store interface. It stores everything. No filtering here.
 * 
 */
public interface IDataStore
{
    void putItem(IDataItem item);

    /**
     * GenericFileReaderPlugin calls this after every read, including failed ones.
     */
    void flush();
}
