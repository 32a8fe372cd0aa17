/*
 * Joins IDataStore and IDataSource, so DataModelUtils.getDataModel and getDataStore both return
 * it.
 */
package garleno.common.data;

public interface IDataModel extends IDataStore, IDataSource {
}
